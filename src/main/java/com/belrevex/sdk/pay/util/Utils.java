/*
 * Converts dp and sp to whole pixels with the display density. Adding 0.5 before the cast rounds
 * positive values to the nearest pixel, so 3dp at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.belrevex.sdk.pay.util;

import android.content.Context;

public class Utils {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
