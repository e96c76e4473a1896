/*
 * Holds the wallet history: code, msg and a list of entries with order_id, amount, color and date,
 * all kept as Strings.
 */
package com.easy.take.entity;

import java.util.List;

/** Response of /api/V3/wallet. */
public class WalletBean {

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

        private String order_id;
        /**
         * amount stays a String as sent, so it must be parsed before summing. color is passed
         * through unchecked.
         */
        private String amount;
        private String color;
        private String date;

        public String getOrder_id() {
            return order_id;
        }

        public String getAmount() {
            return amount;
        }

        public String getColor() {
            return color;
        }

        public String getDate() {
            return date;
        }
    }
}
