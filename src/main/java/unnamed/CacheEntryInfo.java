/*
 * Immutable description of one cached file: its name, MIME type, size in bytes, an etag and a
 * source, the last two stored as empty strings when null is passed.
 */
package unnamed;

public final class CacheEntryInfo {
    public final String fileName;
    public final String mimeType;
    public final String etag;
    public final String source;
    public final long sizeBytes;

    public CacheEntryInfo(long sizeBytes, String fileName, String mimeType, String etag, String source) {
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.etag = etag == null ? "" : etag;
        this.source = source == null ? "" : source;
        this.sizeBytes = sizeBytes;
    }

}
