/*
 * Holds the payment-method choices: code, msg and a list of DataBean entries. Each entry
 * implements IPickerViewData, so a picker can list it directly.
 */
package com.easy.take.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/** Response of /api/V3/paymentMethod. */
public class PaymentMethodBean {

    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements IPickerViewData {

        private int id;
        private String name;
        private String remark;
        private String image;
        /**
         * Client-side selection flag, which defaults to false. It has the only setter in the
         * class, so it is the one value callers change after parsing.
         */
        private boolean sel;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public String getImage() {
            return image;
        }

        public boolean isSel() {
            return sel;
        }

        public void setSel(boolean sel) {
            this.sel = sel;
        }

        /**
         * The picker labels each entry with name; a null name gives a null label.
         */
        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}
