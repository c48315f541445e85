/*
 * A parcelable record for one DRM scheme: its UUID, an optional MIME type, a license URL passed
 * through StringNormalizer, and an optional byte payload. The main constructor rejects a null UUID
 * or URL. The Parcel constructor rebuilds an entry from what writeToParcel writes, in the same
 * order. Equality compares payload bytes by content, and the hash is computed once and cached.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

public final class DrmSchemeEntry implements Parcelable {
    public static final Creator<DrmSchemeEntry> CREATOR = new ParcelCreator(11);
    public int cachedHash;
    public final UUID uuid;
    public final String mimeType;
    public final String licenseUrl;
    public final byte[] data;

    public DrmSchemeEntry(UUID uuid, String mimeType, String licenseUrl, byte[] data) {
        Objects.requireNonNull(uuid);
        this.uuid = uuid;
        this.mimeType = mimeType;
        Objects.requireNonNull(licenseUrl);
        this.licenseUrl = StringNormalizer.normalize(licenseUrl);
        this.data = data;
    }

    /**
     * Must read in exactly the order writeToParcel writes: UUID high bits, low bits, MIME type,
     * URL, then payload.
     */
    public DrmSchemeEntry(Parcel in) {
        this.uuid = new UUID(in.readLong(), in.readLong());
        this.mimeType = in.readString();
        this.licenseUrl = in.readString();
        this.data = in.createByteArray();
    }

    public final boolean hasData() {
        return this.data != null;
    }

    public final boolean supportsUuid(UUID uuid) {
        // An entry whose UUID equals DrmUuids.ANY matches every argument; otherwise the argument
        // must equal this UUID, and a null argument then throws.
        return DrmUuids.ANY.equals(this.uuid) || uuid.equals(this.uuid);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = false;
        if ((obj instanceof DrmSchemeEntry)) {
            if (obj == this) {
                z = true;
            } else {
                DrmSchemeEntry other = (DrmSchemeEntry) obj;
                if (Objects.equals(this.mimeType, other.mimeType) && Objects.equals(this.licenseUrl, other.licenseUrl) && Objects.equals(this.uuid, other.uuid) && Arrays.equals(this.data, other.data)) {
                    z = true;
                }
            }
        }
        return z;
    }

    @Override
    public final int hashCode() {
        // Zero marks the cache as empty, so a hash that really comes out as zero is recomputed on
        // every call.
        if (this.cachedHash == 0) {
            String str = this.mimeType;
            this.cachedHash = Arrays.hashCode(this.data) + RecordHelper.mix(((this.uuid.hashCode() * 31) + (str == null ? 0 : str.hashCode())) * 31, 31, this.licenseUrl);
        }
        return this.cachedHash;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uuid.getMostSignificantBits());
        dest.writeLong(this.uuid.getLeastSignificantBits());
        dest.writeString(this.mimeType);
        dest.writeString(this.licenseUrl);
        dest.writeByteArray(this.data);
    }
}
