/*
 * Wraps the points-selection reply with code and msg. data is an untyped List<Object>, so each
 * element must be cast or inspected before use.
 */
package com.easy.take.entity;

import java.util.List;

/** Response of /api/V3/pointsSelection. */
public class PointsSelectionBean {

    private int code;
    private String msg;
    private List<Object> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Object> getData() {
        return data;
    }
}
