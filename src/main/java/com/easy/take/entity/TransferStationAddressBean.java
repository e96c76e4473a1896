/*
 * Holds the warehouse addresses for a picker: code, msg and a list of DataBean entries. Each entry
 * splits an address into province, city, region, address and post_code. The picker shows each
 * entry by title, which has no getter and is reachable only through getPickerViewText.
 */
package com.easy.take.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/** Response of /api/V3/warehouse. */
public class TransferStationAddressBean {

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

    public static class DataBean implements IPickerViewData {

        /**
         * Read only by getPickerViewText; a null title gives the picker a null label.
         */
        private String title;
        private String name;
        private String telephone;
        private String province;
        private String city;
        private String region;
        private String address;
        /**
         * post_code is a String, so leading zeros survive.
         */
        private String post_code;

        public String getName() {
            return name;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getRegion() {
            return region;
        }

        public String getAddress() {
            return address;
        }

        public String getPost_code() {
            return post_code;
        }

        @Override
        public String getPickerViewText() {
            return title;
        }
    }
}
