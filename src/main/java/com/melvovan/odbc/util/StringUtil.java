/*
 * Static string helpers for null handling, signed-integer checks and splitting file names from
 * paths.
 */
package com.melvovan.odbc.util;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 将传入的值进行判空操作
     * @param aStr  传入的字符串值
     * @return      空返回""
     */
    public static String replaceNull(String aStr){
        // Only null changes, becoming ""; blank strings pass through as they are.
        return aStr == null ? "" : aStr;
    }

    /**
     * 判断字符串是否是数字
     * @param aStr
     * @return 是数字返回true，否则返回false
     */
    public static boolean isNumeric(String aStr) {
        if (isNullOrEmpty(aStr)) {
            return false;
        }

        // Accepts an optional sign followed by one or more digits: "-12" and "+7" pass, while
        // "1.5" and " 12" fail, since only the emptiness check trims.
        Pattern pattern = Pattern.compile("^(-|\\+)?\\d+$");
        Matcher matcher = pattern.matcher(aStr);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断一个字符串是否是空，或是空字符
     * @param aStr
     */
    public static boolean isNullOrEmpty(String aStr) {
        // Whitespace-only strings count as empty because of the trim.
        return (aStr == null || aStr.trim().equals(""));
    }

    /**
     *  切取文件名剥离路径
     * @param aPath
     */
    public static String cutNameFromPath(String aPath){
        if(isNullOrEmpty(aPath)){
            return "";
        }

        int lastIndex = aPath.lastIndexOf(File.separator);

        // Keeps the text after the last separator, so "/a/b.txt" gives "b.txt"; a path with no
        // separator, or one ending in a separator, is returned unchanged.
        if (lastIndex != -1 && lastIndex < aPath.length() - 1) {
            aPath = aPath.substring(lastIndex +1);
        }

        return aPath;
    }

    /**
     *  切取拓展名
     * @param aPath
     * @return  返回拓展名 例如 "xxx.txt" 返回 "txt"
     */
    public static String cutExtNameFromPath(String aPath){
        if(isNullOrEmpty(aPath)){
            return "";
        }

        int lastIndex = aPath.lastIndexOf(".");

        // With no dot, or a dot as the last character, the whole input comes back; for example,
        // "readme" stays "readme".
        if (lastIndex != -1 && lastIndex < aPath.length() - 1) {
            aPath = aPath.substring(lastIndex +1);
        }

        return aPath;
    }
}
