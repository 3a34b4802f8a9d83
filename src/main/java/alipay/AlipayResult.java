package alipay;

/**
 * The answer of an Alipay payment, read from the SDK's raw form
 * {@code resultStatus={9000};memo={...};result={...}}. A missing status reads as "", a missing
 * memo or result as null.
 */
public class AlipayResult {
    private static final String[] KEYS = {"resultStatus", "memo", "result"};

    private String resultStatus = "";
    private String memo;
    private String result;

    public AlipayResult(String rawResult) {
        // With no raw text, the status stays "" and memo and result stay null.
        if (rawResult == null) {
            return;
        }
        for (String key : KEYS) {
            String value = valueOf(rawResult, key);
            if (value == null) {
                continue;
            }
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("memo")) {
                memo = value;
            } else {
                result = value;
            }
        }
    }

    /**
     * A value runs from the brace after "key=" to the last closing brace before the next
     * ";otherKey={" or the end, so braces and semicolons inside a result stay in it.
     */
    private static String valueOf(String raw, String key) {
        int start = raw.indexOf(key + "={");
        if (start < 0) {
            return null;
        }
        // Moves past "key={". For "resultStatus={9000};memo={}" that is 12 + 2 = 14, the index of
        // the first '9'.
        start += key.length() + 2;
        int end = raw.length();
        for (String other : KEYS) {
            int next = raw.indexOf(";" + other + "={", start);
            if (next >= 0 && next < end) {
                end = next;
            }
        }
        // In that example the next key starts at 19. The last '}' before it is at 18, so the value
        // is substring(14, 18) = "9000".
        int close = raw.lastIndexOf('}', end - 1);
        // With no closing brace after start, the value runs to end untrimmed, e.g.
        // "resultStatus={9000" gives "9000".
        return close < start ? raw.substring(start, end) : raw.substring(start, close);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
