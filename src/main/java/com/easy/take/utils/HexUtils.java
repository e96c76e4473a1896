package com.easy.take.utils;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request: the map holds exactly the fields posted with it (without "sign"). Its entries,
 * sorted by key, are joined as k=v with "&", then "&key=" and the app's package name are appended,
 * and the MD5 of that text (UTF-8) in lower-case hex is the sign. An empty map signs
 * "&key=PACKAGE". Entries with a null value are left out, because the HTTP client drops null
 * fields instead of posting them. The server checks sign the same way.
 */
public class HexUtils {

    /** Raw Map, since callers pass Map<String,String>, HashMap<String,String>, Map<String,Object> and raw Map. */
    public static String encrypt(Map map, Context context) {
        TreeMap<String, String> sorted = new TreeMap<>();
        if (map != null) {
            for (Object o : map.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                if (e.getKey() != null && e.getValue() != null) {
                    sorted.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append("&key=").append(context.getPackageName());
        return md5(sb.toString());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
