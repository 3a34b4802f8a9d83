package pdf.filter;

import java.io.ByteArrayOutputStream;

import prop.tree.InMemoryFilter;
import prop.tree.PropertyKey;
import prop.tree.PropertyMap;
import prop.tree.PropertyValue;

/**
 * 这个类继承自 InMemoryFilter，负责处理 LZW 解码。它是 PDF 过滤器的一部分，用于解码采用 LZW 算法压缩的数据。
 */
public class LzwFilter extends InMemoryFilter {

    /**
     * 使用LZW解码算法对输入的字节数组（idata）进行解码，并将解码后的结果写入到输出流（byteout）中。
     *
     * @param idata   需要解码的LZW编码数据，作为字节数组输入。
     * @param byteout 解码后的数据将被写入到该字节数组输出流中。
     * @return 返回输出流中的解码数据。
     */
    public static byte[] decodeLzw(byte[] idata, ByteArrayOutputStream byteout) {
        // A fresh decoder per call, because LzwDecoder keeps its table and bit position in fields.
        LzwDecoder lzw = new LzwDecoder();
        lzw.decode(idata, byteout);
        return byteout.toByteArray();
    }

    /**
     * 解码给定的字节数组。
     * 这个方法使用 LZW 算法对编码的字节数组进行解码，再交给 FlateFilter.applyPredictor 处理后返回。
     *
     * @param idata  待解码的编码字节数组
     * @param filterName   未使用
     * @param decodeParams 传给 FlateFilter.applyPredictor 的参数
     * @param streamDict   用于创建输出流
     * @return 解码后的字节数组
     */
    @Override
    public byte[] decode(byte[] idata, PropertyKey filterName, PropertyValue decodeParams, PropertyMap streamDict) {
        byte[] decodeData = decodeLzw(idata, createOutputStream(streamDict));
        // The LZW output goes through the same predictor step used by FlateFilter. decodeParams is
        // passed on unchanged.
        return FlateFilter.applyPredictor(decodeData, decodeParams);
    }

}
