/*
 * A Kotlin one-argument function that holds an owner and a list, and uses its kind code to choose
 * between two actions: asking the owner's item matcher about the item, or pushing the list back
 * into the owner.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class DispatchLambda implements Function1 {
    public final int kind;
    public final ListOwner owner;
    public final List list;

    public DispatchLambda(ListOwner listOwner, List list, int kind) {
        this.kind = kind;
        this.owner = listOwner;
        this.list = list;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        List list = this.list;
        ListOwner listOwner = this.owner;
        Item item = (Item) obj;
        // Kind 0 returns the matcher's result for the item and the list. Any other kind ignores
        // the item, calls updateList, and returns of4.a.
        switch (kind) {
            case 0:
                return listOwner.itemMatcher.matches(item, list);
            default:
                ListOwner.updateList(listOwner, list);
                return of4.a;
        }
    }
}
