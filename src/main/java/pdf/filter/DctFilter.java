package pdf.filter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import prop.tree.PropertyKey;
import prop.tree.PropertyMap;
import prop.tree.PropertyValue;

/**
 * 实现了标准过滤器接口的DCT解码过滤器类，用于处理JPEG基线格式的图像数据。
 */
public class DctFilter implements StreamFilter {

    /**
     * 日志记录器，用于记录类的运行日志。
     */
    public static final Logger logger =
            LoggerFactory.getLogger(DctFilter.class);

    /**
     * DCT解码方法实现。
     * 不做解码，直接返回JPEG编码的原始数据。
     *
     * @param rawData 需要解码的原始数据
     * @param filterName 未使用
     * @param decodeParams 未使用
     * @param streamDict 未使用
     * @return 返回未更改的JPEG数据
     */
    @Override
    public byte[] decode(byte[] rawData, PropertyKey filterName, PropertyValue decodeParams, PropertyMap streamDict) {
        // Returns the same array as received, so callers get JPEG-compressed bytes, not pixels.
        // The log line is the only sign of this.
        logger.info("DCTDecode filter decoding into the bit map is not supported. The stream data would be left in JPEG baseline format");
        return rawData;
    }
}
