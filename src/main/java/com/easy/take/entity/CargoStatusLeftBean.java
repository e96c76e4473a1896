/*
 * Package list response for status 1. The packages sit under the JSON key "1" inside data, and
 * each one has an id plus courier, tracking number, description, remark, status name and date
 * strings.
 */
package com.easy.take.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** Response of /api/V3/packages for status 1. */
public class CargoStatusLeftBean implements Serializable {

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
         * A Java field cannot be named "1", so Gson maps that key onto this field.
         */
        @SerializedName("1")
        private List<_$1Bean> _$1;

        public List<_$1Bean> get_$1() {
            return _$1;
        }

        public static class _$1Bean implements Serializable {

            private int id;
            private String express;
            private String express_number;
            private String description;
            private String remark;
            private String status_name;
            private String date;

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
        }
    }
}
