/*
 * Stores a language choice code through SPHelper and applies the matching Locale to a context's
 * resources: 1 is simplified Chinese, 2 is Taiwan Chinese, 3 is English, and 0 follows the system.
 * saveLanguage persists the code first and then applies it. getLanguageLocale reads the code back
 * and maps it to a Locale, and getTagLanguage reduces that Locale to one of three tag strings.
 */
package tech.alsanex.commoncore.cache;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

import tech.alsanex.commoncore.utils.SPHelper;

/**
 * 语言国际化作配置
 */
public class CacheData {
    private static final String TAG_LANGUAGE = "language_select";

    /**
     * Any code other than 1–3 is still saved as given, and it applies the system's current locale.
     */
    public static void saveLanguage(Context context, int language) {
        SPHelper.setIntergerSF(context, TAG_LANGUAGE, language);
        switch (language) {
            case 1:
                setApplicationLanguage(context, Locale.CHINA);
                break;
            case 2:
                setApplicationLanguage(context, Locale.TAIWAN);
                break;
            case 3:
                setApplicationLanguage(context, Locale.ENGLISH);
                break;
            default:
                // On API 24+ the first entry of the default LocaleList is used; older versions use
                // Locale.getDefault().
                setApplicationLanguage(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault());
                break;
        }
    }

    /**
     * 从SharedPreferences获取应用当前语言
     */
    public static int getLanguage(Context context) {
        // Returns 0 when nothing was saved, which getLanguageLocale treats as following the system
        // locale.
        return SPHelper.getIntergerSF(context, TAG_LANGUAGE, 0);
    }

    public static Locale getLanguageLocale(Context context) {
        switch (getLanguage(context)) {
            case 1:
                return Locale.CHINA;
            case 2:
                return Locale.TAIWAN;
            case 3:
                return Locale.ENGLISH;
            case 0:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
            default:
                // Stored codes outside 0–3 fall back to simplified Chinese.
                return Locale.CHINA;
        }

    }

    /**
     * Example: with code 0 on a zh-Hant-HK device, the language is zh and the tag contains Hant,
     * so this returns "zh-TW"; on fr-FR it returns "zh-CN".
     */
    public static String getTagLanguage(Context context) {
        Locale locale = getLanguageLocale(context);
        if (locale.getLanguage().equals("zh")) {
            // A tag with the Hant script or the Taiwan region maps to zh-TW; languages other than
            // Chinese and English map to zh-CN.
            if (locale.toLanguageTag().contains("Hant") || locale.getCountry().equals("TW")) {
                return "zh-TW";
            } else {
                return "zh-CN";
            }
        } else if (locale.getLanguage().equals("en")) {
            return "en";
        } else {
            return "zh-CN";
        }
    }

    /**
     * The Configuration taken from these Resources is changed and passed back with the current
     * display metrics, so later resource lookups through this context use the new locale.
     */
    public static void setApplicationLanguage(Context context, Locale locale) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // From API 17, setLocale also updates the layout direction; earlier versions only assign
        // the public locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        context.getResources().updateConfiguration(config, dm);
    }
}
