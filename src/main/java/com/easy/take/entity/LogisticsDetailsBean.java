/*
 * Logistics response with a list of bills. Each bill has a bill number, a status, a quantity and
 * its packages, and all three values are kept as strings.
 */
package com.easy.take.entity;

import java.util.List;

/** Response of /api/V3/logistics. */
public class LogisticsDetailsBean {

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

        private String bill_no;
        private String status;
        private String qty;
        private List<PackagesBean> packages;

        public String getBill_no() {
            return bill_no;
        }

        public String getStatus() {
            return status;
        }

        public String getQty() {
            return qty;
        }

        public List<PackagesBean> getPackages() {
            return packages;
        }

        /** A parcel of the bill: the same fields as an order's parcel. */
        public static class PackagesBean extends OrderDetailsBean.DataBean.PackagesBean {
        }
    }
}
