/*
 * Decodes ASCII85 text into bytes for the PDF filter chain. decode passes the input and a stream
 * created from the stream dictionary to decodeAscii85, which turns each group of five characters
 * into four bytes.
 */
package pdf.filter;

import java.io.ByteArrayOutputStream;

import pdf.PdfException;
import pdf.io.CharClassifier;
import prop.tree.InMemoryFilter;
import prop.tree.PropertyKey;
import prop.tree.PropertyMap;
import prop.tree.PropertyValue;

/**
 * 这是一个ASCII85过滤器，用于解码ASCII85编码的字节数组。
 * ASCII85是一种二进制到文本编码方案，常用于PDF文件格式中。
 */
public class Ascii85Filter extends InMemoryFilter {
    /**
     * 自定义的ASCII85解码实现
     * 遇到'~'时停止读取，末尾不满5个字符的分组也会被解码输出
     *
     * @param idata   需要解码的ASCII85编码数据
     * @param byteout 解码结果的输出流
     * @return 解码后的字节数组
     */
    public static byte[] decodeAscii85(byte[] idata, ByteArrayOutputStream byteout) {
        // 解码过程的实现逻辑
        char c;
        int character = 0;
        int[] ascii = new int[5];
        int state = 0;
        for (int i = 0; i < idata.length; i++) {
            c = (char) (idata[i] & 0xff);
            if (c == '~') {
                break;
            }
            if (CharClassifier.isWhitespace(c)) {
                continue;
            }
            // 'z' stands for four zero bytes only between groups; inside a group it falls through
            // to the range check, and since 'z' is above 'u' it throws.
            if (c == 'z' && state == 0) {
                byteout.write(0);
                byteout.write(0);
                byteout.write(0);
                byteout.write(0);
                continue;
            }
            if (c < '!' || c > 'u') {
                throw new PdfException("Illegal character in ASCII85Decode.");
            }
            // Each character maps to 0..84 by subtracting '!'.
            ascii[state++] = (c - '!');
            if (state == 5) {
                state = 0;
                character = 0;
                // Base-85 accumulation; overflow past 32 bits wraps, and only the low 32 bits are
                // written. Example: "87cUR" gives 23, 22, 66, 52, 49, summing to 1214606444 =
                // 0x48656C6C, written as bytes 48 65 6C 6C.
                for (int k = 0; k < 5; k++) {
                    character = character * 85 + ascii[k];
                }
                byteout.write((byte) (character >> 24));
                byteout.write((byte) (character >> 16));
                byteout.write((byte) (character >> 8));
                byteout.write((byte) character);
            }
        }
        // A partial group of n characters yields n - 1 bytes; a single leftover character (state
        // 1) writes nothing.
        if (state == 2) {
            byteout.write((byte) ((ascii[0] * 85 * 85 * 85 * 85 + ascii[1] * 85 * 85 * 85 + 85 * 85 * 85 + 85 * 85 + 85) >> 24));
        } else if (state == 3) {
            character = ascii[0] * 85 * 85 * 85 * 85 + ascii[1] * 85 * 85 * 85 + ascii[2] * 85 * 85 + 85 * 85 + 85;
            byteout.write((byte) (character >> 24));
            byteout.write((byte) (character >> 16));
        } else if (state == 4) {
            character = ascii[0] * 85 * 85 * 85 * 85 + ascii[1] * 85 * 85 * 85 + ascii[2] * 85 * 85 + ascii[3] * 85 + 85;
            byteout.write((byte) (character >> 24));
            byteout.write((byte) (character >> 16));
            byteout.write((byte) (character >> 8));
        }
        return byteout.toByteArray();
    }

    /**
     * 解码操作
     * 该方法通过调用decodeAscii85实现，对给定的字节数组input执行ASCII85解码
     *
     * @param input  待解码的字节数组
     * @param filterName   未使用
     * @param decodeParams 未使用
     * @param streamDict   用于创建输出流
     * @return 解码后的字节数组
     */
    @Override
    public byte[] decode(byte[] input, PropertyKey filterName, PropertyValue decodeParams, PropertyMap streamDict) {
        return decodeAscii85(input, createOutputStream(streamDict));
    }
}
