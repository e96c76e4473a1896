package com.easy.take.entity;

/** Plain code and msg response. */
public class CommentBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
