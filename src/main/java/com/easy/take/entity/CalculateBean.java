/*
 * Cost calculation response with total, shipping_fee, extra and point. Each value is kept as a
 * string, so callers must parse it before doing arithmetic.
 */
package com.easy.take.entity;

/** Response of /api/V3/calculate. */
public class CalculateBean {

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

        private String total;
        private String shipping_fee;
        private String extra;
        private String point;

        public String getTotal() {
            return total;
        }

        public String getShipping_fee() {
            return shipping_fee;
        }

        public String getExtra() {
            return extra;
        }

        public String getPoint() {
            return point;
        }
    }
}
