package alipay;

import java.util.Map;

/**
 * The answer of an Alipay sign-in: the SDK's map of resultStatus, memo and result, where result is
 * a list of key=value pairs joined by "&" that carries result_code and auth_code. With
 * removeBrackets, a value wrapped in double quotes or braces is read without them. A missing
 * status reads as "", a missing code as null.
 */
public class AuthResult {
    private String resultStatus = "";
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        String status = rawResult.get("resultStatus");
        if (status != null) {
            resultStatus = status;
        }
        String result = rawResult.get("result");
        // With no result, both codes stay null even when a status was read.
        if (result == null) {
            return;
        }
        // A pair without '=' is skipped. The split is at the first '=', so later ones stay in the
        // value. A repeated key keeps its last value.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                value = unwrap(value);
            }
            switch (pair.substring(0, eq)) {
                case "result_code":
                    resultCode = value;
                    break;
                case "auth_code":
                    authCode = value;
                    break;
                default:
                    break;
            }
        }
    }

    private static String unwrap(String value) {
        // At least two chars, so a lone quote or brace is not read as both the opening and the
        // closing. "\"\"" becomes "".
        if (value.length() >= 2
                && ((value.startsWith("\"") && value.endsWith("\""))
                || (value.startsWith("{") && value.endsWith("}")))) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
