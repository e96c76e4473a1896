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
        private String platform;
        private String website;
        private String version_name;
        private int version;
        private String url;
        private String content;
        private int isChecked;

        public String getName() {
            return name;
        }

        public String getPlatform() {
            return platform;
        }

        public String getWebsite() {
            return website;
        }

        public String getVersion_name() {
            return version_name;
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
