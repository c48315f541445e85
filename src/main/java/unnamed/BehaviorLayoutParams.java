/*
 * Layout parameters for a coordinator-style parent: gravity, anchor, keyline, inset edges and an
 * optional attached behavior. The attribute constructor reads these from styled attributes. When a
 * behavior class name is present, it resolves the name to a class and builds an instance through a
 * constructor cached by name. It then lets that behavior attach to these params. The copying
 * constructors take only the base size and margin fields and leave the behavior unset.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class BehaviorLayoutParams extends ViewGroup.MarginLayoutParams {
    public LayoutBehavior behavior;
    public boolean behaviorResolved = false;
    public int gravity = 0;
    public int anchorGravity = 0;
    public int keyline = -1;
    public int anchorId = -1;
    public View anchorView;
    public int insetEdge = 0;
    public int dodgeInsetEdges = 0;
    public int offsetX;
    public int offsetY;
    public boolean didBlockInteraction;
    public boolean didAcceptNestedScroll;
    public final Rect tempRect = new Rect();
    public View dodgeView;

    /**
     * Index 0 returns the interaction-blocked flag and index 1 returns the nested-scroll-accepted
     * flag. Any other index returns false.
     */
    public final boolean isBlockingInteraction(int which) {
        switch (which) {
            case 0:
                return this.didBlockInteraction;
            case 1:
                return this.didAcceptNestedScroll;
            default:
                return false;
        }
    }

    public BehaviorLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        String name;
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, CoordinatorStyleable.LAYOUT_ATTRS);
        this.gravity = styledAttributes.getInteger(0, 0);
        this.anchorId = styledAttributes.getResourceId(1, -1);
        this.anchorGravity = styledAttributes.getInteger(2, 0);
        this.keyline = styledAttributes.getInteger(6, -1);
        this.insetEdge = styledAttributes.getInt(5, 0);
        this.dodgeInsetEdges = styledAttributes.getInt(4, 0);
        // This flag records only that the attribute exists. It stays true even when the name is
        // empty and behavior remains null.
        this.behaviorResolved = styledAttributes.hasValue(3);
        if (this.behaviorResolved) {
            name = styledAttributes.getString(3);
            LayoutBehavior layoutBehavior = null;
            if (!TextUtils.isEmpty(name)) {
                // A name starting with "." gets the app package name prepended. A name with no '.'
                // (character 46) gets CoordinatorLayout.A prepended when that is non-empty. Any
                // other name is used as given.
                if (name.startsWith(".")) {
                    name = context.getPackageName() + name;
                } else if (name.indexOf(46) < 0) {
                    String str = CoordinatorLayout.A;
                    if (!TextUtils.isEmpty(str)) {
                        name = str + '.' + name;
                    }
                }
                try {
                    // The name-to-constructor map in CoordinatorLayout.C is created on first use.
                    // After that, each name needs its class lookup and constructor reflection only
                    // once per map.
                    Map map = (Map) CoordinatorLayout.C.get();
                    if (map == null) {
                        map = new HashMap();
                        CoordinatorLayout.C.set(map);
                    }
                    Constructor constructor = (Constructor) map.get(name);
                    if (constructor == null) {
                        // The class is loaded without being initialized. Its constructor must take
                        // the parameter types in CoordinatorLayout.B, and it is called with the
                        // context and attribute set.
                        Constructor constructor2 = Class.forName(name, false, context.getClassLoader())
                                .getConstructor(CoordinatorLayout.B);
                        constructor2.setAccessible(true);
                        map.put(name, constructor2);
                        constructor = constructor2;
                    }
                    layoutBehavior = (LayoutBehavior) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    // Any failure while loading or instantiating is reported, and the constructor
                    // then ends with an exception instead of returning.
                    ErrorReporter.error("Could not inflate Behavior subclass " + name, e);
                    throw null;
                }
            }
            this.behavior = layoutBehavior;
        }
        styledAttributes.recycle();
        // The behavior is told about its params only after the attributes have been read and
        // recycled.
        if (this.behavior != null) {
            this.behavior.onAttachedToLayoutParams(this);
        }
    }

    public BehaviorLayoutParams() {
        // -2 is WRAP_CONTENT, used here for both width and height.
        super(-2, -2);
    }

    public BehaviorLayoutParams(BehaviorLayoutParams params) {
        super(params);
    }

    public BehaviorLayoutParams(ViewGroup.MarginLayoutParams params) {
        super(params);
    }

    public BehaviorLayoutParams(ViewGroup.LayoutParams params) {
        super(params);
    }
}
