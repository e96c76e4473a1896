/*
 * Holds the pick-up station list: code, msg and a list of stations, each with id, region, address,
 * telephone and an int status. Both levels implement Serializable, so a station can be put into an
 * Intent or Bundle.
 */
package com.easy.take.entity;

import java.io.Serializable;
import java.util.List;

/** Response of /api/V3/pickUpStation. */
public class PickUpStationBean implements Serializable {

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
     * Serializable works only while every field stays serializable; the current fields are two
     * ints and three Strings.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String region;
        private String address;
        private String telephone;
        private int status;

        public int getId() {
            return id;
        }

        public String getRegion() {
            return region;
        }

        public String getAddress() {
            return address;
        }

        public String getTelephone() {
            return telephone;
        }

        public int getStatus() {
            return status;
        }
    }
}
