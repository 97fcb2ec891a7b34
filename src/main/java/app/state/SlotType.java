/*
 * Empty generic base that ItemHolder uses to bound its item type.
 */
package app.state;

public abstract class SlotType<F> {
}
