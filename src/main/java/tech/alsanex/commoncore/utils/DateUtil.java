/*
 * Reads calendar fields of a Date in the default time zone.
 */
package tech.alsanex.commoncore.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    public static int getYear(Date date) {
        return field(date, Calendar.YEAR);
    }

    /**
     * @return 1 to 12
     */
    public static int getMonth(Date date) {
        // Calendar.MONTH counts from 0, so March gives 2 and this returns 3.
        return field(date, Calendar.MONTH) + 1;
    }

    private static int field(Date date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }
}
