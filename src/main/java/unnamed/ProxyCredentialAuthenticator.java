/*
 * Answers JDK authentication requests using the credential list. It takes the first value produced
 * by mapping each entry against the requesting host and then filtering. That value is split at its
 * first colon into a user name and a password.
 */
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
        String credential = this.credentials.entries.stream()
                .map(new ProxyEntryMapper(requestingHost, 7))
                .filter(new ProxyEntryFilter(1))
                .findFirst()
                .orElse(null);
        // No result, or a result without a colon, returns null, so no credentials are offered. A
        // value of "bob:pa:ss" gives user "bob" and password "pa:ss".
        if (credential != null && credential.contains(":")) {
            int colon = credential.indexOf(':');
            return new PasswordAuthentication(credential.substring(0, colon), credential.substring(colon + 1).toCharArray());
        }
        return null;
    }
}
