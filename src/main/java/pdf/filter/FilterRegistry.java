/*
 * Builds, once at class load, a read-only table from PDF filter-name keys to decoder instances;
 * getFilters returns this same shared map on every call.
 */
package pdf.filter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import prop.tree.PropertyKey;

public final class FilterRegistry {
    /**
     * 此映射存储了PDF过滤器类型到相应过滤器实现的映射。<br>
     * 主要用于快速查找和处理不同的字节编码或压缩方式。<br>
     * 不可变的特性确保了映射内容的线程安全性。
     */
    public static final Map<PropertyKey, StreamFilter> FILTERS;

    static {
        Map<PropertyKey, StreamFilter> map = new HashMap<PropertyKey, StreamFilter>();
        map.put(PropertyKey.FLATE_DECODE, new FlateFilter());
        // The full and short names of one filter each get their own instance.
        map.put(PropertyKey.FLATE_DECODE_SHORT, new FlateFilter());
        // ASCIIHex过滤器
        map.put(PropertyKey.ASCII_HEX_DECODE, new AsciiHexFilter());
        map.put(PropertyKey.ASCII_HEX_DECODE_SHORT, new AsciiHexFilter());
        // ASCII85过滤器
        map.put(PropertyKey.ASCII85_DECODE, new Ascii85Filter());
        map.put(PropertyKey.ASCII85_DECODE_SHORT, new Ascii85Filter());
        // LZW过滤器
        map.put(PropertyKey.LZW_DECODE, new LzwFilter());
        // LZW, JBIG2, CCITT fax, run-length, DCT and JPX are registered under one key each, with
        // no short form here.
        map.put(PropertyKey.JBIG2_DECODE, new Jbig2Filter());
        map.put(PropertyKey.CCITT_FAX_DECODE, new CcittFaxFilter());
        // RunLength过滤器
        map.put(PropertyKey.RUN_LENGTH_DECODE, new RunLengthFilter());
        // DCT过滤器
        map.put(PropertyKey.DCT_DECODE, new DctFilter());
        // JPX过滤器
        map.put(PropertyKey.JPX_DECODE, new JpxFilter());
        // The wrapper rejects writes; the HashMap behind it stays local to this block.
        FILTERS = Collections.unmodifiableMap(map);
    }

    /**
     * 获取过滤器列表。
     * 此方法返回一个只读的过滤器映射，该映射用于管理PDF文档处理过程中使用的所有过滤器。
     * 由于返回的Map是不可变的，因此可以安全地在多线程环境中使用。
     *
     * @return 一个Map，其中包含PDF文档处理所需的键-过滤器值对。过滤器值是StreamFilter类型。
     */
    public static Map<PropertyKey, StreamFilter> getFilters() {
        // 返回一个不可修改的过滤器映射，以确保线程安全性
        return FILTERS;
    }

}
