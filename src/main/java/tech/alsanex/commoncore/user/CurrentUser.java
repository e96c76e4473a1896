/*
 * Plain holder of the logged-in user's fields. Callers read the public fields directly, as
 * AccountTest does with name and telephone.
 */
package tech.alsanex.commoncore.user;

/**
 * 当前登录用户
 */
public class CurrentUser {

    public String id;
    public String customer_id;
    public String token;
    public String name;
    public String email;
    public String telephone;

    public String getCustomer_id() {
        return customer_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
