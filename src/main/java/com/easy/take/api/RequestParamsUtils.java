/*
 * Builds the common request parameters: the current Unix time in seconds and the MD5 of the key
 * followed by that time.
 */
package com.easy.take.api;

import com.easy.take.utils.HexUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 舊接口(.php)的公共參數: 時間戳及其與接口密鑰的MD5
 */
public class RequestParamsUtils {

    public static Map<String, String> getCommonParams(String key) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> params = new HashMap<>();
        params.put("time", time);
        // The hash concatenates the key and the time string with no separator, so the server must
        // rebuild it from the same time value sent alongside it.
        params.put("hash", HexUtils.md5(key + time));
        return params;
    }
}
