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
