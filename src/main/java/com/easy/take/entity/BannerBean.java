/*
 * Banner response whose data is a plain list of strings.
 */
package com.easy.take.entity;

import java.util.List;

/** Response of /api/V3/banner. */
public class BannerBean {

    private int code;
    private String msg;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getData() {
        return data;
    }
}
