package unnamed;

import com.tornerix.android.tv.bean.Config;

/** The VOD config address the app loaded last. */
public final class ServerAddress {

    private ServerAddress() {
    }

    public static String current() {
        return Config.find(0).getUrl();
    }
}
