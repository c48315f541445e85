/*
 * Lists the kinds of cryptographic operation, ending with ANY.
 */
package unnamed;

public enum CryptoOperation {
    AGREEMENT,
    ENCRYPTION,
    DECRYPTION,
    KEYGEN,
    SIGNING,
    VERIFYING,
    AUTHENTICATION,
    VERIFICATION,
    PRF,
    ANY;

    CryptoOperation() {
    }
}
