/*
 * Payment check response whose data carries one pay_info string.
 */
package com.easy.take.entity;

/** Response of /api/V3/alipayCheck and /api/V3/topup/alipayCheck. */
public class AlipayCheckBean {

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

        private String pay_info;

        public String getPay_info() {
            return pay_info;
        }
    }
}
