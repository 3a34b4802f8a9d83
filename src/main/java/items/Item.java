package items;

/**
 * An element that can be held in an item group such as app.util.FixedArray.
 */
public interface Item {
}
