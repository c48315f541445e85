/*
 * Stand-in for the web APIs that the catalogue's backends call (douban rexxar, douban web and
 * 360kan), which these machines cannot reach. It answers each request from the catalogue file it
 * is given, filtering, sorting and paging as the query asks, in the reply shape of that API.
 * The app's requests reach it when the setting catalog_server names it; the backend's host is the
 * first segment of the path.
 */
package stub;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class CatalogServer extends NanoHTTPD {

    private final List<JSONObject> titles = new ArrayList<>();

    public CatalogServer(File catalog) throws Exception {
        super("127.0.0.1", 0);
        JSONArray list = new JSONObject(new String(Files.readAllBytes(catalog.toPath()), StandardCharsets.UTF_8)).getJSONArray("titles");
        for (int i = 0; i < list.length(); i++) titles.add(list.getJSONObject(i));
    }

    /** Starts listening and gives the value for the setting catalog_server. */
    public String begin() throws IOException {
        start(SOCKET_READ_TIMEOUT, true);
        return "http://127.0.0.1:" + getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> query = session.getParms();
        String path = session.getUri();
        try {
            if (path.startsWith("/m.douban.com/rexxar/api/v2/")) return json(rexxar(path.contains("/movie/"), query));
            if (path.equals("/movie.douban.com/j/new_search_subjects")) return json(doubanWeb(query));
            if (path.equals("/api.web.360kan.com/v1/filter/list")) return json(kan360(query));
            if (path.equals("/pcw-api.iqiyi.com/search/recommend/list")) return json(iqiyiKids(query));
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
    }

    private static Response json(JSONObject body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", body.toString());
    }

    private static String kindOfLabel(String label) {
        switch (label) {
            case "电影": return "movie";
            case "电视剧": return "tv";
            case "综艺": return "variety";
            case "动画": return "anime";
            default: return null;
        }
    }

    /** A year tag: a year, a decade such as 2010年代, or 更早 (before 2000). */
    private static Predicate<JSONObject> yearTag(String tag) {
        if (tag.equals("更早")) return t -> t.optInt("year") < 2000;
        if (tag.endsWith("年代")) {
            int from = Integer.parseInt(tag.substring(0, 4));
            return t -> t.optInt("year") >= from && t.optInt("year") <= from + 9;
        }
        return tag.matches("\\d{4}") ? t -> t.optInt("year") == Integer.parseInt(tag) : null;
    }

    private static Comparator<JSONObject> order(String key) {
        return Comparator.comparingDouble((JSONObject t) -> t.optDouble(key)).reversed();
    }

    private List<JSONObject> select(Predicate<JSONObject> filter, Comparator<JSONObject> sort) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject title : titles) if (filter.test(title)) found.add(title);
        found.sort(sort);
        return found;
    }

    private static Comparator<JSONObject> sortOf(String code) {
        return "R".equals(code) ? Comparator.comparing((JSONObject t) -> t.optString("date")).reversed() : order("S".equals(code) ? "rating" : "hot");
    }

    /** Tags are a kind label, genres, regions and a year, all of which must match. */
    private JSONObject rexxar(boolean movie, Map<String, String> query) throws Exception {
        Predicate<JSONObject> filter = t -> movie == "movie".equals(t.optString("kind"));
        String tags = query.getOrDefault("tags", "");
        for (String tag : tags.isEmpty() ? new String[0] : tags.split(",")) {
            String kind = kindOfLabel(tag);
            Predicate<JSONObject> year = yearTag(tag);
            Predicate<JSONObject> one = kind != null ? t -> kind.equals(t.optString("kind")) : year != null ? year
                    : t -> tag.equals(t.optString("genre")) || tag.equals(t.optString("region"));
            filter = filter.and(one);
        }
        List<JSONObject> found = select(filter, sortOf(query.get("sort")));
        int start = Integer.parseInt(query.getOrDefault("start", "0"));
        int count = Integer.parseInt(query.getOrDefault("count", "20"));
        JSONArray items = new JSONArray();
        for (JSONObject t : found.subList(Math.min(start, found.size()), Math.min(start + count, found.size()))) {
            items.put(new JSONObject().put("type", movie ? "movie" : "tv").put("title", t.getString("title"))
                    .put("card_subtitle", t.getInt("year") + " / " + t.getString("region") + " / " + t.getString("genre"))
                    .put("rating", new JSONObject().put("value", t.getDouble("rating"))).put("pic", new JSONObject().put("normal", t.optString("pic"))));
        }
        return new JSONObject().put("items", items).put("total", found.size());
    }

    /** Pages of 20 by kind label, genre, country and a "from,to" year range. */
    private JSONObject doubanWeb(Map<String, String> query) throws Exception {
        String kind = kindOfLabel(query.getOrDefault("tags", ""));
        String genre = query.getOrDefault("genres", "");
        String country = query.getOrDefault("countries", "");
        String[] range = query.getOrDefault("year_range", "").split(",");
        Predicate<JSONObject> filter = t -> (kind == null || kind.equals(t.optString("kind"))) && (genre.isEmpty() || genre.equals(t.optString("genre")))
                && (country.isEmpty() || country.equals(t.optString("region")))
                && (range.length < 2 || t.optInt("year") >= Integer.parseInt(range[0]) && t.optInt("year") <= Integer.parseInt(range[1]));
        List<JSONObject> found = select(filter, sortOf(query.get("sort")));
        int start = Integer.parseInt(query.getOrDefault("start", "0"));
        JSONArray data = new JSONArray();
        for (JSONObject t : found.subList(Math.min(start, found.size()), Math.min(start + 20, found.size()))) {
            data.put(new JSONObject().put("title", t.getString("title")).put("rate", String.valueOf(t.getDouble("rating"))).put("cover", t.optString("pic")));
        }
        return new JSONObject().put("data", data);
    }

    /** The titles of a page, numbered from 1. */
    private static List<JSONObject> page(List<JSONObject> found, String pageNo, String size) {
        int count = Integer.parseInt(size);
        int from = (Integer.parseInt(pageNo) - 1) * count;
        return found.subList(Math.min(from, found.size()), Math.min(from + count, found.size()));
    }

    /** catid 1 TV, 2 movies, 3 variety, 4 animation; cat is a genre, area a region without its 中国 prefix. */
    private JSONObject kan360(Map<String, String> query) throws Exception {
        String kind = new String[]{"", "tv", "movie", "variety", "anime"}[Integer.parseInt(query.getOrDefault("catid", "0"))];
        String genre = query.getOrDefault("cat", "");
        String area = query.getOrDefault("area", "");
        String year = query.getOrDefault("year", "");
        Predicate<JSONObject> filter = t -> kind.equals(t.optString("kind")) && (genre.isEmpty() || genre.equals(t.optString("genre")))
                && (area.isEmpty() || t.optString("region").replace("中国", "").equals(area))
                && (year.isEmpty() || year.equals(String.valueOf(t.optInt("year"))));
        String rank = query.getOrDefault("rank", "rankhot");
        List<JSONObject> found = select(filter, sortOf(rank.equals("ranklatest") ? "R" : rank.equals("rankpoint") ? "S" : "U"));
        JSONArray movies = new JSONArray();
        for (JSONObject t : page(found, query.getOrDefault("pageno", "1"), query.getOrDefault("size", "20"))) {
            movies.put(new JSONObject().put("title", t.getString("title")).put("doubanscore", String.valueOf(t.getDouble("rating"))).put("score", "")
                    .put("area", t.getString("region")).put("pubdate", t.getString("date")).put("cover", t.optString("pic")));
        }
        return new JSONObject().put("data", new JSONObject().put("movies", movies).put("total", found.size()));
    }

    /** The kids library: every "tag;must" of three_category_id must stand in a title's tags; mode 4 latest, 8 best rated, else hottest. */
    private JSONObject iqiyiKids(Map<String, String> query) throws Exception {
        List<String> must = new ArrayList<>();
        for (String term : query.getOrDefault("three_category_id", "").split(",")) if (term.endsWith(";must")) must.add(term.substring(0, term.length() - 5));
        Predicate<JSONObject> filter = t -> "kids".equals(t.optString("kind")) && must.stream().allMatch(tag -> t.optString("tags").contains(tag));
        String mode = query.getOrDefault("mode", "11");
        List<JSONObject> found = select(filter, sortOf(mode.equals("4") ? "R" : mode.equals("8") ? "S" : "U"));
        String pageNo = query.getOrDefault("page_id", "1");
        String size = query.getOrDefault("ret_num", "48");
        JSONArray list = new JSONArray();
        for (JSONObject t : page(found, pageNo, size)) {
            list.put(new JSONObject().put("name", t.getString("title")).put("imageUrl", t.optString("pic")).put("videoCount", String.valueOf(t.optInt("videoCount"))));
        }
        return new JSONObject().put("code", "A00000").put("data", new JSONObject().put("list", list).put("has_next", Integer.parseInt(pageNo) * Integer.parseInt(size) < found.size() ? "1" : "0"));
    }
}
