/*
 * Holds the points history: code, msg and a list of records, each with order number, description,
 * points, date and an int type.
 */
package com.easy.take.entity;

import java.util.List;

/** Response of /api/V3/pointsRecord. */
public class PointsRecordBean {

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

        private String order_num;
        private String desc;
        /**
         * points is a String as sent, so totals need parsing first.
         */
        private String points;
        private String date;
        /**
         * type is the only int in a record, and this class gives its values no meaning.
         */
        private int type;

        public String getOrder_num() {
            return order_num;
        }

        public String getDesc() {
            return desc;
        }

        public String getPoints() {
            return points;
        }

        public String getDate() {
            return date;
        }

        public int getType() {
            return type;
        }
    }
}
