package com.tornerix.android.tv;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A UPnP control point on this machine, as a phone's casting app is on the LAN: it finds a
 * renderer by an SSDP search sent to this machine, reads its description and calls its
 * AVTransport's actions.
 */
public final class ControlPoint {

    private static final OkHttpClient http = new OkHttpClient();

    /** The AVTransport's control address. */
    public final String control;
    /** The renderer's description. */
    public final String description;

    public ControlPoint() throws Exception {
        String location = search();
        try (Response response = http.newCall(new Request.Builder().url(location).build()).execute()) {
            description = response.body().string();
        }
        Matcher url = Pattern.compile("AVTransport:1</serviceType>.*?<controlURL>([^<]+)</controlURL>", Pattern.DOTALL).matcher(description);
        if (!url.find()) throw new AssertionError("no AVTransport in " + description);
        control = HttpUrl.get(location).resolve(url.group(1)).toString();
    }

    /** The renderer's description address, from its answer to an SSDP search. */
    private static String search() throws Exception {
        String query = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n"
                + "ST: urn:schemas-upnp-org:service:AVTransport:1\r\n\r\n";
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            socket.setSoTimeout(1000);
            byte[] bytes = query.getBytes(StandardCharsets.US_ASCII);
            for (int i = 0; i < 20; i++) {
                socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), 1900));
                try {
                    DatagramPacket answer = new DatagramPacket(new byte[2048], 2048);
                    socket.receive(answer);
                    Matcher location = Pattern.compile("(?i)LOCATION: *(\\S+)").matcher(new String(answer.getData(), 0, answer.getLength(), StandardCharsets.US_ASCII));
                    if (location.find()) return location.group(1);
                } catch (SocketTimeoutException e) {
                    // not started yet: ask again
                }
            }
        }
        throw new AssertionError("no renderer answered");
    }

    /** Calls the action with the arguments after InstanceID; the HTTP code and the answer. */
    public String action(String name, String arguments) throws Exception {
        String body = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body><u:" + name + " xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID>" + arguments + "</u:" + name + "></s:Body></s:Envelope>";
        Request request = new Request.Builder().url(control).post(RequestBody.create(body, MediaType.get("text/xml; charset=\"utf-8\"")))
                .header("SOAPACTION", "\"urn:schemas-upnp-org:service:AVTransport:1#" + name + "\"").build();
        try (Response response = http.newCall(request).execute()) {
            return response.code() + " " + response.body().string();
        }
    }

    /** Sets the address with a DIDL-Lite title, as casting apps do. */
    public String setUri(String url, String title) throws Exception {
        String metadata = "&lt;DIDL-Lite&gt;&lt;item&gt;&lt;dc:title&gt;" + title + "&lt;/dc:title&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;";
        return action("SetAVTransportURI", "<CurrentURI>" + url + "</CurrentURI><CurrentURIMetaData>" + metadata + "</CurrentURIMetaData>");
    }

    public String play() throws Exception {
        return action("Play", "<Speed>1</Speed>");
    }
}
