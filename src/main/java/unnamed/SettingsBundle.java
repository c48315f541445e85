/*
 * Holds a ConfigDialog together with an item list and its listener, so the three can be passed
 * along as one object.
 */
package unnamed;

public final class SettingsBundle {

    public final ConfigDialog dialog;

    public final ItemList items;

    public final ItemListener listener;

    public SettingsBundle(ConfigDialog dialog, ItemList items, ItemListener listener) {
        this.dialog = dialog;
        this.items = items;
        this.listener = listener;
    }
}
