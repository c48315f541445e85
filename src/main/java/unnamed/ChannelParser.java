package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The "ysp" web channel list: a JSON array of {"id", "name", "url", "group"} (or an object with
 * it under "channels"), each channel a web page that plays it. A channel without an id or a page
 * is left out.
 */
public final class ChannelParser {

    private ChannelParser() {
    }

    public static ArrayList<LiveChannel> parse(String json) throws JSONException {
        String text = json.trim();
        JSONArray list = text.startsWith("{") ? new JSONObject(text).getJSONArray("channels") : new JSONArray(text);
        ArrayList<LiveChannel> channels = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            String id = item.optString("id");
            String url = item.optString("url");
            if (id.isEmpty() || url.isEmpty()) continue;
            LiveChannel channel = new LiveChannel(item.optString("name", id), item.optString("group", "央视频"));
            channel.source = "ysp";
            channel.id = id;
            channel.addLine(new ChannelLine(url));
            channels.add(channel);
        }
        return channels;
    }
}
