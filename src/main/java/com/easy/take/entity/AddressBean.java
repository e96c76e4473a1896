/*
 * Address list response, with a code, a message and a list of addresses, each with contact fields,
 * a region, a category name, remark strings, a default flag and a status. Both levels are
 * Serializable, so an address can be passed in an Intent extra.
 */
package com.easy.take.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** Response of /api/V3/address (also setDefault and deleteAddress). */
public class AddressBean implements Serializable {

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

        private int id;
        private String name;
        private String telephone;
        private String region;
        private String address;
        private String category_name;
        /**
         * A list of strings rather than one string, so a response must send remark as a JSON
         * array.
         */
        private List<String> remark;
        /**
         * The JSON key "default" is a Java keyword, so it is mapped onto defaultX.
         */
        @SerializedName("default")
        private int defaultX;
        private int status;
        private String status_name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getRegion() {
            return region;
        }

        public String getAddress() {
            return address;
        }

        public String getCategory_name() {
            return category_name;
        }

        public List<String> getRemark() {
            return remark;
        }

        public int getDefaultX() {
            return defaultX;
        }

        public int getStatus() {
            return status;
        }

        public String getStatus_name() {
            return status_name;
        }
    }
}
