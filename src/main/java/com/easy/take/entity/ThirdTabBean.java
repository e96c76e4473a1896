/*
 * Pairs a tab label with the int status it stands for and a selected flag. name and status are set
 * once in the constructor, and afterwards only sel can change, through setSel.
 */
package com.easy.take.entity;

/** A status tab of the order list. */
public class ThirdTabBean {

    private String name;
    private int status;
    private boolean sel;

    public ThirdTabBean(String name, int status, boolean sel) {
        this.name = name;
        this.status = status;
        this.sel = sel;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
