/*
 * Copies the resultStatus and result entries of a string map into two fields.
 */
package com.easy.take.entity;

import java.util.Map;

/** The result map returned by Alipay's PayTask.payV2. */
public class PayResult {

    private String resultStatus;
    private String result;

    /**
     * A null map leaves both fields null. Keys other than the two are ignored, and a missing key
     * leaves its field null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if ("resultStatus".equals(key)) {
                resultStatus = rawResult.get(key);
            } else if ("result".equals(key)) {
                result = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
