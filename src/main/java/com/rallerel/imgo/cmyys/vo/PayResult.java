/*
 * Parses the raw string once, in the constructor, into resultStatus and result, and exposes them
 * through getters. getValue finds a key at the start of the string or after a semicolon. It cuts
 * the value at the next '};key={' boundary, or otherwise at the last closing brace. Null or empty
 * input, or a missing key, leaves the field null.
 */
package com.rallerel.imgo.cmyys.vo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果。支付接口同步返回形如
 * resultStatus={9000};memo={...};result={...} 的字符串，这里取出 resultStatus 和 result。
 * resultStatus 为 9000 表示支付成功，8000 表示处理中，其余为失败。
 */
public class PayResult {

    /**
     * 下一项的开头 "};key={"
     */
    private static final Pattern NEXT_ITEM = Pattern.compile("\\};\\w+=\\{");

    /**
     * Both fields stay null for null or empty input, or when the key is absent.
     */
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null || rawResult.length() == 0) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * 取 key={value} 中的 value；value 中可以含有 ; 和 }，以下一项的开头或最后一个 } 为界。
     */
    private static String getValue(String content, String key) {
        // Requiring the key at index 0 or right after a semicolon keeps a search for result from
        // stopping inside a longer name such as notresult={.
        String prefix = key + "={";
        int start;
        if (content.startsWith(prefix)) {
            start = 0;
        } else {
            start = content.indexOf(";" + prefix);
            if (start < 0) {
                return null;
            }
            // Step over the semicolon so start points at the key itself.
            start += 1;
        }
        int from = start + prefix.length();
        Matcher matcher = NEXT_ITEM.matcher(content);
        // Example: in resultStatus={9000};memo={};result={ok}, the value of resultStatus runs from
        // after its brace up to the match of '};memo={', giving 9000.
        if (matcher.find(from)) {
            return content.substring(from, matcher.start());
        }
        // For the last item the value ends at the final brace, so result={ok} gives ok. If that
        // brace lies before the value start, the value has no closing brace and the rest of the
        // string is returned.
        int end = content.lastIndexOf('}');
        if (end < from) {
            return content.substring(from);
        }
        return content.substring(from, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
