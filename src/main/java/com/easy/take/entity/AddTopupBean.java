/*
 * Response of the top-up creation call, with a status code, a message and the new record's integer
 * id.
 */
package com.easy.take.entity;

/** Response of /api/V3/topup/add. */
public class AddTopupBean {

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

        private int id;

        public int getId() {
            return id;
        }
    }
}
