/*
 * Builds a byte key for a class reference and its constant arguments, adding each to the pool k of
 * a ClassFileWriter as it goes. The key holds the class's pool index, the argument count, then one
 * pool index per argument, each in a two-byte slot. equals and hashCode compare only these bytes,
 * so entries built with one pool from the same class and arguments match in hash-based
 * collections.
 */
package unnamed;

import java.util.Arrays;

import org.mozilla.classfile.ClassFileWriter;

public final class ConstantPoolEntry {
    public final byte[] bytes;

    public ConstantPoolEntry(ClassFileWriter classFileWriter, ClassRef classRef, Object... args) {
        int length = args.length;
        // Four header bytes plus two per argument: three arguments give 10 bytes, with argument i
        // at offset 4 + 2i.
        byte[] buffer = new byte[(length * 2) + 4];
        this.bytes = buffer;
        ClassFileWriter.I(classFileWriter.k.addClassRef(classRef), 0, buffer);
        ClassFileWriter.I(args.length, 2, this.bytes);
        for (int i = 0; i < args.length; i++) {
            int index;
            ClassConstantPool constantPool = classFileWriter.k;
            Object obj = args[i];
            // Throws NullPointerException before any constant is added if the writer has no pool.
            constantPool.getClass();
            if ((obj instanceof Integer) || (obj instanceof Byte) || (obj instanceof Short)) {
                index = constantPool.addInt(((Number) obj).intValue());
            } else if (obj instanceof Character) {
                index = constantPool.addInt(((Character) obj).charValue());
            } else if (obj instanceof Boolean) {
                index = constantPool.addInt(((Boolean) obj).booleanValue() ? 1 : 0);
            } else if (obj instanceof Float) {
                float floatValue = (Float) obj;
                constantPool.ensure(5);
                // A float is written into the pool here: tag byte 4, its four bit bytes through J,
                // its type in poolTypes, and the current topIndex as its index.
                constantPool.pool[constantPool.top++] = 4;
                int floatBits = Float.floatToIntBits(floatValue);
                byte[] pool = constantPool.pool;
                constantPool.top = ClassFileWriter.J(floatBits, constantPool.top, pool);
                constantPool.poolTypes.put(constantPool.topIndex, (byte) 4);
                index = constantPool.topIndex++;
            } else if (obj instanceof Long) {
                index = constantPool.addLong((Long) obj);
            } else if (obj instanceof Double) {
                index = constantPool.addDouble((Double) obj);
            } else if (obj instanceof String) {
                index = constantPool.addString((String) obj);
            } else if (obj instanceof ClassRef) {
                index = constantPool.addClassRef((ClassRef) obj);
            } else {
                ErrorLog.report("value ".concat(String.valueOf(obj)));
                // Any other argument type is reported, then construction ends with a
                // NullPointerException.
                throw null;
            }
            ClassFileWriter.I(index, (i * 2) + 4, this.bytes);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof ConstantPoolEntry) && Arrays.equals(this.bytes, ((ConstantPoolEntry) obj).bytes);
    }

    @Override
    public final int hashCode() {
        // XOR with -1 flips every bit, so equal byte arrays still give equal hashes.
        return Arrays.hashCode(this.bytes) ^ -1;
    }
}
