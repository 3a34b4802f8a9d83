package core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求参数签名：把整个参数串装进表单的两个字段
 */
public final class ParamSigner {
    private ParamSigner() {
    }

    /**
     * Returns {s, et}: s is the parameter string in Base64 (UTF-8, no line breaks) and et is the
     * SHA-256 of that parameter string in lower-case hex, by which the server checks that s arrived
     * whole.
     */
    public static String[] sign(String paramString) {
        // Both fields come from the same UTF-8 bytes, so the hash covers exactly what s decodes
        // to.
        byte[] bytes = paramString.getBytes(StandardCharsets.UTF_8);
        String s = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return new String[]{s, sha256Hex(bytes)};
    }

    private static String sha256Hex(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The 0xff mask stops negative bytes from sign-extending. Two hex digits per byte
                // give 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is present on every Java platform, so this should not be reached.
            throw new IllegalStateException(e);
        }
    }
}
