/*
 * Models a proxy rule as two comma-separated strings, host patterns and URLs, and converts lists
 * of such rules to and from text. parseProxies accepts JSON, flattening each hosts and urls array
 * into a comma string via joinArrayField. It also accepts plain lines split at the first
 * whitespace. toJson2 reverses the JSON path, using splitToArray to turn each string back into an
 * array under a proxy key.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProxyRule {

    /** 逗号分隔的 host 模式，例如 "example.com, *.foo.com" */
    public String hosts;

    /** 逗号分隔的 URL 列表，例如 "https://example.com/api/, /abc/" */
    public String urls;

    public ProxyRule(String hosts, String urls) {
        this.hosts = hosts;
        this.urls = urls;
    }

    /**
     * 将逗号分隔的字符串转换为 JsonArray。
     *
     * @param s 逗号分隔的字符串，例如 "example.com, *.foo.com"
     * @return JsonArray，每个元素为去除空白后的 trimmed 字符串，空项跳过
     */
    public static JsonArray splitToArray(String s) {
        JsonArray array = new JsonArray();
        // Splitting on commas and dropping blank pieces turns "a.com, ,b.com" into
        // ["a.com","b.com"]; an empty string yields an empty array.
        for (String part : s.split(",")) {
            String trimmed = part.trim();
            if (!TextUtils.isEmpty(trimmed)) {
                array.add(trimmed);
            }
        }
        return array;
    }

    // 读取数组字段，把其中的基本类型元素以逗号连接；字段缺失或不是数组时返回空串
    public static String joinArrayField(JsonObject object, String key) {
        if (!object.has(key) || !object.get(key).isJsonArray()) return "";
        List<String> values = new ArrayList<>();
        JsonArray array = object.getAsJsonArray(key);
        for (JsonElement item : array) {
            // Nested arrays, objects and JSON null are skipped, and numbers are kept in their
            // string form, so [8080, null] joins to "8080".
            if (item.isJsonPrimitive()) values.add(item.getAsString());
        }
        return TextUtils.join(",", values);
    }

    /**
     * 从 JSON 或纯文本解析代理规则列表。
     *
     * <p><b>JSON 格式</b>（支持两种结构）：
     * <pre>
     * // 格式一：顶层数组
     * [
     *   { "hosts": ["example.com", "*.foo.com"], "urls": ["https://example.com/api/", "/abc/"] }
     * ]
     *
     * // 格式二：包含 "proxy" 字段的对象
     * {
     *   "proxy": [
     *     { "hosts": ["example.com"], "urls": [] }
     *   ]
     * }
     * </pre>
     * hosts 与 urls 只读取数组形式；两者都为空的项被忽略。
     *
     * <p><b>纯文本格式</b>（每行一条，hosts 与 urls 以空白分隔）：
     * <pre>
     * example.com https://example.com/api/
     * *.foo.com
     * </pre>
     * 以 {@code #} 开头的行为注释，忽略。
     *
     * @param raw 原始字符串
     * @return 规则列表；无有效项或解析失败时返回空列表
     */
    public static ArrayList<ProxyRule> parseProxies(String raw) {
        // Input that JsonUtil recognises as neither a JSON object nor an array is parsed as plain
        // text, one rule per line.
        if (!JsonUtil.isObject(raw) && !JsonUtil.isArray(raw)) {
            ArrayList<ProxyRule> rules = new ArrayList<>();
            for (String rawLine : raw.split("\\r?\\n")) {
                String line = rawLine.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] tokens = line.split("\\s+", 2);
                String hosts = tokens[0].trim();
                String urls = tokens.length > 1 ? tokens[1].trim() : "";
                rules.add(new ProxyRule(hosts, urls));
            }
            return rules;
        }

        ArrayList<ProxyRule> rules = new ArrayList<>();
        // Any exception is swallowed and the rules gathered so far are returned. Causes include
        // unparsable JSON, a top-level object without proxy, and a proxy value that is not an
        // array.
        try {
            JsonElement element = JsonUtil.parse(raw);
            JsonArray array;
            if (element.isJsonObject()
                    && element.getAsJsonObject().has("proxy")) {
                array = element.getAsJsonObject().getAsJsonArray("proxy");
            } else {
                array = element.getAsJsonArray();
            }

            for (JsonElement item : array) {
                if (!item.isJsonObject()) continue;
                JsonObject obj = item.getAsJsonObject();
                String hosts = joinArrayField(obj, "hosts");
                String urls = joinArrayField(obj, "urls");
                if (!TextUtils.isEmpty(hosts) || !TextUtils.isEmpty(urls)) {
                    rules.add(new ProxyRule(hosts, urls));
                }
            }
        } catch (Exception ignored) {}
        return rules;
    }

    /**
     * 将规则列表序列化为带缩进的 JSON 字符串。
     *
     * <p>每条 hosts 和 urls 字段均以 JsonArray 格式输出；hosts 为空时写为 "*"，
     * urls 为空时省略；没有有效规则时返回空字符串。
     *
     * <p>示例输出：
     * <pre>{
     *   "proxy": [
     *     {
     *       "hosts": [
     *         "example.com",
     *         "*.foo.com"
     *       ],
     *       "urls": [
     *         "https://example.com/api/",
     *         "/abc/"
     *       ]
     *     },
     *     {
     *       "hosts": [
     *         "other.example"
     *       ]
     *     }
     *   ]
     * }</pre>
     *
     * @param proxies 规则列表
     * @return JSON 格式字符串
     */
    public static String toJson2(List<ProxyRule> proxies) {
        JsonObject root = new JsonObject();
        JsonArray arr = new JsonArray();
        List<String> intGroup = new ArrayList<>();
        Iterator<ProxyRule> iterator = proxies.iterator();
        while (iterator.hasNext()) {
            ProxyRule ip = iterator.next();
            String hosts = ip.hosts == null ? "" : ip.hosts.trim();
            String urls  = ip.urls  == null ? "" : ip.urls.trim();
            if (hosts.isEmpty() && urls.isEmpty()) {
                continue;
            }
            // Rules with only URLs are written with hosts "*", so every emitted object has a hosts
            // array.
            if (hosts.isEmpty()) {
                hosts = "*";
            }

            JsonObject obj = new JsonObject();
            obj.add("hosts", splitToArray(hosts));
            if (!urls.isEmpty()) {
                obj.add("urls", splitToArray(urls));
            }
            arr.add(obj);
        }
        root.add("proxy", arr);
        // The check runs after the root is built, yet an empty list gives "" rather than an empty
        // proxy array.
        if (arr.isEmpty()) {
            return "";
        }
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(root);
    }
}
