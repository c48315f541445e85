package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the classes of a spider jar's DEX files that cannot load on this device: a class whose
 * superclass or interface is neither in the jar nor in this device's runtime. The map's keys are
 * simple class names (as "csp_" site apis name them), its values the reason.
 */
public final class DexCompatScanner {
    private final List<byte[]> dexes;
    private final ClassLimits limits;
    private final HashSet<String> ignored;

    public DexCompatScanner(List<byte[]> dexes, ClassLimits limits, HashSet<String> ignored) {
        this.dexes = dexes;
        this.limits = limits;
        this.ignored = ignored;
    }

    public Map<String, String> scan() {
        HashSet<String> defined = new HashSet<>();
        ArrayList<String[]> classes = new ArrayList<>();
        for (byte[] dex : dexes) {
            ByteBuffer buffer = ByteBuffer.wrap(dex).order(ByteOrder.LITTLE_ENDIAN);
            int classCount = buffer.getInt(0x60);
            int classOffset = buffer.getInt(0x64);
            for (int i = 0; i < classCount; i++) {
                int at = classOffset + i * 32;
                String type = type(buffer, buffer.getInt(at));
                defined.add(type);
                ArrayList<String> parents = new ArrayList<>();
                int superIndex = buffer.getInt(at + 8);
                if (superIndex != -1) parents.add(type(buffer, superIndex));
                int interfaces = buffer.getInt(at + 12);
                if (interfaces != 0) for (int j = 0, n = buffer.getInt(interfaces); j < n; j++) parents.add(type(buffer, buffer.getShort(interfaces + 4 + j * 2) & 0xffff));
                parents.add(0, type);
                classes.add(parents.toArray(new String[0]));
            }
        }
        LinkedHashMap<String, String> unsupported = new LinkedHashMap<>();
        for (String[] parents : classes) {
            String name = parents[0].substring(parents[0].lastIndexOf('/') + 1, parents[0].length() - 1);
            if (ignored.contains(name)) continue;
            for (int i = 1; i < parents.length; i++) {
                if (defined.contains(parents[i]) || loads(parents[i])) continue;
                unsupported.put(name, "缺少 " + parents[i].substring(1, parents[i].length() - 1).replace('/', '.'));
                break;
            }
        }
        return unsupported;
    }

    private static boolean loads(String descriptor) {
        try {
            Class.forName(descriptor.substring(1, descriptor.length() - 1).replace('/', '.'), false, DexCompatScanner.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /** The descriptor of type id {@code index}, such as "Ljava/lang/Object;". */
    private static String type(ByteBuffer dex, int index) {
        int stringIndex = dex.getInt(dex.getInt(0x44) + index * 4);
        int at = dex.getInt(dex.getInt(0x3C) + stringIndex * 4);
        while ((dex.get(at++) & 0x80) != 0) {
            // skips the length, a ULEB128
        }
        int end = at;
        while (dex.get(end) != 0) end++;
        return new String(dex.array(), at, end - at, StandardCharsets.UTF_8);
    }
}
