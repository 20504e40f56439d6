/*
 * Collects static string helpers used across the app: emptiness and URL-prefix tests, URL encoding
 * and decoding, query-string parsing, MD5 hex digests, number and time-text formatting, file
 * reading and media path lookup. isEmpty is the base test the other helpers build on, and it also
 * treats whitespace and the literal texts "null", "None" and "(null)" as empty. The helpers keep
 * no shared state besides a lazily filled list of phone prefixes.
 */
package com.qc.singing.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * 字符串工具类
 */
public class StringUtils
{
    public static void placeholder(String[] args){
        if(args != null){
            return;
        }
    }

    /**
     * Reads the whole file with the platform default charset; the stream is closed in finally, and
     * a close error is only printed, not thrown.
     */
    public static String readFile(String filename) throws IOException
    {
        InputStream is = null;
        try
        {
            is = new FileInputStream(filename);
            return IOUtils.toString(is);
        }
        finally
        {
            if (is != null)
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
        }
    }

    public static String urlEncode(String url)
    {
        // Empty input, including the text "null", becomes ""; an encoding error leaves the input
        // as it is.
        if (isNotEmpty(url))
        {
            try
            {
                url = URLEncoder.encode(url, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
            }
        }
        else
        {
            url = "";
        }

        return url;
    }

    public static String urlDecode(String url)
    {
        if (isNotEmpty(url))
        {
            // Malformed escapes such as a lone "%" raise IllegalArgumentException, which is
            // swallowed so that the undecoded text is returned.
            try
            {
                url = URLDecoder.decode(url, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
            }
            catch (IllegalArgumentException e)
            {
            }
        }
        else
        {
            url = "";
        }

        return url;
    }

    public static String urlDecodeDefault(String url)
    {
        return URLDecoder.decode(url);
    }

    public static boolean isEmpty(Object obj)
    {
        // The trimmed test makes "  " empty, and toString is used so that any object, e.g. a
        // StringBuilder, can be checked.
        return obj == null || obj.toString().length() == 0 || obj.toString().trim().length() == 0
                || "None".equals(obj.toString())
                || "null".equals(obj.toString())
                || "(null)".equals(obj.toString());
    }

    public static boolean isNotEmpty(Object obj)
    {
        return !isEmpty(obj);
    }

    public static String trimTimeSuffix(String str)
    {
        if (str != null)
        {
            // Removes every "00:00:00" found after position 0, so "yyyy-MM-dd 00:00:00" keeps a
            // trailing space; otherwise it cuts the seconds when ":00" first occurs at index 16.
            if (str.indexOf("00:00:00") > 0)
            {
                str = str.replaceAll("00:00:00", "");
            }
            else if (str.indexOf(":00") == 16)
            {
                // yyyy-MM-dd HH:mm:00
                str = str.substring(0, 16);
            }
        }

        return str;
    }


    public static boolean isHttpUrl(Object obj)
    {
        return isNotEmpty(obj)
                && (obj.toString().toLowerCase().startsWith("http://")
                || obj.toString().toLowerCase().startsWith("https://")
                || obj.toString().toLowerCase().startsWith("ftp://"));
    }

    public static boolean isFileUrl(Object obj)
    {
        return isNotEmpty(obj) && obj.toString().toLowerCase().startsWith("file://");
    }


    public static String md5(String s)
    {
        String out = "";
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes the bytes of s in the platform default charset; s must not be null.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer("");
            for (int i = 0; i < messageDigest.length; i++)
            {
                int bt = messageDigest[i];
                if (bt < 0)
                {
                    // Turns the signed byte into 0 to 255, e.g. -1 becomes 255 and gives "ff",
                    // while 10 is padded to "0a"; the result is 32 uppercase hex digits.
                    bt = 256 + bt;
                }

                if (bt < 16)
                {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString((bt)));
            }
            out = hexString.toString();
            out = out.toUpperCase();
        }
        catch (NoSuchAlgorithmException e)
        {
        }

        return out;
    }

    public static String getFilePathFromUri(Uri uri, Activity mContext)
    {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Queries only the DATA column; returns null when there is no cursor or no row, and
        // getColumnIndexOrThrow throws if the column is missing.
        Cursor cursor = mContext.managedQuery(uri, proj, null, null, null);
        if (cursor == null)
        {
            return null;
        }
        // 获得数据列的索引值
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // 将光标移至开头 ，这个很重要，不小心很容易引起越界
        if (!cursor.moveToFirst())
        {
            return null;
        }
        // 最后根据索引值获取文件路径
        String path = cursor.getString(column_index);
        return path;
    }

    public static Map<String, String> parseQueryParams(String url)
    {
        Map<String, String> params = new LinkedHashMap<String, String>();

        // Strips everything up to the first '?' and any trailing fragment: "a?x=1&y#f" gives {x:
        // "1", y: ""}. A URL without '?' is parsed whole as a query. Values are URL-decoded but
        // keys are not, a later duplicate key overwrites an earlier one, and "k=a=b" keeps "a=b".
        String regex = "(^[^\\?]*\\?)|(#[^#]*$)";
        String queryString = url.replaceAll(regex, "");
        String[] quets = queryString.split("&");
        for (String quet : quets)
        {
            String[] pair = quet.split("=", 2);

            if (pair.length < 1)
            {
                continue;
            }
            else if (pair.length < 2)
            {
                params.put(pair[0], "");
            }
            else
            {
                String value = urlDecode(pair[1]);
                params.put(pair[0], value);
            }
        }

        return params;
    }

    /**
     * Returns "" both for a missing key and for a key given without "=".
     */
    public static String getQueryParam(String url, String key)
    {
        Map<String, String> params = parseQueryParams(url);
        if (params.containsKey(key))
        {
            return params.get(key);
        }
        else
        {
            return "";
        }
    }

    // 电话号码开头数字
    private static List<String> phonePrefixes;

    /**
     * Fills the list only when it is null or empty, so repeated calls keep one copy of each
     * prefix.
     */
    private static void initPhonePrefixes()
    {
        if (phonePrefixes == null || phonePrefixes.size() <= 0)
        {
            phonePrefixes = new ArrayList<String>();
            phonePrefixes.add("134");
            phonePrefixes.add("135");
            phonePrefixes.add("136");
            phonePrefixes.add("137");
            phonePrefixes.add("138");
            phonePrefixes.add("139");
            phonePrefixes.add("147");
            phonePrefixes.add("150");
            phonePrefixes.add("151");
            phonePrefixes.add("152");
            phonePrefixes.add("157");
            phonePrefixes.add("158");
            phonePrefixes.add("159");
            phonePrefixes.add("178");
            phonePrefixes.add("182");
            phonePrefixes.add("183");
            phonePrefixes.add("184");
            phonePrefixes.add("187");
            phonePrefixes.add("188");
            phonePrefixes.add("130");
            phonePrefixes.add("131");
            phonePrefixes.add("132");
            phonePrefixes.add("145");
            phonePrefixes.add("155");
            phonePrefixes.add("156");
            phonePrefixes.add("175");
            phonePrefixes.add("176");
            phonePrefixes.add("185");
            phonePrefixes.add("186");
            phonePrefixes.add("133");
            phonePrefixes.add("153");
            phonePrefixes.add("180");
            phonePrefixes.add("181");
            phonePrefixes.add("189");
            phonePrefixes.add("177");
            phonePrefixes.add("170");
        }
    }

    // 手机号验证
    public static boolean isPhoneNumber(String value)
    {
        // Length is checked on the trimmed text but parsing runs on the raw text, so padded input
        // fails; a "1" followed by ten digits passes.
        return isNotEmpty(value)
                && value.trim().length() == 11
                && isNumeric(value)
                && value.startsWith("1");
    }

    public static boolean isNumeric(String str)
    {
        try
        {
            // Long.parseLong accepts a leading sign, so "-5" counts as numeric, while null or more
            // digits than a long holds give false.
            Long value = Long.parseLong(str);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * double 格式转换为int 失败 返回 0
     */
    public static String formatDoubleAsInt(double source) {
        // NaN and infinities pass through as "NaN" or "Infinity"; other values use toPlainString
        // to avoid exponent notation, e.g. 1e20 gives twenty-one digits.
        String temp = (Double.isNaN(source) || Double.isInfinite(source)) ? source+"" : BigDecimal.valueOf(source).toPlainString();
        String target = temp;
        if (StringUtils.isNotEmpty(temp) && temp.indexOf(".") > 0) {
            // Cuts off the fraction without rounding, so 2.0 gives "2", -3.7 gives "-3" and -0.5
            // gives "-0".
            target = temp.substring(0,temp.indexOf("."));
        }else if(!StringUtils.isNotEmpty(temp)){
            target = "0";
        }

        return target;
    }
}
