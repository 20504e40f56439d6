/*
 * String helpers for UTF-8 URL encoding and decoding, blank checks, http URL detection, hex
 * digests, media Uri to file path lookup, and query-string parsing. isEmpty and isNotEmpty gate
 * the encode, decode and URL checks. parseQuery decodes every value through urlDecode, and
 * getQueryParam parses the whole query again on each call.
 */
package com.calderia.xplibrary.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class StringUtils {

    /**
     * Blank input (null or whitespace only) returns "". If encoding throws, the input is returned
     * unchanged.
     */
    public static String urlEncode(String strUrl) {
        if (isNotEmpty(strUrl)) {
            try {
                strUrl = URLEncoder.encode(strUrl, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
            }
        } else {
            strUrl = "";
        }
        return strUrl;
    }

    public static String urlDecode(String strUrl) {
        if (isNotEmpty(strUrl)) {
            try {
                // A malformed escape such as "%zz" throws IllegalArgumentException, which is
                // caught, so the input comes back undecoded.
                strUrl = URLDecoder.decode(strUrl, "UTF-8");
            } catch (UnsupportedEncodingException ex) {

            } catch (IllegalArgumentException ex) {
            }
        } else {
            strUrl = "";
        }
        return strUrl;
    }

    public static String urlDecodeNoCharset(String strUrl) {
        // Uses the deprecated platform-default overload, and unlike urlDecode it lets exceptions
        // propagate.
        return URLDecoder.decode(strUrl);
    }

    public static boolean isEmpty(Object strText) {
        if (strText == null)
            return true;
        // Works on any object through toString. Whitespace-only text such as "  " counts as empty.
        return (strText.toString().length() == 0 || strText.toString().trim().length() == 0);
    }

    public static boolean isNotEmpty(Object strText) {
        return !isEmpty(strText);
    }

    public static String truncateToMinute(String szTime) {
        if (szTime != null) {
            if (szTime.indexOf("") > 0) {
                szTime = szTime.replaceAll("", "");
            } else if (szTime.indexOf(":00") == 16) {
                // Matches the pattern "yyyy-MM-dd HH:mm:00", where index 16 is the start of the
                // seconds, and cuts it to "yyyy-MM-dd HH:mm".
                szTime = szTime.substring(0, 16);
            }
        }
        return szTime;
    }

    public static boolean isHttpUrl(Object strUrl) {
        return isNotEmpty(strUrl) && (strUrl.toString().toLowerCase().startsWith("http://")
                || strUrl.toString().toLowerCase().startsWith("https://"));
    }

    /**
     * Hex digest of the default-charset bytes, or null if the algorithm is unavailable.
     */
    public static String toHexDigest(String str) {
        String resultString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("");
            // md.digest() 该函数返回值为存放哈希值结果的byte数组
            md.update(str.getBytes());
            byte out[] = md.digest();
            StringBuilder sb = new StringBuilder("");
            for (byte b : out) {
                int value = b;
                if (value < 0) {
                    // Maps the signed byte to 0 to 255, so -1 becomes 255.
                    value = 256 + value;
                }
                // Pads single digits, so 10 becomes "0a" and each byte yields exactly two
                // lowercase characters.
                if (value < 16) {// 位数不够，补0
                    sb.append("0");
                }
                sb.append(Integer.toHexString(value));
            }
            resultString = sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return resultString;
    }

    /**
     * Reads the media DATA column of the first row. It returns null if the cursor is null or has
     * no rows, and the cursor's lifetime is managed by the activity.
     */
    public static String getFilePathFromUri(Uri uri, Activity activitySelf) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = activitySelf.managedQuery(uri, proj, null,
                null, null);
        if (actualimagecursor == null) {
            return null;
        }
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        if (!actualimagecursor.moveToFirst()) {
            return null;
        }
        String strReturn = actualimagecursor
                .getString(actual_image_column_index);
        return strReturn;
    }

    public static Map<String, String> parseQuery(String queryString) {
        Map<String, String> params = new ArrayMap<String, String>();
        String[] pairs = queryString.replaceAll("", "").split("&");
        for (String pair : pairs) {
            // A limit of 2 keeps later '=' characters in the value: "a=b=c" gives key "a" and
            // value "b=c". A pair with no '=' maps to "", and for a repeated key the last value
            // wins.
            String[] kv = pair.split("=", 2);
            if (kv.length >= 1) {
                String key = kv[0];
                String v = kv.length >= 2 ? StringUtils.urlDecode(kv[1]) : "";
                params.put(key, v);
            }
        }
        return params;
    }

    public static String getQueryParam(String queryString, String key) {
        Map<String, String> map = parseQuery(queryString);
        // A missing key also yields "", so an absent key cannot be told apart from an empty value.
        return map.containsKey(key) ? map.get(key) : "";
    }
}
