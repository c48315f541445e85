/*
 * Keeps a map of entries in memory, loaded once from a JSON file and written back whole by save.
 * Loading never throws: a missing, unreadable or malformed file, or one holding JSON null, yields
 * an empty HashMap. Callers change entries directly and then call save to persist them. median is
 * a standalone helper over lists of numbers.
 */
package unnamed;

import com.google.gson.Gson;

import j$.io.FileRetargetClass;
import j$.nio.file.Files;
import j$.nio.file.StandardCopyOption;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JsonFileStore {
    public final File file;
    public final Map entries;

    public JsonFileStore(File object) {
        this.file = object;
        Map map;
        try {
            if (!object.isFile()) {
                map = new HashMap();
            } else {
                map = (Map)new Gson().fromJson(new String(Files.readAllBytes(FileRetargetClass.toPath(object)), StandardCharsets.UTF_8), new EntriesTypeToken().getType());
                if (map == null) {
                    map = new HashMap();
                }
            }
        } catch (IOException | RuntimeException e) {
            // unreadable or malformed file starts empty
            map = new HashMap();
        }
        this.entries = map;
    }

    /**
     * Returns 0 for a null list, an empty list, or a list holding only nulls. Otherwise it sorts
     * the values and returns the one at index size/2, so five values give index 2 and four values
     * also give index 2, the third in sorted order.
     */
    public static long median(List list) {
        if (list == null) return 0L;
        if (list.isEmpty()) return 0L;
        ArrayList arrayList = new ArrayList();
        for (Object element : list) {
            Number number = (Number)element;
            if (number == null) continue;
            // Values are widened to long, so longValue truncates any fractional Numbers.
            arrayList.add(Long.valueOf(number.longValue()));
        }
        if (arrayList.isEmpty()) {
            return 0L;
        }
        arrayList.sort(new IndexedComparator(29));
        return (Long)arrayList.get(arrayList.size() / 2);
    }

    public final void save() throws IOException {
        File file = this.file;
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        // write to a temporary file first, then replace atomically
        File tempFile = new File(file.getPath() + "." + System.nanoTime() + ".tmp");
        try {
            Files.write(FileRetargetClass.toPath(tempFile), new Gson().toJson(this.entries).getBytes(StandardCharsets.UTF_8));
            Files.move(FileRetargetClass.toPath(tempFile), FileRetargetClass.toPath(file), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            return;
        }
        finally {
            // Runs on both success and failure. After a successful move the temporary file no
            // longer exists and delete does nothing; after a failed write or move it removes the
            // leftover file.
            tempFile.delete();
        }
    }
}
