/*
 * Holds one parsed order-detail reply: an int code and msg beside a list of DataBean orders, and
 * each order carries its own list of PackagesBean parcels. The class defines only getters and no
 * setters, so every value comes from whatever deserializes the reply.
 */
package com.easy.take.entity;

import java.util.List;

/** Response of /api/V3/orderDetail. */
public class OrderDetailsBean {

    /**
     * Result code of the reply, read together with msg. Like every object field here, data stays
     * null unless the reply fills it.
     */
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

        private int id;
        private int status;
        /**
         * The status as text, stored beside the numeric status above. Nothing in this class keeps
         * the two in step.
         */
        private String status_name;
        private String status_time;
        private String express_number;
        private String extra;
        private String payment_method;
        private String payment_method_desc;
        private String name;
        private String telephone;
        private String address;
        private String date;
        /**
         * Totals, counts, weights, fees and points are kept as Strings exactly as sent. A caller
         * must parse them before doing arithmetic, and a blank or non-numeric value fails there
         * rather than here.
         */
        private String total;
        private String packages_count;
        private String weight_total;
        private String weight;
        private String shipping_fee;
        private String points;
        /**
         * delivery is an int here, while OrderListBean.DataBean stores a field of the same name as
         * a String.
         */
        private int delivery;
        /**
         * Image list, which is null if the reply omits it.
         */
        private List<String> img;
        /**
         * Parcels of this order; each PackagesBean repeats express_number and weight at parcel
         * level.
         */
        private List<PackagesBean> packages;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getStatus_time() {
            return status_time;
        }

        public String getExpress_number() {
            return express_number;
        }

        public String getExtra() {
            return extra;
        }

        public String getPayment_method() {
            return payment_method;
        }

        public String getPayment_method_desc() {
            return payment_method_desc;
        }

        public String getName() {
            return name;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getAddress() {
            return address;
        }

        public String getDate() {
            return date;
        }

        public String getTotal() {
            return total;
        }

        public String getPackages_count() {
            return packages_count;
        }

        public String getWeight_total() {
            return weight_total;
        }

        public String getWeight() {
            return weight;
        }

        public String getShipping_fee() {
            return shipping_fee;
        }

        public String getPoints() {
            return points;
        }

        public int getDelivery() {
            return delivery;
        }

        public List<String> getImg() {
            return img;
        }

        public List<PackagesBean> getPackages() {
            return packages;
        }

        /**
         * One parcel of an order, with its own tracking number, weight and description, all kept
         * as Strings.
         */
        public static class PackagesBean {

            private String express_number;
            private String weight;
            private String vwk;
            private String description;

            public String getExpress_number() {
                return express_number;
            }

            public String getWeight() {
                return weight;
            }

            public String getVwk() {
                return vwk;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
