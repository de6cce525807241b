/*
 * Holds one ItemDelegate reference, set at construction and left public.
 */
package unnamed;

public class ItemHolder {
    public ItemDelegate delegate;


    public ItemHolder(ItemDelegate delegate) {
        this.delegate = delegate;

    }

}
