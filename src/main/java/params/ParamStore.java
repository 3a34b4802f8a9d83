/*
 * Collects request parameters in a LinkedHashMap and joins them into a URL-encoded query string,
 * in the order they were first put.
 */
package params;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数的存放处：按写入顺序保存，再拼成 "k=v&k=v" 形式的参数串
 */
public class ParamStore {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    // 写入一个参数；同名参数以后写的为准，null 值不写入
    public void put(String key, String value) {
        // Putting a key that is already present replaces its value but keeps its first position in
        // the order.
        if (value != null) {
            values.put(key, value);
        }
    }

    // 拼成参数串，键和值都按 UTF-8 做 URL 编码
    public String toParamString() {
        // For put("q", "a b") and then put("x", "1"), the result is "q=a+b&x=1".
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
