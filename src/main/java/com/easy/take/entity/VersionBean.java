/*
 * Holds the version reply: code, msg and a DataBean describing a release by name, int version,
 * url, content and an int isChecked.
 */
package com.easy.take.entity;

/** Response of /api/V3/version. */
public class VersionBean {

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

    public static class DataBean {

        private String name;
        /**
         * version is an int, so it compares numerically rather than as text.
         */
        private int version;
        private String url;
        private String content;
        /**
         * isChecked is a raw int, and this class gives no meaning to its values.
         */
        private int isChecked;

        public String getName() {
            return name;
        }

        public int getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }

        public int getIsChecked() {
            return isChecked;
        }
    }
}
