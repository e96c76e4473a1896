/*
 * Package list response for status 2, with items under the JSON key "2" inside data. Each item
 * adds a float weight and string fields for vwk, volume and storage days to the fields of the
 * status-1 packages.
 */
package com.easy.take.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** Response of /api/V3/packages for status 2. */
public class CargoStatusRightBean implements Serializable {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * A Java field cannot be named "2", so Gson maps that key onto this field.
         */
        @SerializedName("2")
        private List<_$2Bean> _$2;

        public List<_$2Bean> get_$2() {
            return _$2;
        }

        public static class _$2Bean implements Serializable {

            private int id;
            private String express;
            private String express_number;
            private String description;
            private String remark;
            private String status_name;
            private String date;
            /**
             * The only numeric measure here; volume and vwk stay strings.
             */
            private float weight;
            private String vwk;
            private String volume;
            private String store_day;
            private String store_day_text;
            /**
             * The only field with a setter, so the selection can be toggled after parsing, and the
             * object's Serializable form keeps the toggled state.
             */
            private boolean sel;

            public int getId() {
                return id;
            }

            public String getExpress() {
                return express;
            }

            public String getExpress_number() {
                return express_number;
            }

            public String getDescription() {
                return description;
            }

            public String getRemark() {
                return remark;
            }

            public String getStatus_name() {
                return status_name;
            }

            public String getDate() {
                return date;
            }

            public float getWeight() {
                return weight;
            }

            public String getVwk() {
                return vwk;
            }

            public String getVolume() {
                return volume;
            }

            public String getStore_day() {
                return store_day;
            }

            public String getStore_day_text() {
                return store_day_text;
            }

            public boolean isSel() {
                return sel;
            }

            public void setSel(boolean sel) {
                this.sel = sel;
            }
        }
    }
}
