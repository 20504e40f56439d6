/*
 * Rounds numbers half-up to two decimals, returning a fallback value instead of throwing.
 */
package com.qc.singing.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class StringToNumber {

    /**
     * 四舍五入保留2位 转换为字符串
     * @param targetString 目标
     * @return 保留2位小数的字符串，失败返回空字符串
     */
    public static String formatTwoDecimals(String targetString) {
        String number = "";
        try {
            // BigDecimal.valueOf uses the shortest decimal text of the double, so "1.005" rounds
            // to "1.01" and "3" gives "3.00"; null or non-numeric input leaves "".
            BigDecimal b = BigDecimal.valueOf(Double.parseDouble(targetString));
            BigDecimal result = b.setScale(2, BigDecimal.ROUND_HALF_UP);
            number = result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * 四舍五入保留2位，失败返回 0.0
     */
    public static Double roundToTwoDecimals(Double num) {
        Double number = 0.0;
        try {
            // A null or NaN argument fails here, and 0.0 is returned.
            BigDecimal bigDecimal = BigDecimal.valueOf(num);
            number = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }
}
