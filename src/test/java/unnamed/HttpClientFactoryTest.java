/*
 * One test starts a local NanoHTTPD server that protects /secret with Digest authentication for
 * user:pw. It checks that HttpClientFactory's client answers the challenge using the credentials
 * in the URL, reuses them for a later URL on the same host without credentials, and gets 401 when
 * the URL carries a wrong password.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fi.iki.elonen.NanoHTTPD;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpClientFactoryTest {

    /** A server that answers /secret only to a right Digest answer for user:pw, and challenges anything else. */
    private static final class DigestServer extends NanoHTTPD {
        DigestServer() throws Exception {
            // Port 0 lets the system pick a free port, read back with getListeningPort.
            super("127.0.0.1", 0);
            start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        }

        @Override
        public Response serve(IHTTPSession session) {
            String auth = session.getHeaders().getOrDefault("authorization", "");
            // The expected answer is recomputed from fixed realm "r", nonce "n", nonce count
            // 00000001 and qop auth. Only the cnonce comes from the client's header. Without a
            // cnonce in the header, replaceAll leaves the whole header as the cnonce, so the
            // answer cannot match.
            String ha1 = HashUtil.digestHex("user:r:pw");
            String ha2 = HashUtil.digestHex("GET:/secret");
            String cnonce = auth.replaceAll(".*cnonce=\"([^\"]*)\".*", "$1");
            String expected = HashUtil.digestHex(ha1 + ":n:00000001:" + cnonce + ":auth:" + ha2);
            if (auth.startsWith("Digest ") && auth.contains("response=\"" + expected + "\"")) return newFixedLengthResponse("ok");
            Response challenge = newFixedLengthResponse(Response.Status.UNAUTHORIZED, MIME_PLAINTEXT, "");
            challenge.addHeader("WWW-Authenticate", "Digest realm=\"r\", nonce=\"n\", qop=\"auth\"");
            return challenge;
        }
    }

    @Test
    public void theClientAnswersDigestChallengesWithTheUrlsCredentials() throws Exception {
        DigestServer server = new DigestServer();
        String base = "127.0.0.1:" + server.getListeningPort() + "/secret";
        // Clears the factory's client before the first request, so credentials kept by earlier
        // tests do not decide the result.
        HttpClientFactory.reset();
        try (Response response = HttpClientFactory.client().newCall(new Request.Builder().url("http://user:pw@" + base).build()).execute()) {
            assertEquals("ok", response.body().string());
        }
        // The host's credentials stay known for later requests without them; wrong ones are refused.
        try (Response response = HttpClientFactory.client().newCall(new Request.Builder().url("http://" + base).build()).execute()) {
            assertEquals(200, response.code());
        }
        try (Response response = HttpClientFactory.client().newCall(new Request.Builder().url("http://user:bad@" + base).build()).execute()) {
            assertEquals(401, response.code());
        }
        server.stop();
    }
}
