/*
 * Response with a list of names. Each entry implements IPickerViewData, so a picker wheel can use
 * the list directly.
 */
package com.easy.take.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/** Response of /api/V3/express. */
public class ExpressBean {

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

        private String name;

        public String getName() {
            return name;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}
