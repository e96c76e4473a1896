/*
 * Notice response whose data carries a notice, a message, a point rule and the WhatsApp number and
 * notice. CertUpLoadActivity reads the last two on code 100 and caches them in preferences.
 */
package com.easy.take.entity;

/** Response of /api/V3/notice. */
public class HomeMsgBean {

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

        private String notice;
        private String whatsapp_number;
        private String whatsapp_notice;
        private String message;
        private String pointRule;

        public String getNotice() {
            return notice;
        }

        public String getWhatsapp_number() {
            return whatsapp_number;
        }

        public String getWhatsapp_notice() {
            return whatsapp_notice;
        }

        public String getMessage() {
            return message;
        }

        public String getPointRule() {
            return pointRule;
        }
    }
}
