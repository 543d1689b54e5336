/*
 * Converts dp to pixels using the screen density.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;

public class UpdateSdkUtil {

    /**
     * dp转px（四舍五入）
     */
    public static int dipToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds the result: 5 dp at density 1.5 is 7.5, which gives 8 px.
        return (int) (dip * density + 0.5f);
    }
}
