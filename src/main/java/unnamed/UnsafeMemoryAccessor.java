/*
 * Reads and writes bytes and booleans through UnsafeUtil helpers, choosing the big-endian or
 * little-endian variant from UnsafeUtil.bigEndian on each call. Floats and doubles are carried as
 * raw int and long bits through the inherited int and long accessors. Every switch on mode runs
 * the same code in each branch, so the value of mode does not change the results here. isUnaligned
 * returns false for every mode.
 */
package unnamed;

import sun.misc.Unsafe;

/** Reads and writes primitive values through {@link Unsafe}. */
public final class UnsafeMemoryAccessor extends UnsafeAccessBase {

  /**
   * mode is assigned after the superclass constructor has run.
   */
  public UnsafeMemoryAccessor(Unsafe source, int kind) {
    super(source);
    mode = kind;
  }

  public final int mode;


  @Override
  public final void putByte(Object target, long byteOffset, byte value) {
    switch (mode) {
      case 0:
        // The byte order flag is read on every call, not cached in this instance.
        if (UnsafeUtil.bigEndian) {
          UnsafeUtil.putByteBigEndian(target, byteOffset, value);
        } else {
          UnsafeUtil.putByteLittleEndian(target, byteOffset, value);
        }
        break;
      default:
        if (UnsafeUtil.bigEndian) {
          UnsafeUtil.putByteBigEndian(target, byteOffset, value);
        } else {
          UnsafeUtil.putByteLittleEndian(target, byteOffset, value);
        }
    }
  }

  @Override
  public final void putBoolean(Object target, long byteOffset, boolean value) {
    switch (mode) {
      case 0:
        if (UnsafeUtil.bigEndian) {
          // true is written as byte 1 and false as byte 0.
          UnsafeUtil.putByteBigEndian(target, byteOffset, (byte) (value ? 1 : 0));
        } else {
          UnsafeUtil.putByteLittleEndian(target, byteOffset, (byte) (value ? 1 : 0));
        }
        break;
      default:
        if (UnsafeUtil.bigEndian) {
          UnsafeUtil.putByteBigEndian(target, byteOffset, (byte) (value ? 1 : 0));
        } else {
          UnsafeUtil.putByteLittleEndian(target, byteOffset, (byte) (value ? 1 : 0));
        }
    }

  }

  @Override
  public final boolean isUnaligned() {
    switch (mode) {
      case 0:
        return false;
      default:
        return false;
    }

  }

  @Override
  public final byte getByte(long position, Object buffer) {
    switch (mode) {
      case 0:
        return UnsafeUtil.bigEndian ? UnsafeUtil.getByteBigEndian(position, buffer) : UnsafeUtil.getByteLittleEndian(position, buffer);
      default:
        return UnsafeUtil.bigEndian ? UnsafeUtil.getByteBigEndian(position, buffer) : UnsafeUtil.getByteLittleEndian(position, buffer);
    }

  }

  @Override
  public final boolean getBoolean(long position, Object buffer) {
    switch (mode) {
      case 0:
        // Any nonzero byte reads as true, not only 1.
        return UnsafeUtil.bigEndian ? UnsafeUtil.getByteBigEndian(position, buffer) != 0 : UnsafeUtil.getByteLittleEndian(position, buffer) != 0;
      default:
        return UnsafeUtil.bigEndian ? UnsafeUtil.getByteBigEndian(position, buffer) != 0 : UnsafeUtil.getByteLittleEndian(position, buffer) != 0;
    }

  }

  @Override
  public final float getFloat(long position, Object buffer) {
    switch (mode) {
      case 0:
        // The int bits are reinterpreted as a float, so 0x3F800000 reads as 1.0f.
        return Float.intBitsToFloat(getInt(position, buffer));
      default:
        return Float.intBitsToFloat(getInt(position, buffer));
    }

  }

  @Override
  public final void putFloat(Object target, long byteOffset, float value) {
    switch (mode) {
      case 0:
        // The inherited putInt takes the offset before the target, while putLong takes the target
        // first.
        putInt(byteOffset, target, Float.floatToIntBits(value));
        break;
      default:
        putInt(byteOffset, target, Float.floatToIntBits(value));
    }

  }

  @Override
  public final double getDouble(long position, Object buffer) {
    switch (mode) {
      case 0:
        // The long bits are reinterpreted as a double, so 0x3FF0000000000000 reads as 1.0.
        return Double.longBitsToDouble(getLong(position, buffer));
      default:
        return Double.longBitsToDouble(getLong(position, buffer));
    }

  }

  @Override
  public final void putDouble(Object target, long byteOffset, double value) {
    switch (mode) {
      case 0:
        putLong(target, byteOffset, Double.doubleToLongBits(value));
        break;
      default:
        putLong(target, byteOffset, Double.doubleToLongBits(value));
    }

  }

}
