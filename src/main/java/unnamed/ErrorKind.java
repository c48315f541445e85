package unnamed;

/** Why a cloud drive refused. */
public enum ErrorKind {
    AUTH, OTHER, QUOTA, SHARE_GONE, TRANSCODING
}
