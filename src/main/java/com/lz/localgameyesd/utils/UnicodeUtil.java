/*
 * Replaces each backslash-u escape with exactly four hex digits by the matching char and keeps all
 * other text as it is; a null input returns null.
 */
package com.lz.localgameyesd.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeUtil {
    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /** 把 \\uXXXX 转义还原成字符，其他内容不变 */
    public static String unicodeToString(String str) {
        if (str == null) {
            return null;
        }
        Matcher matcher = UNICODE.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            char ch = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement is needed because a decoded backslash or dollar sign would
            // otherwise be read as a group reference by appendReplacement.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(ch)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
