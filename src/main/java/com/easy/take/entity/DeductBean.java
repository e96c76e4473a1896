/*
 * Deduction history response, with a code, a message and a list of entries. Each entry has a
 * remark, a status name, an amount and a date, all kept as strings.
 */
package com.easy.take.entity;

import java.util.List;

/** Response of /api/V3/topup/deduct. */
public class DeductBean {

    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String remark;
        private String status_name;
        private String amount;
        private String date;

        public String getRemark() {
            return remark;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getAmount() {
            return amount;
        }

        public String getDate() {
            return date;
        }
    }
}
