package items;

/**
 * A group of items that can be walked in order.
 *
 * @param <K> the element type
 */
public interface ItemGroup<K extends Item> extends Iterable<K> {
}
