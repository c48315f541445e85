package unnamed;

/** Why a cloud-drive share could not be opened. */
public enum ShareError {
    SHARE_GONE
}
