/*
 * Turns a browse request into one page of video items from one of six catalogue back ends chosen
 * by the integer type: Douban's mobile recommend API (0), Douban's web search (1), iQIYI's kids
 * list (2), 360kan's filter list (3), a configured kids source picked through the app config (4),
 * or built-in title lists (any other value). supportsType and matchesFilter decide which content
 * types and filter values a back end accepts. loadPage builds the request, parses the reply into
 * VodItems and works out whether another page exists. findSourcesFor maps configured source names
 * onto display categories and feeds both the type-4 checks and type-4 loading, while parse
 * failures go to ParseErrors and give null instead of a page.
 */
package unnamed;

import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Vod;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type field is the only state, so every behaviour below is a switch on it; type 5 and any
 * value outside 0 to 4 fall into the default branches.
 */
public final class CategorySource implements VodSource {
  public final int type;
  public CategorySource(int type) { this.type = type; }

  /**
   * Out-of-range type values all report the built-in titles id, matching the default branch of
   * loadPage.
   */
  @Override public final String getSourceId() { switch (type) { case 0: return "douban"; case 1: return "douban-web"; case 2: return "iqiyi"; case 3: return "360"; case 4: return "kids-source"; default: return "kids-titles"; } }
  /**
   * Types 0 and 1 share one label, so only the source id tells the two Douban back ends apart.
   */
  @Override public final String getLabel() { switch (type) { case 0: return "豆瓣"; case 1: return "豆瓣"; case 2: return "爱奇艺少儿片库"; case 3: return "360 影视"; case 4: return "家长勾选的片源分类"; default: return "内置少儿片名"; } }

  @Override
  public final boolean supportsType(ContentType ct) {
    switch (type) {
      // The Douban back ends cover every non-kids content type except OPERA.
      case 0: case 1: return ct != ContentType.OPERA && !ct.isKids();
      case 2: return ct.isKids();
      case 3: {
        // 360 only covers the first four content types
        int ordinal = ct.ordinal();
        // Ordinals 0 to 3 are also the only ones loadPage maps to a non-zero catid for 360.
        return ordinal == 0 || ordinal == 1 || ordinal == 2 || ordinal == 3;
      }
      // Needs at least one configured source whose name falls into this type's display category,
      // and it rescans the whole source map on each call.
      case 4: return ct.isKids() && !findSourcesFor(ct).isEmpty();
      default: return ct.isKids();
    }
  }

  @Override
  public final boolean matchesFilter(ContentType ct, SortOrder sortKey, String selectedValue) {
    switch (type) {
      case 0:
        // Once the content type is supported, any filter value is accepted here; values are only
        // interpreted when loadPage builds the tag list.
        if (!supportsType(ct)) return false;
        return true;
      case 1: {
        return supportsType(ct);
      }
      case 2:
        // IQIYI: filter by category param
        if (ct.isKids()) {
          List<String> options = ct.getOptions(sortKey);
          // Only values that the content type itself offers for this sort key are accepted.
          return options.contains(selectedValue);
        }
        return false;
      case 3:
        if (!supportsType(ct)) return false;
        // Year filter: only "全部" or an explicit year is accepted
        if (sortKey == SortOrder.YEAR) {
          // For example "2023" passes, but a decade or other label is rejected, because loadPage
          // forwards only four-digit years to 360.
          if (!selectedValue.equals("全部") && !selectedValue.matches("\\d{4}")) return false;
        }
        // Sort option: 评分最高 maps to 360's rankpoint
        if (sortKey == SortOrder.SORT && selectedValue.equals("评分最高")) {
          // 360's rating sort is offered only for TV and MOVIE; other sort values fall through to
          // true.
          return ct == ContentType.TV || ct == ContentType.MOVIE;
        }
        return true;
      case 4: {
        if (!ct.isKids()) return false;
        // Only the first option is accepted
        List<String> availableOptions = ct.getOptions(sortKey);
        // This back end has no server-side filtering, so only the default first option is allowed.
        return selectedValue.equals(availableOptions.get(0));
      }
      default:
        if (!ct.isKids()) return false;
        // Any age is accepted; other filters only accept their first option
        if (sortKey == SortOrder.AGE) return true;
        List<String> defaultOptions = ct.getOptions(sortKey);
        // Non-age filters cannot be applied to the fixed title lists, so only their default first
        // option matches.
        return selectedValue.equals(defaultOptions.get(0));
    }
  }

  @Override
  public final PageResult loadPage(LoadRequest request, int page) {
    // Page size used for the offsets and hasMore checks of types 0, 1 and 3; iQIYI requests 48 per
    // page, and types 4 and 5 do not use it.
    int limit = 20;
    switch (type) {
      case 4: {
        List<KidsSource> matched = findSourcesFor(request.contentType);
        if (matched.isEmpty()) {
          return PageResult.empty("kids-source");
        }
        // Only the first matching source is paged, even when several sources fall into the same
        // category.
        KidsSource source = matched.get(0);
        try {
          Result result = SiteHelper.fetchCategory(
              source.id, source.key, String.valueOf(page), false, new HashMap<>());
          List<VodItem> vods = new ArrayList<>();
          for (Vod vod : result.getList()) {
            // Folder and action entries are dropped, so a page can hold fewer items than the
            // server returned.
            if (!vod.isFolder() && !vod.isAction()) {
              vods.add(VodFactory.fromVod(vod, source.id));
            }
          }
          Integer pageCount = result.getPageCount();
          // An unknown or non-positive page count means paging continues until an empty list. With
          // pageCount 3, page 2 gives true and page 3 gives false.
          boolean hasMore = !result.getList().isEmpty()
              && (pageCount == null || pageCount <= 0 || page < pageCount);
          return new PageResult("kids-source", vods, hasMore);
        } catch (Exception e) {
          ParseErrors.handle(getSourceId(), e);
          // Null tells the caller the load failed, which is different from the empty page returned
          // when no source matches.
          return null;
        }
      }
      case 3: {
        String yearFilter = request.getYear();
        // A year value that is not four digits, such as a decade label, becomes null so that no
        // year constraint is sent.
        String year = yearFilter != null && !yearFilter.matches("\\d{4}") ? null : yearFilter;
        // Maps the four supported content ordinals onto 360's category ids; any other ordinal
        // sends 0.
        int catid = switch (request.contentType.ordinal()) {
          case 0 -> 2;
          case 1 -> 1;
          case 2 -> 3;
          case 3 -> 4;
          default -> 0;
        };
        String filter = request.getFilter(SortOrder.SORT);
        String rank = switch (filter) {
          case "最新" -> "ranklatest";
          case "评分最高" -> "rankpoint";
          default -> "rankhot";
        };
        String genre = JsonUtils.urlEncode(request.getGenre());
        String regionValue = request.getRegion();
        // 360 names the mainland region "大陆", while the filter value is "内地".
        String region = JsonUtils.urlEncode("内地".equals(regionValue) ? "大陆" : regionValue);
        String url = "https://api.web.360kan.com/v1/filter/list?catid=" + catid
            + "&rank=" + rank + "&cat=" + genre + "&year=" + JsonUtils.urlEncode(year)
            + "&area=" + region + "&act=&size=" + limit + "&pageno=" + page;
        Map<String, String> headers = Map.of("User-Agent",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36",
            "Referer", "https://www.360kan.com/");
        String text = CatalogHttp.get(url, headers);
        JsonObject root;
        try { root = JsonParser.parseString(text).getAsJsonObject(); } catch (Exception e) {
          ParseErrors.handle("not json", e);
          return null;
        }
        if (!root.has("data")) { Notices.info("no data"); return null; }
        // A JSON null data field counts as no results and gives an empty page, while a missing
        // data key is reported and gives null.
        if (root.get("data").isJsonNull()) return PageResult.empty("360");
        JsonObject data = root.getAsJsonObject("data");
        if (!data.has("movies")) { Notices.info("no movies"); return null; }
        JsonArray movies = JsonUtils.getArray(data, "movies");
        List<VodItem> vods = new ArrayList<>();
        for (JsonElement element : movies) {
          if (!element.isJsonObject()) continue;
          JsonObject movie = element.getAsJsonObject();
          String rate = JsonUtils.toScore(JsonUtils.getString(movie, "doubanscore"));
          // The general score is used when the Douban score is empty.
          if (rate.isEmpty()) rate = JsonUtils.toScore(JsonUtils.getString(movie, "score"));
          // Space-separated area names are shown with " · " between them.
          String area = JsonUtils.getString(movie, "area").replace(" ", " · ");
          String title = JsonUtils.getString(movie, "title");
          String pubdate = JsonUtils.normalizeDate(JsonUtils.getString(movie, "pubdate"));
          String cover = JsonUtils.getString(movie, "cover");
          if (cover == null) { cover = ""; }
          else if (cover.startsWith("//")) { cover = "https:" + cover; }

          vods.add(VodFactory.create(title, pubdate, rate, cover, area));
        }
        int total = data.has("total") && data.get("total").isJsonPrimitive()
            ? data.get("total").getAsInt() : 0;
        // Compares the items seen so far against total. With 45 in total, page 2 with 20 movies
        // gives 40 < 45, so true; page 3 with 5 movies gives 45 < 45, so false.
        boolean hasMore = !movies.isEmpty() && (page - 1) * limit + movies.size() < total;
        return new PageResult("360", vods, hasMore);
      }
      case 2: {
        StringBuilder tag = new StringBuilder();
        Category cat = request.contentType.category;
        if (cat != null) {
          // Each part is sent as "value;must", and parts are joined by commas, for example
          // "catKeywords;must,tagValue;must".
          tag.append(cat.keywordsText);
          tag.append(";must");
        }
        CategoryTag playlistTag = request.getCategoryTag();
        if (playlistTag != null) {
          if (tag.length() > 0) tag.append(',');
          tag.append(playlistTag.value);
          tag.append(";must");
        }
        String filter = request.getFilter(SortOrder.SORT);
        // Sort labels map to iQIYI mode values; any unrecognised label uses the default mode.
        String mode = switch (filter) {
          case "最新" -> "4";
          case "好评" -> "8";
          default -> "11";
        };
        String url = "https://pcw-api.iqiyi.com/search/recommend/list?channel_id=15&data_type=1&mode="
            + mode + "&page_id=" + page + "&ret_num=48" + (tag.length() == 0 ? "" : "&three_category_id=" + JsonUtils.urlEncode(tag.toString()));

        Map<String, String> headers = Map.of("User-Agent",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36",
            "Referer", "https://list.iqiyi.com/");
        String text = CatalogHttp.get(url, headers);
        JsonObject obj;
        try { obj = JsonParser.parseString(text).getAsJsonObject(); } catch (Exception e) {
          ParseErrors.handle("not json", e);
          return null;
        }
        String code = JsonUtils.getString(obj, "code");
        // Any code other than the expected success value is reported and gives null instead of a
        // page.
        if (!"A00000".equals(code)) { Reports.report(JsonUtils.getString(obj, "code"), "code "); return null; }
        if (!obj.has("data") || !obj.get("data").isJsonObject()) { Notices.info("no data"); return null; }
        JsonObject data = obj.getAsJsonObject("data");
        JsonArray list = JsonUtils.getArray(data, "list");
        List<VodItem> vodList = new ArrayList<>();
        for (JsonElement e : list) {
          if (!e.isJsonObject()) continue;
          JsonObject item = e.getAsJsonObject();
          String title = JsonUtils.getString(item, "name");
          if (title.isEmpty()) title = JsonUtils.getString(item, "title");
          // Items with neither a name nor a title are skipped so that no blank entries are shown.
          if (title.trim().isEmpty()) continue;
          String count = JsonUtils.getString(item, "videoCount");
          // An empty or "0" episode count gives no remark; for example "12" becomes "12 集".
          String remarks = count.isEmpty() || count.equals("0") ? "" : count + " 集";
          String img = JsonUtils.getString(item, "imageUrl");
          if (img == null) {
            img = "";
          } else if (img.startsWith("//")) {
            img = "https:" + img;
          }
          if (img.startsWith("http://") && img.contains(".iqiyipic.com/")) {
            img = "https://" + img.substring(7);
          }
          vodList.add(VodFactory.create(title, "", "", img, remarks));
        }
        // Paging relies on the server's has_next flag being "1", and an empty list always stops
        // it.
        boolean hasIqiyiMore = !list.isEmpty() && "1".equals(JsonUtils.getString(data, "has_next"));
        return new PageResult("iqiyi", vodList, hasIqiyiMore);
      }
      case 0: {
        List<String> matchParts = new ArrayList<>();
        // The movie endpoint already implies the type, so MOVIE adds no type tag; other types send
        // their label as a tag.
        if (request.contentType != ContentType.MOVIE) {
          matchParts.add(ContentTypeLabels.labelOf(request.contentType));
        }
        if (request.getGenre() != null) {
          matchParts.add(request.getGenre());
        }
        if (request.getRegion() != null) {
          String regionLabel = request.getRegion();
          // Short region labels are expanded to Douban's full region names; other regions pass
          // through unchanged.
          matchParts.add(switch (regionLabel) {
            case "内地" -> "中国大陆";
            case "香港" -> "中国香港";
            case "台湾" -> "中国台湾";
            default -> regionLabel;
          });
        }
        if (request.getYear() != null) {
          matchParts.add(request.getYear());
        }

        String doubanType = request.contentType == ContentType.MOVIE ? "movie" : "tv";
        // A zero-based item offset: page 1 gives 0 and page 3 gives 40.
        int start = (page - 1) * limit;
        String url = "https://m.douban.com/rexxar/api/v2/"
            + doubanType
            + "/recommend?refresh=0&start=" + start + "&count=20&selected_categories=%7B%7D&uncollect=false&sort="
            + switch (request.getFilter(SortOrder.SORT)) {
          case "最新" -> "R";
          case "评分最高" -> "S";
          default -> "U";
        } + "&tags=" + JsonUtils.urlEncode(String.join(",", matchParts));

        Map<String, String> headers = Map.of("User-Agent",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36",
            "Referer", "https://movie.douban.com/");
        String text = CatalogHttp.get(url, headers);
        JsonObject obj;
        try { obj = JsonParser.parseString(text).getAsJsonObject(); } catch (Exception e) {
          ParseErrors.handle("not json", e);
          return null;
        }

        if (!obj.has("items")) { Notices.info("no items"); return null; }
        JsonArray items = JsonUtils.getArray(obj, "items");
        List<VodItem> vodList = new ArrayList<>();
        for (JsonElement e : items) {
          if (!e.isJsonObject()) continue;
          JsonObject item = e.getAsJsonObject();
          String itemType = JsonUtils.getString(item, "type");
          // Only movie and tv entries become items; any other recommend entry type is skipped.
          if (!itemType.equals("movie") && !itemType.equals("tv")) continue;

          String subtitle = JsonUtils.getString(item, "card_subtitle");
          JsonObject rating = item != null && item.has("rating") && item.get("rating").isJsonObject() ? item.getAsJsonObject("rating") : null;
          JsonObject pic = item != null && item.has("pic") && item.get("pic").isJsonObject() ? item.getAsJsonObject("pic") : null;

          String title = JsonUtils.getString(item, "title");
          String year = JsonUtils.normalizeDate(subtitle);
          String rate = JsonUtils.toScore(JsonUtils.getString(rating, "value"));
          String img = JsonUtils.getString(pic, "normal");
          if (img == null) img = "";
          String referer = "https://movie.douban.com/";
          // The Douban referer is carried inside the image string, and only for non-empty URLs, so
          // an empty image never gets a bare suffix.
          if (!img.isEmpty()) img += "@Referer=" + referer;

          // Splits the subtitle on slashes. For "2023 / 中国大陆 / 剧情 / 导演", the fields at index 1 and
          // 2 give the remark "中国大陆 · 剧情".
          String[] parts = subtitle.split("\\s*/\\s*");
          List<String> remParts = new ArrayList<>();
          for (int i = 1; i < Math.min(parts.length, 3); i++) {
            if (!parts[i].isBlank()) remParts.add(parts[i].trim());
          }
          String remarks = String.join(" · ", remParts);

          vodList.add(VodFactory.create(title, year, rate, img, remarks));
        }
        int totalRecommend = obj.has("total") ? obj.get("total").getAsInt() : 0;
        // Continues while offset plus received items is below total. With start 40, 20 items and
        // total 55, 60 < 55 is false, so paging stops.
        boolean doubanHasMore = !items.isEmpty() && items.size() + start < totalRecommend;
        return new PageResult("douban", vodList, doubanHasMore);
      }
      case 1: {
        String genre = JsonUtils.urlEncode(request.getGenre());
        String regionLabel = request.getRegion();
        String region = JsonUtils.urlEncode(regionLabel == null ? null : switch (regionLabel) {
          case "内地" -> "中国大陆";
          case "台湾" -> "中国台湾";
          case "香港" -> "中国香港";
          default -> regionLabel;
        });
        // Turns the year filter into a "from,to" range: null gives "", "更早" gives "1900,1999",
        // "1990年代" gives "1990,1999", and "2023" gives "2023,2023".
        String year = JsonUtils.urlEncode(request.getYear() == null ? "" : request.getYear().equals("更早") ? "1900,1999" : request.getYear().endsWith("年代") && request.getYear().length() >= 4
                ? Integer.parseInt(request.getYear().substring(0, 4)) + ",".concat(String.valueOf(Integer.parseInt(request.getYear().substring(0, 4)) + 9))
                : request.getYear() + "," + request.getYear());
        String sort = request.getFilter(SortOrder.SORT);
        String sortParam = switch (sort) {
          case "最新" -> "R";
          case "评分最高" -> "S";
          default -> "U";
        };

        String labels = JsonUtils.urlEncode(ContentTypeLabels.labelOf(request.contentType));
        String url = "https://movie.douban.com/j/new_search_subjects?range=0,10&sort=" + sortParam +
            "&tags=" + labels + "&start=" + (page - 1) * limit + "&genres=" + genre + "&countries=" + region + "&year_range=" + year;

        Map<String, String> headers = Map.of("User-Agent",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36",
            "Referer", "https://movie.douban.com/");
        String text = CatalogHttp.get(url, headers);
        JsonArray items;
        try {
          JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
          // A missing data key is raised as an IOException, which the next catch rethrows
          // unchecked through sneakyThrow. It is not reported as a parse error and does not give
          // null.
          if (!obj.has("data")) throw new IOException("no data");
          items = obj.getAsJsonArray("data");
        } catch (IOException e) {
          throw sneakyThrow(e);
        } catch (Exception e) {
          ParseErrors.handle("not json", e);
          return null;
        }

        List<VodItem> vods = new ArrayList<>();
        for (JsonElement e : items) {
          if (!e.isJsonObject()) continue;
          JsonObject item = e.getAsJsonObject();
          String title = JsonUtils.getString(item, "title");
          String rate = JsonUtils.toScore(JsonUtils.getString(item, "rate"));
          String img = JsonUtils.getString(item, "cover");
          if (img == null) img = "";
          String ref = "https://movie.douban.com/";
          if (!img.isEmpty()) img += "@Referer=" + ref;

          vods.add(VodFactory.create(title, "", rate, img, ""));
        }
        // No total comes back, so a full page of 20 is taken as a sign that more exist; when
        // results are an exact multiple of 20, the last request returns an empty page.
        boolean hasDoubanWebMore = items.size() >= limit;
        return new PageResult("douban-web", vods, hasDoubanWebMore);
      }
      default: {
        // The built-in lists fit on one page, so any later page is empty.
        if (page > 1) {
          return PageResult.empty("kids-titles");
        }
        List<VodItem> vods = new ArrayList<>();
        if (request.contentType == ContentType.KIDS_FILM) {
          for (String name : TitleUtils.films) {
            vods.add(VodFactory.create(name, "", "", "", ""));
          }
        } else {
          CategoryTag tag = request.getCategoryTag() != null
              ? request.getCategoryTag() : AppConfig.get().getDefaultCategory();
          for (KidsTitle kids : TitleUtils.getKidsTitles(tag)) {
            vods.add(VodFactory.create(kids.title, "", "", "", ""));
          }
        }
        // hasMore is false because everything is returned on page 1.
        return new PageResult("kids-titles", vods, false);
      }
    }
  }

  /**
   * Collects every configured source whose name falls into the content type's display category, in
   * source-map iteration order. It returns an empty list when the type has no category, and
   * loadPage's type-4 branch uses only the first entry.
   */
  public static ArrayList<KidsSource> findSourcesFor(ContentType contentType) {
    Map<String, Map<String, String>> sourceMap = AppConfig.get().sourceMap;
    ArrayList<KidsSource> result = new ArrayList<>();
    if (contentType.category == null) return result;

    for (Map.Entry<String, Map<String, String>> typeEntry : sourceMap.entrySet()) {
      for (Map.Entry<String, String> sourceEntry : typeEntry.getValue().entrySet()) {
        String name = TitleUtils.normalize(sourceEntry.getValue());
        // A source belongs to the first display category whose keyword its name contains
        Category matched = Category.EARLY;
        // Only the first seven display categories are checked; a name with none of their keywords
        // stays EARLY.
        for (int i = 0; i < 7; i++) {
          Category displayCategory = Category.DISPLAY_ORDER[i];
          boolean isMatch = false;
          for (String keyword : displayCategory.keywords) {
            if (name.contains(keyword)) { isMatch = true; break; }
          }
          if (isMatch) { matched = displayCategory; break; }
        }
        if (matched == contentType.category) {
          // Keeps the outer map key, the inner key and the raw, un-normalised name; matching used
          // only the normalised copy.
          result.add(new KidsSource(typeEntry.getKey(), sourceEntry.getKey(), sourceEntry.getValue()));
        }
      }
    }
    return result;
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generic casts are erased, so the original throwable is thrown unchanged and the method never
    // returns; the RuntimeException return type lets callers write throw to satisfy flow analysis.
    throw (T) thrown;
  }
}
