package pdf.filter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import prop.tree.PropertyKey;
import prop.tree.PropertyMap;
import prop.tree.PropertyValue;

/**
 * 实现了标准过滤器接口，用于处理JPEG2000（JPX）编码的数据。
 * 特别地，该类针对JPXDecode过滤器进行解码操作，但当前实现不会对数据进行实际的解码，而是返回原始数据。
 */
public class JpxFilter implements StreamFilter {

    // 定义类常量，用于日志记录
    public static final Logger logger =
            LoggerFactory.getLogger(JpxFilter.class);

    /**
     * 对原始字节数据进行解码。
     * 该方法主要用于JPEG2000编码的图像数据，但当前实现未执行任何解码逻辑，直接返回原始数据。
     *
     * @param data 待解码的原始字节数据
     * @param filterName 在此实现中未使用
     * @param decodeParams 在此实现中未使用
     * @param streamDict 在此实现中未使用
     * @return 解码后的字节数据，当前实现直接返回传入的原始数据
     */
    @Override
    public byte[] decode(byte[] data, PropertyKey filterName, PropertyValue decodeParams, PropertyMap streamDict) {
        // The same array is returned untouched, so callers get JPEG2000 codestream bytes rather
        // than samples. This is logged on every call.
        logger.info("JPXDecode filter decoding into the bit map is not supported. The stream data would be left in JPEG2000 format");

        return data;
    }
}
