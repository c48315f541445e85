package unnamed;

import java.util.List;

/** The proxy URLs whose user info ProxyCredentialAuthenticator hands to the proxy that asks. */
public final class CredentialList {
    public final List<String> entries;

    public CredentialList(List<String> entries) {
        this.entries = entries;
    }
}
