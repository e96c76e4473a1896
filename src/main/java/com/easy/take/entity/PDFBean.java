/*
 * Wraps the reply that carries the shipping rule as one string in data.shipping_rule. data stays
 * null when the reply omits it.
 */
package com.easy.take.entity;

/** Response of /api/V3/shippingRule. */
public class PDFBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String shipping_rule;

        public String getShipping_rule() {
            return shipping_rule;
        }
    }
}
