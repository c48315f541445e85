/*
 * Copies each key and count it is handed into the JSON object as a number property; a repeated key
 * overwrites the earlier value.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.util.function.BiConsumer;

/** Writes each counted reason into a JSON object (kind 0). */
public final class MapEntryConsumer implements BiConsumer<String, Integer> {
    public final JsonObject out;
    public final int kind;

    public MapEntryConsumer(JsonObject out, int kind) {
        this.out = out;
        this.kind = kind;
    }

    @Override
    public void accept(String key, Integer count) {
        out.addProperty(key, count);
    }
}
