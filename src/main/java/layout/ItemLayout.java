package layout;

/**
 * The layout an item is measured for.
 */
public class ItemLayout {
}
