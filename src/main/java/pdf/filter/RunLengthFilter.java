package pdf.filter;

import java.io.ByteArrayOutputStream;

import prop.tree.InMemoryFilter;
import prop.tree.PropertyKey;
import prop.tree.PropertyMap;
import prop.tree.PropertyValue;

/**
 * Runlength编码过滤器的实现类。
 * 该类继承自InMemoryFilter，实现了解码操作，用于处理PDF文档中的流数据。
 */
public class RunLengthFilter extends InMemoryFilter {

    /**
     * 实现了解码方法，处理输入的字节数组，根据RLE编码规则解压缩数据。
     *
     * @param idata        待解码的数据
     * @param filterName   未使用
     * @param decodeParams 未使用
     * @param streamDict   用于创建输出流
     * @return 解码后的字节数组
     */
    @Override
    public byte[] decode(byte[] idata, PropertyKey filterName, PropertyValue decodeParams, PropertyMap streamDict) {
        // 初始化输出流
        ByteArrayOutputStream byteout = createOutputStream(streamDict);
        int runlength = 0; // 用于存储重复数据的长度

        // Run Length 解码
        for (int i = 0; i < idata.length; i++) {
            // The byte is read signed. 0..127 means copy the next n+1 bytes as they are, -127..-1
            // means repeat the next byte, and -128 ends the data.
            runlength = idata[i]; // 读取当前字节作为运行长度
            if (runlength == -128) {
                // -128表示结束解码
                break;
            }
            if ((runlength & 0x80) == 0) { // 如果不是重复数据，则直接复制原始数据
                runlength = runlength + 1; // 计算需要复制的数据长度
                // A literal run that reaches past the end of the input makes this write throw
                // IndexOutOfBoundsException.
                byteout.write(idata, i + 1, runlength); // 将原始数据写入输出流
                i = i + runlength; // 更新读取位置
            } else {                    // 如果是重复数据，则复制重复的字节
                ++i; // 更新读取位置，准备读取重复的字节
                // The count is 257 minus the unsigned byte. For example, 0xFF gives 2 copies and
                // 0x81 gives 128.
                runlength = 257 - (runlength & 0xff);  // rl is allready < 0
                for (int j = 0; j < runlength; j++) {
                    byteout.write(idata[i]); // 将重复的字节写入输出流
                }
            }
        }
        return byteout.toByteArray(); // 返回解码后的字节数组
    }
}
