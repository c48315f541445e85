/*
 * Collects strings into the JsonArray the caller passed in; the caller keeps the array and reads
 * it after feeding texts.
 */
package unnamed;

import com.google.gson.JsonArray;

import java.util.function.Consumer;

/** Adds each text to a JSON array (kind 0). */
public final class ArrayAppender implements Consumer<String> {
    public final JsonArray out;
    public final int kind;

    public ArrayAppender(JsonArray out, int kind) {
        this.out = out;
        this.kind = kind;
    }

    @Override
    public void accept(String text) {
        // Duplicates are kept in call order; a null text is stored by Gson as JSON null.
        out.add(text);
    }
}
