/*
 * Extracts resultStatus from a semicolon-separated pay result string.
 */
package com.belrevex.sdk.pay.channel.ali;

import android.text.TextUtils;

/**
 * 支付宝同步结果，形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={")) {
                // Takes the text between the prefix and the piece's last closing brace, so
                // resultStatus={9000} yields 9000; a null or empty input leaves the field null.
                resultStatus = resultParam.substring("resultStatus={".length(), resultParam.lastIndexOf("}"));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
