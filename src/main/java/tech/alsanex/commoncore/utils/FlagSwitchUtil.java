/*
 * Maps a country-bearing name to a flag image resource ID by checking, in a fixed order, whether
 * the name contains one of several Chinese country names and returning the first match's drawable.
 * Null, empty or unmatched input falls back to the default flag.
 */
package tech.alsanex.commoncore.utils;

import tech.alsanex.commoncore.R;

/**
 * @description 根据国家标识获取旗帜
 */
public class FlagSwitchUtil {
    /**
     * 根据国家标识获取旗帜
     */
    public static int getFlagId(String symbolName) {
        // Guards before any contains call, so a null name never throws and an empty one skips all
        // checks.
        if (symbolName == null || symbolName.equals(""))
            return R.mipmap.img_flag_default;
        final String america = "美国";
        final String japan = "日本";
        final String germany = "德国";
        final String france = "法国";
        final String korea = "韩国";
        final String china = "中国";
        final String uk = "英国";
        final String canada = "加拿大";
        final String australia = "澳";
        final String swiss = "瑞士";
        final String brazil = "巴西";
        // The checks run in a different order from the declarations, and the first hit wins: a
        // name holding both 美国 and 中国 gets the America flag.
        if (symbolName.contains(america)) {
            return R.mipmap.img_flag_america;
        } else if (symbolName.contains(japan)) {
            return R.mipmap.img_flag_japan;
        } else if (symbolName.contains(uk)) {
            return R.mipmap.img_flag_england;
        } else if (symbolName.contains(swiss)) {
            return R.mipmap.img_flag_swiss;
        } else if (symbolName.contains(france)) {
            return R.mipmap.img_flag_french;
        } else if (symbolName.contains(korea)) {
            return R.mipmap.img_flag_korea;
        } else if (symbolName.contains(canada)) {
            return R.mipmap.img_flag_canada;
        } else if (symbolName.contains(australia)) {
            // This term is a single character, so any name containing that character matches,
            // provided no earlier term matched first.
            return R.mipmap.img_flag_australia;
        } else if (symbolName.contains(brazil)) {
            return R.mipmap.img_flag_brazil;
        } else if (symbolName.contains(germany)) {
            return R.mipmap.img_flag_germany;
        } else if (symbolName.contains(china)) {
            return R.mipmap.img_flag_chain;
        } else {
            return R.mipmap.img_flag_default;
        }
    }
}
