package tech.alsanex.commoncore.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额与重量格式化
 */
public class DataUtils {

    /**
     * @return the value with two decimals, rounded half up
     */
    public static String getAmountValue(String value) {
        return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String getAmountValue(double value) {
        return getAmountValue(String.valueOf(value));
    }

    /**
     * @return the value rounded half up to the given number of decimals (a float sum such as
     * 1.2f + 0.6f = 1.8000001 shows as 1.80)
     */
    public static String getRoundUp(float value, int scale) {
        return new BigDecimal(String.valueOf(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
