/*
 * Collects pairs of state set and drawable into two parallel arrays that share one index and the
 * size count, then wraps the builder in a BuiltStateList. initialize must run before addState,
 * which grows both arrays together by ten slots whenever they are full.
 */
package unnamed;

import android.util.StateSet;

public final class StateListBuilder {
    public DrawableHolder defaultState;
    public int[][] stateSets;
    public DrawableHolder[] drawables;
    public int size;
    public StateNode cacheE;
    public StateNode cacheF;
    public StateNode cacheG;
    public StateNode cacheH;

    /**
     * StateSet.WILD_CARD is an empty array, so this first entry also becomes defaultState.
     */
    public StateListBuilder(DrawableHolder defaultDrawable) {
        this.initialize();
        this.addState(StateSet.WILD_CARD, defaultDrawable);
    }

    public final void addState(int[] stateSet, DrawableHolder drawable) {
        // The first added entry, or any entry with an empty state set, replaces defaultState, so a
        // later wildcard overrides an earlier default.
        if (this.size == 0 || stateSet.length == 0) {
            this.defaultState = drawable;
        }
        // At size 10 with capacity 10, both arrays are copied into new arrays of length 20, so
        // index size stays valid in each.
        if (this.size >= this.stateSets.length) {
            int newSize = this.size + 10;
            int[][] newStateSets = new int[newSize][];
            System.arraycopy(this.stateSets, 0, newStateSets, 0, this.size);
            this.stateSets = newStateSets;
            DrawableHolder[] newDrawables = new DrawableHolder[newSize];
            System.arraycopy(this.drawables, 0, newDrawables, 0, this.size);
            this.drawables = newDrawables;
        }
        this.stateSets[this.size] = stateSet;
        this.drawables[this.size] = drawable;
        ++this.size;
    }

    /**
     * Returns null while no state has been added.
     */
    public final BuiltStateList buildState() {
        BuiltStateList stateList = null;
        if (this.size != 0) {
            stateList = new BuiltStateList(this);
        }
        return stateList;
    }

    public final void initialize() {
        this.defaultState = new DrawableHolder();
        this.stateSets = new int[10][];
        this.drawables = new DrawableHolder[10];
    }

    /**
     * Leaves the arrays null, so initialize must be called before addState.
     */
    public StateListBuilder() {}
}
