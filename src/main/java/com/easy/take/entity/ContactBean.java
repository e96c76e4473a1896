/*
 * Response with an integer status and a telephone string, without the code and msg pair of the
 * other responses.
 */
package com.easy.take.entity;

/** Response of /api/V3/Contact.php. */
public class ContactBean {

    private int status;
    private String telephone;

    public int getStatus() {
        return status;
    }

    public String getTelephone() {
        return telephone;
    }
}
