/*
 * A tab label plus a selected flag. name is fixed at construction and only sel can change, through
 * setSel.
 */
package com.easy.take.entity;

/** A tab of the top-up records screen. */
public class TabListBean {

    private String name;
    private boolean sel;

    public TabListBean(String name, boolean sel) {
        this.name = name;
        this.sel = sel;
    }

    public String getName() {
        return name;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
