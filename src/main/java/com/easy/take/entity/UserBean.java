/*
 * Holds the profile reply: code, msg and a DataBean with id, name, telephone, email and an int
 * sex.
 */
package com.easy.take.entity;

/** Response of /api/V3/profile. */
public class UserBean {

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

    /**
     * data stays null when the reply has none, so callers check getData() before reading these
     * fields.
     */
    public static class DataBean {

        private int id;
        private String name;
        private String telephone;
        private String email;
        /**
         * sex is kept as a raw int, and this class gives its values no meaning.
         */
        private int sex;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getEmail() {
            return email;
        }

        public int getSex() {
            return sex;
        }
    }
}
