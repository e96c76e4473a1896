/*
 * Holds the area list as a two-level tree for a linked picker. Each DataBean is a top-level area
 * with a name and a list of ChildBean sub-areas. Both levels implement IPickerViewData, so the
 * picker labels them by name and by area2.
 */
package com.easy.take.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/** Response of /api/V3/area. */
public class ZoneListBean {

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
        private List<ChildBean> child;

        /**
         * Leaves name and child null; the two-argument constructor below builds an entry in code.
         */
        public DataBean() {
        }

        public DataBean(String name, List<ChildBean> child) {
            this.name = name;
            // Stores the given list reference itself, so later changes to that list show through
            // getChild.
            this.child = child;
        }

        public String getName() {
            return name;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }

        public static class ChildBean implements IPickerViewData {

            /**
             * Only sub-areas carry an id; a top-level area has none.
             */
            private int id;
            private String area2;

            public int getId() {
                return id;
            }

            public String getArea2() {
                return area2;
            }

            @Override
            public String getPickerViewText() {
                return area2;
            }
        }
    }
}
