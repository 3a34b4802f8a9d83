package pdf.filter;

import java.io.ByteArrayOutputStream;

import pdf.PdfException;
import pdf.io.CharClassifier;
import pdf.io.HexDigits;
import prop.tree.InMemoryFilter;
import prop.tree.PropertyKey;
import prop.tree.PropertyMap;
import prop.tree.PropertyValue;

/**
 * AsciiHexFilter 类是一个过滤类，用于将十六进制的 ASCII 字节解码为字节数组。
 * 这个类继承自 InMemoryFilter，它专门处理 ASCII 编码的十六进制数据。
 */
public class AsciiHexFilter extends InMemoryFilter {

    /**
     * 解码AsciiHex编码的字节数组。
     * 该方法将输入的AsciiHex编码的字节数组解码为原始数据。
     *
     * @param idata   输入的AsciiHex编码的字节数组。
     * @param byteout 用于输出解码后的数据的ByteArrayOutputStream。
     * @return 解码后的原始数据字节数组。
     */
    public static byte[] decodeAsciiHex(byte[] idata, ByteArrayOutputStream byteout) {
        // 初始化状态变量
        boolean firstDigit = true; // 是否为第一个数字
        // Whitespace may separate the two digits of a pair, so "4 F" decodes to 0x4F.
        char c;
        int digit1 = 0;
        int digit2;
        // 遍历输入字节数组
        for (int i = 0; i < idata.length; i++) {
            c = (char) (idata[i] & 0xff);
            // 遇到结束符'>'时停止
            if (c == '>') {
                break;
            }
            // 跳过空白字符
            if (CharClassifier.isWhitespace(c)) {
                continue;
            }
            // 将字符转换为数字
            digit2 = HexDigits.digitValue(c);
            // Any non-hex, non-whitespace character aborts the whole stream with an exception
            // instead of being skipped.
            if (digit2 == -1) {
                throw new PdfException("illegal character in ASCIIHexDecode.");
            }
            // 处理数字逻辑
            if (firstDigit) {
                digit1 = digit2; // 存储第一个数字
            } else {
                digit1 = digit1 << 4; // 将第一个数字左移4位
                // For example, '4' then 'f' gives (4 << 4) + 15 = 0x4F.
                digit1 = digit1 + digit2; // 将第二个数字加到结果中
                byteout.write((byte) digit1); // 将解码后的字节写入输出流
            }
            firstDigit = !firstDigit; // 切换是否为第一个数字的状态
        }

        // 处理不完整的数字对
        if (!firstDigit) {
            // With an odd digit count, the last digit becomes the high nibble, as if followed by
            // 0. For example, "A" gives 0xA0.
            digit1 = digit1 << 4; // 如果最后一个字符不完整，则将其左移4位
            byteout.write((byte) digit1);
        }

        return byteout.toByteArray(); // 返回解码后的字节数组
    }

    /**
     * 解码AsciiHex编码的数据。
     * 该方法用于将AsciiHex编码的字节数组解码为原始数据。
     *
     * @param idata   待解码的AsciiHex编码的字节数组。
     * @param filterName   在此方法中未使用。
     * @param decodeParams 在此方法中未使用。
     * @param streamDict   用于创建输出流。
     * @return 返回解码后的数据的字节数组。
     */
    @Override
    public byte[] decode(byte[] idata, PropertyKey filterName, PropertyValue decodeParams, PropertyMap streamDict) {
        // 调用decodeAsciiHex方法来实现解码功能
        return AsciiHexFilter.decodeAsciiHex(idata, createOutputStream(streamDict));
    }
}
