/*
 * Settings with fixed defaults: the default charset, base syntax, position tracking on, sizes from
 * 1 to 30, and step 1. clone copies the whole object, then sets charset and syntax again by
 * looking each up by name. If clone is refused, it reports the exception and returns null, so
 * callers must handle null.
 */
package unnamed;

import java.nio.charset.Charset;

public final class ParseSettings implements Cloneable {
    public SyntaxMode syntax = SyntaxMode.base;
    /**
     * Final and set only in the constructor, so every instance and every clone has step 1.
     */
    public final int step;

    public Charset charset;

    public final boolean trackPosition;
    public final int minSize;
    public final int maxSize;

    public ParseSettings() {
        charset = DefaultCharsets.DEFAULT;

        trackPosition = true;
        minSize = 1;
        maxSize = 30;
        step = 1;
    }

    @Override
    public ParseSettings clone() {
        ParseSettings copy;
        try {
            copy = (ParseSettings) super.clone();
        } catch (CloneNotSupportedException e) {
            Log2.report(e);
            return null;
        }
        // Charset.forName on the same name gives the copy a charset looked up afresh rather than
        // the reference shallow-copied from the original.
        copy.charset = Charset.forName(this.charset.name());
        copy.syntax = SyntaxMode.valueOf(this.syntax.name());
        return copy;
    }
}
