/*
 * Holds the account reply, which reports its result in an int status field rather than the code
 * field of sibling beans. Beside status sit msg and a DataBean with name, telephone and email.
 */
package com.easy.take.entity;

/** Response of /api/V3/account/getAccount.php. */
public class UserDataBean {

    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String telephone;
        private String email;

        public String getName() {
            return name;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getEmail() {
            return email;
        }
    }
}
