/*
 * Builds the live channel search's JSON from cached source text, never the network. Each live
 * source that LiveSources.select picks is read from its local copy, parsed and merged;
 * sortChannels regroups the channels and a BaseService from createNsFromSettings filters them.
 * Each listed channel then carries its lines with health counters copied from LiveHealth's checker
 * and flags for dead, removed and extra lines. sortChannels reorders only in "auto" mode, and
 * createNsFromSettings only wraps the stored config's hidden, removed and extra sets.
 */
package unnamed

import android.text.TextUtils

import com.tornerix.android.tv.App
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.io.File
import java.util.Collections
import java.util.Locale

/**
 * The part of MediaUtils that builds the console's live channel search: the channels of the live
 * lists the app uses, grouped and filtered by the aggregation settings, with the health of each
 * line. Its other parts stay in MediaUtils.kt, out of the build until their screens are.
 */
object MediaUtils {

    /**
     * `query` is a search query; null or blank lists only channels that are down or hidden.
     */
    @JvmStatic
    fun buildLiveChannelsJson(query: String?): JsonObject {
        val linesList = ArrayList<Any?>()
        val liveMode = Prefs.getInt("live_mode", 0)
        val empty = TextUtils.isEmpty(LiveConfigHolder.config.current().url)
        val config = LiveConfigHolder.config
        val lives = config.lives ?: Collections.EMPTY_LIST
        val extraLives = ExtraLiveConfig.instance.lives
        // A null list of lives or extra lives is passed as an empty list, so select always gets
        // two lists.
        val useList = LiveSources.select(liveMode, empty, lives, extraLives ?: Collections.EMPTY_LIST) as List<*>
        for (any in useList) {
            val source = any as LiveSource
            val key = source.url
            var raw = ""
            // The inline source comes from lives-inline.txt in the aggregation storage. Without
            // that file raw stays empty and the source adds nothing.
            if ("eldertv-live://inline" == key) {
                val inlineFile = AggregateHub.storage().file("lives-inline.txt")
                val resolvedFile = if (inlineFile.isFile) inlineFile else null
                if (resolvedFile != null) {
                    raw = FileText.read(resolvedFile)
                }
            } else {
                val cachedFile = File(App.instance.filesDir, "live")
                // Other sources are read only from their cached copy, named by the URL's hash plus
                // ".txt".
                val hash = UrlHash.of(source.url) + ".txt"
                val cf = File(cachedFile, hash)
                if (cf.isFile) {
                    raw = FileText.read(cf)
                }
            }
            // Empty text is skipped, so a source with no cache adds no parsed list.
            if (raw.isNotEmpty()) {
                linesList.add(ParserUtil.parse(raw, source.name))
            }
        }
        val cfg = AggregateHub.storage().loadConfig()
        val ns = createNsFromSettings(cfg)
        val ns2 = createNsFromSettings(cfg)
        // All parsed lists are merged into one list, regrouped, then filtered.
        val finalNs = ns2.filterChannels(sortChannels(LiveStore.merge(ArrayList(), linesList), cfg), true) as ArrayList<LiveChannel>
        val checker = LiveHealth.checker()
        // Matching is a case-insensitive substring test on name or group, after trimming the query
        // and lowercasing it with Locale.ROOT.
        val q = if (query == null) "" else query.trim().lowercase(Locale.ROOT)
        val arr = JsonArray()
        var matched = 0
        var down = 0
        for (u in finalNs) {
            val anyDown = checker.isChannelDown(u)
            // down is counted before the query filter, so it covers every filtered channel.
            if (anyDown) down++
            if (q.isEmpty()) {
                // With an empty query, a channel is listed only when it is down or its normalized
                // name is hidden.
                if (!anyDown && !(ns.hiddenChannels as Set<*>).contains(ParserUtil.normalize(u.name))) continue
            } else {
                if (!u.name.lowercase(Locale.ROOT).contains(q) &&
                    !u.group.lowercase(Locale.ROOT).contains(q)
                ) {
                    continue
                }
            }
            matched++
            if (arr.size() >= 60) continue
            val e = JsonObject()
            e.addProperty("name", u.name)
            e.addProperty("group", u.group)
            e.addProperty("hidden", (ns.hiddenChannels as Set<*>).contains(ParserUtil.normalize(u.name)))
            e.addProperty("down", anyDown)
            val lines = JsonArray()
            for (l in u.lines as ArrayList<ChannelLine>) {
                val le = JsonObject()
                le.addProperty("url", l.url)
                var h: LineStats? = null
                // The stats are copied while holding the checker's lock, so all five fields come
                // from one moment. A line without stats reports 0 for ok, fail and lastOk.
                synchronized(checker) {
                    val src = (checker.stats as Map<*, *>)[l.url] as LineStats?
                    if (src != null) {
                        val c = LineStats()
                        c.okCount = src.okCount
                        c.failCount = src.failCount
                        c.lastFail = src.lastFail
                        c.lastOk = src.lastOk
                        c.lastCheck = src.lastCheck
                        h = c
                    }
                }
                le.addProperty("ok", h?.okCount ?: 0)
                le.addProperty("fail", h?.failCount ?: 0)
                le.addProperty("dead", checker.isLineDead(l.url))
                le.addProperty("lastOk", h?.lastOk ?: 0L)
                le.addProperty(
                    "removed",
                    (ns.removedLines as Set<*>).contains(l.url),
                )
                // The extra lines are looked up by the channel's name as given, not normalized. A
                // name without a list gives false.
                le.addProperty(
                    "extra",
                    ((ns.extraLines as Map<*, *>)[u.name] as List<*>?)?.contains(l.url) ?: false,
                )
                lines.add(le)
            }
            e.add("lines", lines)
            arr.add(e)
        }
        val res = JsonObject()
        // total is the size of the filtered list, before any query.
        res.addProperty("total", finalNs.size)
        res.addProperty("down", down)
        res.addProperty("matched", matched)
        res.add("channels", arr)
        return res
    }

    @JvmStatic
    fun sortChannels(list: ArrayList<LiveChannel>, g: ChannelConfig): List<LiveChannel> {
        var mode = g.groupMode
        val hasCustomGroups = g.hasGroupSettings()
        // Any other mode falls back to "source" when custom group settings exist, else to "auto".
        // Only "auto" changes the list; "source" returns it as it came.
        if (!"auto".equals(mode) && !"source".equals(mode)) {
            mode = when {
                hasCustomGroups -> "source"
                else -> "auto"
            }
        }
        if ("auto".equals(mode)) {
            val resolved = ArrayList<LiveChannel>(list.size)
            for (u in list) {
                val group = u.group
                // Channels of the group named by this literal keep their group without resolving.
                if ("\u6211\u7684\u9891\u9053".equals(group)) {
                    resolved.add(u)
                    continue
                }
                val resolvedGroup = ChannelResolver.resolveChannel(u.name, group)!!
                // A regrouped channel is rebuilt with the same name, detail and lines, so the
                // input channel is not changed. A null detail becomes empty.
                if (resolvedGroup != group) {
                    val ng = LiveChannel(u.name, resolvedGroup)
                    ng.detail = u.detail ?: ""
                    for (line in u.lines as ArrayList<ChannelLine>) {
                        ng.addLine(line)
                    }
                    resolved.add(ng)
                } else {
                    resolved.add(u)
                }
            }
            // Keep groups in order of first appearance, then let the comparator reorder them.
            val ordered = LinkedHashMap<String, Int>()
            for (u in resolved) {
                // Each group gets the index of its first appearance. For example, groups A, B, A
                // give A=0 and B=1.
                ordered.putIfAbsent(u.group, ordered.size)
            }
            val categoryOrder = ArrayList(ordered.keys)
            categoryOrder.sortWith(IndexComparator(ordered, 0))
            val buckets = LinkedHashMap<String, ArrayList<LiveChannel>>()
            for (c in categoryOrder) {
                buckets[c] = ArrayList()
            }
            for (u in resolved) {
                // Channels keep their input order within each group, so only the group order can
                // change.
                buckets[u.group]!!.add(u)
            }
            val sorted = ArrayList<LiveChannel>(resolved.size)
            for (bucket in buckets.values) {
                sorted.addAll(bucket)
            }
            return sorted
        }
        return list
    }

    @JvmStatic
    fun createNsFromSettings(g: ChannelConfig): BaseService {
        val ns = BaseService(
            g.hiddenChannels,
            g.removedLines,
            g.extraLines,
        )
        ns.groupConfig = g.buildGroupConfig()
        return ns
    }
}
