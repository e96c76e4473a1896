package com.easy.take.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 運單搜索歷史, 按保存順序, 不重複
 */
public class SPHistoryUtil {

    private static final String KEY = "history";
    private final SharedPreferences mPrefs;

    private SPHistoryUtil(Context context) {
        mPrefs = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    public static SPHistoryUtil getInstance(Context context) {
        return new SPHistoryUtil(context);
    }

    /**
     * @return the entries; an empty history gives one empty entry
     */
    public String[] getHistoryList() {
        return mPrefs.getString(KEY, "").split(",");
    }

    public void save(String number) {
        StringBuilder history = new StringBuilder();
        for (String old : getHistoryList()) {
            if (!TextUtils.isEmpty(old) && !old.equals(number)) history.append(old).append(',');
        }
        mPrefs.edit().putString(KEY, history.append(number).toString()).apply();
    }

    public void cleanHistory() {
        mPrefs.edit().remove(KEY).apply();
    }
}
