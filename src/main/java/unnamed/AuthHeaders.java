package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import okhttp3.Credentials;

/** HTTP authentication headers. */
public final class AuthHeaders {

    /** One parameter of a challenge: its name, then a quoted (2) or a bare (3) value. */
    public static final Pattern PARAM_PATTERN = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))");

    private AuthHeaders() {
    }

    /** Basic credentials from URL user info "user:password". */
    public static String basic(String userInfo) {
        String[] parts = userInfo.split(":", 2);
        return Credentials.basic(parts[0], parts.length > 1 ? parts[1] : "", StandardCharsets.UTF_8);
    }
}
