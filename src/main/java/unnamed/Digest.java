/*
 * Declares a digest contract: feed bytes, write the result into an array, reset, and report the
 * result length.
 */
package unnamed;

public interface Digest {
    
    void copyFrom(hw other);
    
    
    void update(byte input);
    
    
    void update(byte[] in, int inOff, int len);
    
    
    int finish(byte[] out);
    
    
    void reset();
    
    
    int getDigestLength();
}
