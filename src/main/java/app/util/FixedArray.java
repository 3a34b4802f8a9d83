package app.util;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import items.Item;
import items.ItemGroup;

/**
 * 一个有固定size的类
 * 
 * @param <K> the element type
 */
public final class FixedArray<K extends Item> implements ItemGroup<K> {
	/**
	 * The array is a clone made at construction, so later writes to the caller's array do not show
	 * here; writes through this field do.
	 */
	public final K[] items;

	/**
	 * 构造函数，行列参数未使用，仅复制项目数组
	 * 
	 * @param rows 行数
	 * @param columns 列数
	 * @param items 项目列表
	 */
	public FixedArray(int baseRow, int baseColumn, int rows, int columns, K[] items) {
		this.items = items.clone();
	}

	/**
	 * 静态函数来按2D数组构造1D数组
	 * 
	 * @param <B> the generic type
	 * @param baseRow 行偏移
	 * @param baseColumn 列偏移
	 * @param rows 总行数
	 * @param columns 列数
	 * @param list 元素列表
	 * @param clazz 元素的类类型B
	 * @return FixedArray实例。如果rows*columns与列表大小不一致，则引发IllegalArgumentException
	 */
	public static <B extends Item> FixedArray<B> fromList(int baseRow, int baseColumn, int rows, int columns, List<B> list, Class<B> clazz) {
		
		int length = list.size();
		// rows and columns are only used for this check: 2 rows by 3 columns needs a list of
		// exactly 6.
		if (rows * columns != length) {
			throw new IllegalArgumentException("Array size mismatch.");
		}

		// A typed array built from clazz lets toArray fill it in place, since the length already
		// equals the list size.
		@SuppressWarnings("unchecked")
		B[] array = (B[])java.lang.reflect.Array.newInstance(clazz, length);
		list.toArray(array);
		
		return new FixedArray<>(baseRow, baseColumn, rows, columns, array);
	}

	@Override
	public Iterator<K> iterator() {
	    // Iterates the live array in index order; nulls in it are yielded as they are.
	    return Stream.of(items).iterator();
	}
}
