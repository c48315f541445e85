/*
 * Stand-in spider for the sites of the test config: a real Spider that serves the catalogue of
 * the JSON file its ext names (types, videos), computing types, filters, pages, details (with
 * a play list of the video's episodes) and search results from that data; every episode plays
 * the clip beside the catalogue. The build compiles it into target/spider/spider.jar.
 */
package com.github.catvod.spider;

import android.content.Context;
import android.net.Uri;

import com.github.catvod.crawler.Spider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Catalog extends Spider {

    private static final int PAGE_SIZE = 10;
    /** Video fields that a type's filters can narrow by. */
    private static final String[] FILTER_KEYS = {"year", "area"};

    private JSONArray types;
    private final List<JSONObject> videos = new ArrayList<>();
    /** The folder of the catalogue, where the clip that every episode plays lies. */
    private File folder;

    @Override
    public void init(Context context, String extend) throws Exception {
        File file = new File(extend.startsWith("file:") ? Uri.parse(extend).getPath() : extend);
        folder = file.getAbsoluteFile().getParentFile();
        JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        types = data.getJSONArray("types");
        JSONArray list = data.getJSONArray("videos");
        for (int i = 0; i < list.length(); i++) videos.add(list.getJSONObject(i));
    }

    @Override
    public String homeContent(boolean filter) throws Exception {
        JSONArray classes = new JSONArray();
        JSONObject filters = new JSONObject();
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            String id = type.getString("id");
            classes.put(new JSONObject().put("type_id", id).put("type_name", type.getString("name")).put("type_flag", "1"));
            JSONArray typeFilters = new JSONArray();
            for (String key : FILTER_KEYS) {
                Set<String> values = new LinkedHashSet<>();
                for (JSONObject video : videos) if (id.equals(video.optString("type")) && video.has(key)) values.add(video.getString(key));
                if (values.size() < 2) continue;
                JSONArray options = new JSONArray().put(new JSONObject().put("n", "All").put("v", ""));
                for (String value : values) options.put(new JSONObject().put("n", value).put("v", value));
                typeFilters.put(new JSONObject().put("key", key).put("name", key).put("value", options));
            }
            filters.put(id, typeFilters);
        }
        JSONObject result = new JSONObject().put("class", classes);
        if (filter) result.put("filters", filters);
        return result.toString();
    }

    /** The type's videos that match every filter value given, PAGE_SIZE to a page. */
    @Override
    public String categoryContent(String tid, String pg, boolean filter, HashMap<String, String> extend) throws Exception {
        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject video : videos) {
            boolean keep = tid.equals(video.optString("type"));
            for (Map.Entry<String, String> entry : extend.entrySet()) keep &= entry.getValue().isEmpty() || entry.getValue().equals(video.optString(entry.getKey()));
            if (keep) matches.add(video);
        }
        int page = Math.max(1, Integer.parseInt(pg));
        int pageCount = Math.max(1, (matches.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matches.size(), page * PAGE_SIZE); i++) list.put(brief(matches.get(i)));
        return new JSONObject().put("page", page).put("pagecount", pageCount).put("limit", PAGE_SIZE).put("total", matches.size()).put("list", list).toString();
    }

    @Override
    public String detailContent(List<String> ids) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject video : videos) {
            if (!ids.contains(video.getString("id"))) continue;
            // One play list of the video's episodes (one when the data names no count).
            StringBuilder episodes = new StringBuilder();
            for (int n = 1; n <= video.optInt("episodes", 1); n++) episodes.append(n > 1 ? "#" : "").append("Episode ").append(n).append('$').append(video.getString("id")).append('/').append(n);
            list.put(brief(video).put("vod_year", video.optString("year")).put("vod_area", video.optString("area")).put("vod_content", video.optString("content"))
                    .put("vod_play_from", "Stand-in").put("vod_play_url", episodes.toString()));
        }
        return new JSONObject().put("list", list).toString();
    }

    /** Every episode plays the clip beside the catalogue, or the cloud drive's shared link that its video names. */
    @Override
    public String playerContent(String flag, String id, List<String> vipFlags) throws Exception {
        for (JSONObject video : videos) if (id.startsWith(video.getString("id") + "/") && video.has("share")) return new JSONObject().put("parse", 0).put("url", video.getString("share")).toString();
        return new JSONObject().put("parse", 0).put("url", new File(folder, "clip.wav").toURI().toString()).toString();
    }

    /** Videos whose name holds the keyword, in any case. */
    @Override
    public String searchContent(String key, boolean quick) throws Exception {
        JSONArray list = new JSONArray();
        String keyword = key.toLowerCase(Locale.ROOT);
        for (JSONObject video : videos) if (video.getString("name").toLowerCase(Locale.ROOT).contains(keyword)) list.put(brief(video));
        return new JSONObject().put("list", list).toString();
    }

    private static JSONObject brief(JSONObject video) throws Exception {
        return new JSONObject().put("vod_id", video.getString("id")).put("vod_name", video.getString("name"))
                .put("vod_pic", video.optString("pic")).put("vod_remarks", video.optString("year")).put("type_name", video.optString("type"));
    }
}
