/*
 * One selectable preset amount shown in a list. Only the selection flag can change after
 * construction; price and b are fixed.
 */
package com.easy.take.entity;

/** A preset top-up amount and the coins it gives. */
public class ApplyPriceBean {

    private String price;
    private String b;
    private boolean sel;

    public ApplyPriceBean(String price, String b, boolean sel) {
        this.price = price;
        this.b = b;
        this.sel = sel;
    }

    public String getPrice() {
        return price;
    }

    public String getB() {
        return b;
    }

    public boolean isSel() {
        return sel;
    }

    /**
     * Callers flip this flag to mark which preset is chosen.
     */
    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
