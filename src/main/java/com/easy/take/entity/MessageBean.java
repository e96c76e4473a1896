/*
 * Message response whose data splits entries into two lists, common and self. Both hold the same
 * fields: an id, a title, content, a creation time and an integer read flag.
 */
package com.easy.take.entity;

import java.util.List;

/** Response of /api/V3/message. */
public class MessageBean {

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

        private List<CommonBean> common;
        private List<SelfBean> self;

        public List<CommonBean> getCommon() {
            return common;
        }

        public List<SelfBean> getSelf() {
            return self;
        }

        public static class CommonBean {

            private int id;
            private String title;
            private String content;
            private String created_at;
            /**
             * Kept as an int, so callers compare numbers rather than test a boolean.
             */
            private int read;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public int getRead() {
                return read;
            }
        }

        /** An own message: the same fields as a system one. */
        public static class SelfBean extends CommonBean {
        }
    }
}
