/*
 * Holds an array of SlotType items; getItems returns that same array.
 */
package app.state;

public abstract class ItemHolder<S extends SlotType<?>> {

    public S[] items;

    public final S[] getItems() {
        return items;
    }
}
