package com.easy.take.utils;

import android.content.Context;

import java.io.File;

/**
 * 下载目录：App 外部文件目录下的 download，没有外部存储时用缓存目录
 */
public class FileUtilDown {

    public static String getFileDirectory(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
