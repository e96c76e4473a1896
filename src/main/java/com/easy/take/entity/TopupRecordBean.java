/*
 * Holds the top-up records: code, msg and a list of DataBean entries with ids, status, amount,
 * date, color, image status and images. Both levels are Serializable, so a record can be put into
 * Intent extras.
 */
package com.easy.take.entity;

import java.io.Serializable;
import java.util.List;

/** Response of /api/V3/topup. */
public class TopupRecordBean implements Serializable {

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

    public static class DataBean implements Serializable {

        /**
         * id and order_id are Strings here, while beans such as OrderListBean keep id as an int.
         */
        private String id;
        private String order_id;
        private int status;
        private String status_name;
        /**
         * amount is a String as sent, so it must be parsed before arithmetic.
         */
        private String amount;
        private String date;
        /**
         * color is read as a plain String, and its format is not checked here.
         */
        private String color;
        /**
         * img_status is a String here but an int in OrderListBean.DataBean, so one comparison
         * cannot serve both.
         */
        private String img_status;
        private List<String> img;

        public String getId() {
            return id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public int getStatus() {
            return status;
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

        public String getColor() {
            return color;
        }

        public String getImg_status() {
            return img_status;
        }

        public List<String> getImg() {
            return img;
        }
    }
}
