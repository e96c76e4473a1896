/*
 * Response of the order creation call, with a status code, a message and the new order's integer
 * id.
 */
package com.easy.take.entity;

/** Response of /api/V3/addOrder. */
public class AddorderBean {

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

        private int order_id;

        public int getOrder_id() {
            return order_id;
        }
    }
}
