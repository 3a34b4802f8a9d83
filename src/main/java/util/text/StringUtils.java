/*
 * Static string helpers: blank and null checks, stack trace capture, SHA-1 hex digests, gzip plus
 * Base64 encoding in two layouts, a control-byte check and a reflective system property lookup.
 * The methods are independent except that sha1Hex and gzipBase64 use isBlank to return early.
 */
package util.text;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class StringUtils {
    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    /**
     * 判断字符串是否为null、空字符串或只包含空白字符。
     */
    public static boolean isBlank(String txt) {
        if (txt == null) return true;
        int len = txt.length();
        if (len == 0) return true;
        for (int i = 0; i < len; i++) {
            // Character.isWhitespace decides, so " \t\n" counts as blank.
            if (!Character.isWhitespace(txt.charAt(i))) return false;
        }
        return true;
    }

    /**
     * 获取异常栈信息
     */
    public static String stackTraceOf(final Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * 比较两个字符串是否相等，处理null情况
     */
    public static boolean equalStrings(String val1, String val2) {
        // Two nulls count as equal; a null against any string does not.
        if (val1 == null) return val2 == null;
        return val1.equals(val2);
    }

    /**
     * 计算字符串的SHA-1摘要并返回十六进制字符串，空白或异常时返回null
     */
    public static String sha1Hex(String input) {
        try {
            // Blank input gives null rather than a digest, the same as a failure.
            if (isBlank(input)) return null;
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(input.getBytes("UTF-8"));
            byte[] b = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < b.length; i++) {
                // %02x prints a negative byte as its unsigned value, so -1 becomes ff; the 20-byte
                // digest yields 40 hex characters.
                sb.append(String.format("%02x", b[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
    public static String gzipBase64(String str) {
        String compressedStr = "";
        if (isBlank(str)) {
            return compressedStr;
        }
        ByteArrayInputStream in = null;
        ByteArrayOutputStream bOutput = null;
        GZIPOutputStream gzip = null;
        try {
            //传入的 String 的字符串的byte 生成 in
            in = new ByteArrayInputStream(str.getBytes("utf-8"));
            bOutput = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(bOutput);
            int bufferSize = 1024;
            int num = -1;
            byte[] buff = new byte[bufferSize];
            while ((num = in.read(buff, 0, bufferSize)) != -1) {
                gzip.write(buff, 0, num);
            }

            gzip.flush();
            // Closing the gzip stream writes its trailer, so the bytes must be taken only after
            // this.
            gzip.close();
            gzip = null;

            byte[] zipContent = bOutput.toByteArray();
            bOutput.flush();
            bOutput.close();
            bOutput = null;

            in.close();
            in = null;

            // NO_WRAP keeps the Base64 output on one line.
            zipContent = Base64.encode(zipContent, Base64.NO_WRAP);
            compressedStr = new String(zipContent);
        } catch (Exception e) {
        }
        // Any exception leaves compressedStr as "", so a failure and blank input both return an
        // empty string.
        return (null == compressedStr) ? "" : compressedStr;
    }

    /**
     * 对内容进行Gzip压缩，在压缩数据前加上4字节小端序的源字符串长度，再进行URL安全的base64编码
     *
     * @param str 待压缩的源字符串
     * @return base64编码后的字符串，异常则返回空字符串
     */
    public static String gzipBase64WithLength(String str) {
        try {
            // The prefix is the UTF-16 char count, not the UTF-8 byte count: "é" stores 1 while 2
            // bytes are compressed. Length 5 is stored as 05 00 00 00. A null str throws here and
            // returns "".
            byte[] lengthBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(str.length()).array();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(str.length());
            GZIPOutputStream compressor = new GZIPOutputStream(byteArrayOutputStream);
            compressor.write(str.getBytes("UTF-8"));
            // Closed before toByteArray so the gzip trailer is included.
            compressor.close();
            byteArrayOutputStream.close();

            byte[] result = new byte[byteArrayOutputStream.toByteArray().length + 4];
            System.arraycopy(lengthBytes, 0, result, 0, 4);
            System.arraycopy(byteArrayOutputStream.toByteArray(), 0, result, 4, byteArrayOutputStream.toByteArray().length);
            // URL_SAFE swaps + and / for - and _; without NO_WRAP, Android breaks long output into
            // lines.
            return Base64.encodeToString(result, Base64.URL_SAFE);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 安全地从Map中获取值，避免空指针异常
     */
    public static String mapOrDefault(Map<String, String> map, String key, String defaultValue) {
        if (map == null) return defaultValue;
        String value = map.get(key);
        return value == null ? defaultValue : value;
    }
    /* 检查字符串的字节中是否不含控制字符（0x00-0x1f 和 0x7f） */
    public static boolean isPrintableAscii(String val) {
        byte[] bytes = val.getBytes();
        for (int i=0; i < bytes.length; i++) {
            byte b = bytes[i];
            // Bytes are signed, so 0x80..0xFF are negative and pass both tests; only 0x00..0x1F
            // and 0x7F fail, and multi-byte UTF-8 text returns true.
            if ((b >= 0 && b < (byte)0x20) || b >= (byte)0x7f) {
                return false;
            }
        }
        return true;
    }

    /**
     * Transforms null string to empty string.
     */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String systemProperty(String key, String defaultValue) {
        try {
            // Calls the hidden android.os.SystemProperties.get(key, default) by reflection; any
            // failure, including the class being absent, falls back to defaultValue.
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class)
                    .invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue; // 异常时返回默认值
        }
    }


}
