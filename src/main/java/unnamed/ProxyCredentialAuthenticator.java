package unnamed;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public final class ProxyCredentialAuthenticator extends Authenticator {
    public final CredentialList credentials;

    public ProxyCredentialAuthenticator(CredentialList credentialList) {
        this.credentials = credentialList;
    }

    @Override
    public final PasswordAuthentication getPasswordAuthentication() {
        String requestingHost = getRequestingHost();
        // Entries are tried in list order, and the first mapped value that passes the filter wins.
        String str = (String) this.credentials.entries.stream()
                .map(new ProxyEntryMapper(requestingHost, 7))
                .filter(new ProxyEntryFilter(1))
                .findFirst()
                .orElse(null);
        // Splits at the first colon, so "user:pa:ss" gives user "user" and password "pa:ss". A
        // value without a colon gives no credentials.
        if (str != null && str.contains(":")) {
            int indexOf = str.indexOf(58);
            return new PasswordAuthentication(str.substring(0, indexOf), str.substring(indexOf + 1).toCharArray());
        }
        return null;
    }
}
