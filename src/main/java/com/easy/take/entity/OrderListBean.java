/*
 * Holds a page of the order list: code, msg and a list of DataBean summaries with only getters.
 * Both levels are Serializable, which lets a summary be put into an Intent extra or a Bundle.
 */
package com.easy.take.entity;

import java.io.Serializable;
import java.util.List;

/** Response of /api/V3/orders. */
public class OrderListBean implements Serializable {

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

    /**
     * Java serialization of this object works only while every field stays serializable. A
     * non-serializable field added here would make writing the object fail at runtime.
     */
    public static class DataBean implements Serializable {

        private int id;
        private int status;
        private String status_name;
        private String express_number;
        private String date;
        /**
         * packages is a single String here, unlike the parcel list in OrderDetailsBean, and
         * delivery below is a String, unlike the int there.
         */
        private String packages;
        private String weight_total;
        private String weight;
        private String total;
        private String payment_method;
        private String delivery;
        /**
         * img_status is an int here, while TopupRecordBean.DataBean stores img_status as a String.
         */
        private int img_status;
        /**
         * image and img are two separate lists, read independently, and neither is derived from
         * the other.
         */
        private List<String> image;
        private List<String> img;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getExpress_number() {
            return express_number;
        }

        public String getDate() {
            return date;
        }

        public String getPackages() {
            return packages;
        }

        public String getWeight_total() {
            return weight_total;
        }

        public String getWeight() {
            return weight;
        }

        public String getTotal() {
            return total;
        }

        public String getPayment_method() {
            return payment_method;
        }

        public String getDelivery() {
            return delivery;
        }

        public int getImg_status() {
            return img_status;
        }

        public List<String> getImage() {
            return image;
        }

        public List<String> getImg() {
            return img;
        }
    }
}
