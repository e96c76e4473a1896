/*
 * Wraps the points-rule reply, whose single payload is the pointRule string inside data.
 */
package com.easy.take.entity;

/** Response of /api/V3/pointRule. */
public class PointRuleBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Named in camel case, unlike snake_case fields of sibling beans such as shipping_rule.
         */
        private String pointRule;

        public String getPointRule() {
            return pointRule;
        }
    }
}
