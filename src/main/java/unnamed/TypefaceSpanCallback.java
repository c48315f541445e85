/*
 * Receives the result of a typeface request: on success it applies the stored style to the
 * typeface, saves it in the text state and sets the state's flag before forwarding it. On failure
 * it sets the same flag and forwards the integer code.
 */
package unnamed;

import android.graphics.Typeface;

public final class TypefaceSpanCallback extends ob3 {
    public final v44 textState;
    public final e81 callback;
    
    public TypefaceSpanCallback(v44 paint, e81 callback) {
        this.textState = paint;
        this.callback = callback;
    }
    
    @Override
    public final void A(Typeface typeface) {
        v44 paint = this.textState;
        // The stored value paint.d is passed as the style argument of Typeface.create, so the
        // result is a styled variant of the typeface that was received.
        Typeface create = paint.p = Typeface.create(typeface, paint.d);
        paint.n = true;
        callback.M(create, false);
    }
    
    @Override
    public final void z(int i) {
        textState.n = true;
        callback.L(i);
    }
}
