/*
 * Sets up jUPnP for the cast renderer so that its HTTP runs on NanoHTTPD for incoming requests and
 * on OkHttp for outgoing ones. The Server starts NanoHTTPD on the address jUPnP gives it, and
 * answer turns each session into a jUPnP StreamRequestMessage. It runs that message through the
 * router's protocols and turns the StreamResponseMessage back into a NanoHTTPD response. The
 * Client sends jUPnP's outgoing messages through its own OkHttpClient. The address factory reads
 * cast_loopback only when it is created, so a later change to the setting needs a new factory.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import fi.iki.elonen.NanoHTTPD;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.model.message.UpnpHeaders;
import org.jupnp.model.message.UpnpMessage;
import org.jupnp.model.message.UpnpRequest;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.transport.Router;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamClientConfiguration;
import org.jupnp.transport.spi.StreamServer;
import org.jupnp.transport.spi.StreamServerConfiguration;
import org.jupnp.transport.spi.UpnpStream;

/**
 * jUPnP's setup for the cast renderer, with its HTTP on the app's own libraries: requests come in
 * through NanoHTTPD and go out (event notices to the controllers that subscribe) through OkHttp.
 * While the setting cast_loopback is on, the renderer also serves this machine's loopback
 * interface, where jUPnP looks only at the LAN's.
 */
public final class RendererConfiguration extends DefaultUpnpServiceConfiguration {

    /**
     * The ports 0 and 0 go to jUPnP's default configuration; the Server reads the real bound port
     * back from NanoHTTPD.
     */
    public RendererConfiguration() {
        // No runtime check: jUPnP refuses Android unless told that its transports are replaced.
        super(0, 0, false);
    }

    @Override
    protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
        // Read once and captured by both overrides below.
        boolean loopback = Prefs.getBoolean("cast_loopback", false);
        return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
            @Override
            protected boolean isUsableNetworkInterface(NetworkInterface networkInterface) throws Exception {
                // && binds tighter than ||, so a loopback interface is accepted only when the
                // setting is on and the interface is up; every other interface falls to jUPnP's
                // own check.
                return loopback && networkInterface.isLoopback() && networkInterface.isUp() || super.isUsableNetworkInterface(networkInterface);
            }

            @Override
            protected boolean isUsableAddress(NetworkInterface networkInterface, InetAddress address) {
                // Only IPv4 loopback addresses are added here; an IPv6 ::1 still depends on
                // jUPnP's check.
                return loopback && address.isLoopbackAddress() && address instanceof java.net.Inet4Address || super.isUsableAddress(networkInterface, address);
            }
        };
    }

    @Override
    public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
        // One NanoHTTPD-backed server on the listen port the factory carries.
        return new Server(networkAddressFactory.getStreamListenPort());
    }

    @Override
    public StreamClient createStreamClient() {
        // The client reports jUPnP's synchronous protocol executor as its request executor.
        return new Client(getSyncProtocolExecutorService());
    }

    /** Takes the controllers' HTTP requests (descriptions, actions, subscriptions) to jUPnP's router. */
    static final class Server implements StreamServer<StreamServerConfiguration> {
        private final int port;
        /**
         * Null until init, which is why stop checks it.
         */
        private NanoHTTPD http;

        Server(int port) {
            this.port = port;
        }

        @Override
        public void init(InetAddress bindAddress, Router router) throws InitializationException {
            http = new NanoHTTPD(bindAddress.getHostAddress(), port) {
                @Override
                public Response serve(IHTTPSession session) {
                    // The router's protocol factory is fetched again on each request.
                    return answer(router.getProtocolFactory(), session);
                }
            };
            try {
                // The second argument makes NanoHTTPD's threads daemons.
                http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            } catch (IOException e) {
                throw new InitializationException("Could not start the renderer's HTTP server: " + e, e);
            }
        }

        @Override
        public int getPort() {
            // Only valid after init; this gives the bound port, which can differ from a requested
            // 0.
            return http.getListeningPort();
        }

        @Override
        public void stop() {
            if (http != null) http.stop();
        }

        @Override
        public StreamServerConfiguration getConfiguration() {
            // Reports the requested port, not the one getPort returns after binding.
            return () -> port;
        }

        @Override
        public void run() {
        }
    }

    /** One request of a controller, as jUPnP's message, and its answer. */
    static NanoHTTPD.Response answer(ProtocolFactory protocolFactory, NanoHTTPD.IHTTPSession session) {
        try {
            UpnpRequest.Method method = UpnpRequest.Method.getByHttpName(session.getMethod().name());
            String query = session.getQueryParameterString();
            // Rebuilds the full request URI from the path and the raw query; characters URI.create
            // rejects throw IllegalArgumentException, answered below as 500.
            StreamRequestMessage request = new StreamRequestMessage(method, URI.create(session.getUri() + (query == null ? "" : "?" + query)));
            Map<String, List<String>> headers = new HashMap<>();
            // NanoHTTPD gives one value per header under a lower-cased name, so each list holds
            // one entry and the lookup below uses "content-length".
            session.getHeaders().forEach((name, value) -> headers.put(name, java.util.Collections.singletonList(value)));
            request.setHeaders(new UpnpHeaders(headers));
            String length = session.getHeaders().get("content-length");
            // A non-numeric length throws NumberFormatException, answered as 500. The loop reads
            // until the buffer is full or the stream ends; a short stream leaves trailing zero
            // bytes.
            if (length != null && Integer.parseInt(length) > 0) {
                byte[] body = new byte[Integer.parseInt(length)];
                InputStream in = session.getInputStream();
                for (int read = 0; read < body.length; ) {
                    int n = in.read(body, read, body.length - read);
                    if (n < 0) break;
                    read += n;
                }
                // SOAP and GENA bodies are text, which jUPnP reads as a string.
                if (request.isContentTypeMissingOrText()) request.setBodyCharacters(body);
                else request.setBody(UpnpMessage.BodyType.BYTES, body);
            }
            // The UpnpStream is used only for process, which runs the matching protocol
            // synchronously on this NanoHTTPD thread.
            StreamResponseMessage response = new UpnpStream(protocolFactory) {
                @Override
                public void run() {
                }
            }.process(request);
            // No response from jUPnP is answered as 404 with an empty body.
            if (response == null) return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "");
            byte[] body = response.hasBody() ? response.getBodyBytes() : new byte[0];
            int code = response.getOperation().getStatusCode();
            String type = response.getContentTypeHeader() == null ? NanoHTTPD.MIME_PLAINTEXT : response.getContentTypeHeader().getString();
            // A custom status carries whatever code and message jUPnP chose, for example 412 with
            // its message, without mapping it to NanoHTTPD's fixed statuses.
            NanoHTTPD.Response.IStatus status = new NanoHTTPD.Response.IStatus() {
                @Override
                public String getDescription() {
                    return code + " " + response.getOperation().getStatusMessage();
                }

                @Override
                public int getRequestStatus() {
                    return code;
                }
            };
            NanoHTTPD.Response out = NanoHTTPD.newFixedLengthResponse(status, type, new java.io.ByteArrayInputStream(body), body.length);
            for (Map.Entry<String, List<String>> header : response.getHeaders().entrySet()) {
                // Content-Type is already set by newFixedLengthResponse, so copying it again would
                // send it twice.
                if (!header.getKey().equalsIgnoreCase("content-type")) for (String value : header.getValue()) out.addHeader(header.getKey(), value);
            }
            return out;
        } catch (IOException | RuntimeException e) {
            // Any I/O or runtime failure becomes 500 with the exception's text.
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    /** Sends the renderer's own requests, the event notices to subscribed controllers. */
    static final class Client implements StreamClient<StreamClientConfiguration> {
        private final ExecutorService executor;
        /**
         * A dedicated OkHttp client whose 10-second connect and read timeouts match
         * getTimeoutSeconds below.
         */
        private final OkHttpClient http = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

        Client(ExecutorService executor) {
            this.executor = executor;
        }

        @Override
        public StreamResponseMessage sendRequest(StreamRequestMessage message) {
            UpnpRequest operation = message.getOperation();
            // Messages without a body send a null request body; a missing Content-Type defaults to
            // text/xml.
            byte[] body = message.hasBody() ? message.getBodyBytes() : null;
            String type = message.getContentTypeHeader() == null ? "text/xml" : message.getContentTypeHeader().getString();
            Request.Builder request = new Request.Builder().url(operation.getURI().toString())
                    .method(operation.getHttpMethodName(), body == null ? null : RequestBody.create(body, MediaType.parse(type)));
            // Every value of every header is copied, so repeated headers survive.
            for (Map.Entry<String, List<String>> header : message.getHeaders().entrySet()) {
                for (String value : header.getValue()) request.addHeader(header.getKey(), value);
            }
            try (Response response = http.newCall(request.build()).execute()) {
                StreamResponseMessage answer = new StreamResponseMessage(new UpnpResponse(response.code(), response.message()));
                // OkHttp's multimap is copied into a mutable HashMap for UpnpHeaders.
                Map<String, List<String>> headers = new HashMap<>(response.headers().toMultimap());
                answer.setHeaders(new UpnpHeaders(headers));
                byte[] bytes = response.body().bytes();
                // An empty body is left unset, so hasBody on the answer stays false.
                if (bytes.length > 0) answer.setBody(UpnpMessage.BodyType.BYTES, bytes);
                return answer;
            } catch (IOException e) {
                // A network failure returns null instead of a response.
                return null;
            }
        }

        @Override
        public void stop() {
            // Shuts down only OkHttp's dispatcher threads; the executor passed in is left running.
            http.dispatcher().executorService().shutdown();
        }

        @Override
        public StreamClientConfiguration getConfiguration() {
            return new StreamClientConfiguration() {
                @Override
                public ExecutorService getRequestExecutorService() {
                    return executor;
                }

                @Override
                public int getTimeoutSeconds() {
                    return 10;
                }

                @Override
                public int getRetryIterations() {
                    return 1;
                }

                @Override
                public int getLogWarningSeconds() {
                    return 5;
                }

                @Override
                public int getRetryAfterSeconds() {
                    return 60;
                }

                @Override
                public String getUserAgentValue(int majorVersion, int minorVersion) {
                    // The app's name followed by UPnP/major.minor, so versions 1 and 0 give
                    // "UPnP/1.0".
                    return "ElderTV UPnP/" + majorVersion + "." + minorVersion;
                }
            };
        }
    }
}
