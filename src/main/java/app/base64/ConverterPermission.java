/*
 * A named permission that adds nothing to BasicPermission's behavior.
 */
package app.base64;

import java.security.BasicPermission;

public final class ConverterPermission extends BasicPermission {
    public ConverterPermission(String s) {
        super(s);
    }
}
