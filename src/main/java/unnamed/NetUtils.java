package unnamed;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** The device's address on its network. */
public final class NetUtils {

    private NetUtils() {
    }

    /** The first IPv4 address that is not loopback, or the loopback address when there is none. */
    public static String getIp() {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            // no interface list: fall back to loopback
        }
        return "127.0.0.1";
    }
}
