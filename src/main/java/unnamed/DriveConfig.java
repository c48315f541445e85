/*
 * Holds one drive's settings as final strings, all set once by the constructor, so a config is
 * never altered after it is built. Drives differ only in these values. Nothing is checked here, so
 * a null or empty value reaches whatever reads the field.
 */
package unnamed;

/** What tells the Quark and UC drives apart: their hosts, query, QR client and the cookie that marks a session. */
public final class DriveConfig {
    public final String id;
    public final String name;
    public final String apiBase;
    public final String query;
    public final String origin;
    public final String qrBase;
    public final String clientId;
    public final String qrUrlFormat;
    public final String accountUrl;
    public final String redirectQuery;
    public final String altApiBase;
    public final String cookieName;

    public DriveConfig(String id, String name, String apiBase, String query, String origin, String qrBase, String clientId,
                       String qrUrlFormat, String accountUrl, String redirectQuery, String altApiBase, String cookieName) {
        this.id = id;
        this.name = name;
        this.apiBase = apiBase;
        this.query = query;
        this.origin = origin;
        this.qrBase = qrBase;
        this.clientId = clientId;
        this.qrUrlFormat = qrUrlFormat;
        this.accountUrl = accountUrl;
        this.redirectQuery = redirectQuery;
        this.altApiBase = altApiBase;
        this.cookieName = cookieName;
    }
}
