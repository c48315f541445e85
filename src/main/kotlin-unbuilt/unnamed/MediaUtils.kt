/*
 * Static helpers for a media player. The metadata parsers read a size word and a type word from a
 * ByteCursor, check for the data atom, skip the header, then read text, integers, an index/count
 * pair or cover art; on a mismatch they log and return null, or -1 for parseDataInt. Disc helpers
 * read Blu-ray playlist and clip info files through a UDF file system (parseBluRayPlaylist driving
 * readBluRayFile), and SACD track lists one sector at a time (parseSacdArea driving
 * readSacdSector). Other helpers parse caption styles and hex colors, build YouTube player
 * requests, and support Kotlin casts. The only shared state is the signature arrays and the pool
 * handed to every PlayerSource.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.StrictMode
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.tornerix.android.tv.App
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Proxy
import java.math.RoundingMode
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets
import java.util.AbstractMap
import java.util.Arrays
import java.util.Collections
import java.util.Locale

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function10
import kotlin.jvm.functions.Function11
import kotlin.jvm.functions.Function12
import kotlin.jvm.functions.Function13
import kotlin.jvm.functions.Function14
import kotlin.jvm.functions.Function15
import kotlin.jvm.functions.Function16
import kotlin.jvm.functions.Function17
import kotlin.jvm.functions.Function18
import kotlin.jvm.functions.Function19
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function20
import kotlin.jvm.functions.Function21
import kotlin.jvm.functions.Function22
import kotlin.jvm.functions.Function3
import kotlin.jvm.functions.Function4
import kotlin.jvm.functions.Function5
import kotlin.jvm.functions.Function6
import kotlin.jvm.functions.Function7
import kotlin.jvm.functions.Function8
import kotlin.jvm.functions.Function9
import kotlin.jvm.internal.FunctionBase

import org.json.JSONArray
import org.json.JSONException

object MediaUtils {

    /**
     * One DrmProvider, built with 26, is shared by every PlayerSource that newPlayerSource
     * creates.
     */
    @JvmField
    val pool = DrmProvider(26)

    @JvmField
    val sacdMtocSignature = byteArrayOf(0x53, 0x41, 0x43, 0x44, 0x4D, 0x54, 0x4F, 0x43)
    @JvmField
    val twochSignature = byteArrayOf(0x54, 0x57, 0x4F, 0x43, 0x48, 0x54, 0x4F, 0x43)
    @JvmField
    val multichSignature = byteArrayOf(0x4D, 0x55, 0x4C, 0x43, 0x48, 0x54, 0x4F, 0x43)
    /**
     * parseSacdArea compares the first eight bytes of the sectors at tocSector+1 and tocSector+2
     * against these two signatures to accept them as track lists.
     */
    @JvmField
    val sacdTrlSignature1 = byteArrayOf(0x53, 0x41, 0x43, 0x44, 0x54, 0x52, 0x4C, 0x31) // SACDTRL1
    @JvmField
    val sacdTrlSignature2 = byteArrayOf(0x53, 0x41, 0x43, 0x44, 0x54, 0x52, 0x4C, 0x32) // SACDTRL2

    /**
     * At least two input strings are needed, and at least two of them must parse. parseHexColor
     * gets 0 as its fallback and never returns 0 for a real color, because alpha is forced on, so
     * 0 marks a failed entry that is dropped. The array is then trimmed to the valid count.
     * Example: ["#ff0000", "bad", "00ff00"] gives two opaque colors.
     */
    @JvmStatic
    fun parseColors(ss: Array<out String?>?): IntArray? {
        if (ss == null || ss.size < 2) {
            return null
        }
        val colors = IntArray(ss.size)
        var valid = 0
        for (s in ss) {
            val color = parseHexColor(0, s)
            if (color != 0) {
                colors[valid++] = color
            }
        }
        return if (valid < 2) {
            null
        } else {
            Arrays.copyOf(colors, valid)
        }
    }

    // 1684108385 is the 'data' atom type.
    @JvmStatic
    fun parseIndexAtom(type: Int, data: ByteCursor, id: String): TextFrame? {
        // The atom must be at least 22 bytes: an 8-byte header, 10 skipped bytes, then an unsigned
        // 16-bit index and an unsigned 16-bit count (8 + 10 + 2 + 2).
        val size = data.readInt()
        if (data.readInt() == 1684108385 && size >= 22) {
            data.skipBytes(10)
            val index = data.readUnsignedShort()
            // An index of 0 counts as absent and falls through to the warning. A count of 0 only
            // leaves out the "/count" suffix, so count 12 adds "/12" and count 0 adds nothing.
            if (index > 0) {
                var value = Helpers.appendInt(index, "")
                val count = data.readUnsignedShort()
                if (count > 0) {
                    value = "$value/$count"
                }
                return TextFrame(id, null, ImmutableListBuilder.of(value))
            }
        }
        MediaLog.warn("MetadataUtil", "Failed to parse index/count attribute: " + AtomNames.typeName(type))
        return null
    }

    /**
     * Reads the integer value of a 'data' atom. Returns -1 if the data atom is malformed.
     */
    @JvmStatic
    fun parseDataInt(data: ByteCursor): Int {
        // size is the length of the whole atom. After the 8-byte header and 8 more skipped bytes,
        // size - 16 is the payload width, and it picks a 1-, 2-, 3- or 4-byte unsigned read. A
        // 4-byte value with its top bit set would not fit a non-negative Int, so it is rejected.
        // Any other width, such as 8, also ends at -1. Example: a 17-byte atom gives width 1 and
        // one unsigned byte.
        var size = data.readInt()
        if (data.readInt() == 1684108385) {
            data.skipBytes(8)
            size -= 16
            if (size == 1) {
                return data.readUnsignedByte()
            } else if (size == 2) {
                return data.readUnsignedShort()
            } else if (size == 3) {
                return data.readUnsignedInt24()
            } else if (size == 4 && (data.peekUnsignedByte() and 0x80) == 0) {
                return data.readUnsignedIntToInt()
            }
        }
        MediaLog.warn("MetadataUtil", "Failed to parse data atom to int")
        return -1
    }

    /**
     * Parses a uint8 attribute value from a 'data' atom and wraps it in a text frame or a comment
     * frame with the given `id`. Returns null if the data atom is malformed.
     */
    @JvmStatic
    fun parseUint8Attribute(
        type: Int,
        id: String,
        data: ByteCursor,
        asTextFrame: Boolean,
        isBoolean: Boolean,
    ): MetadataEntry? {
        var value = parseDataInt(data)
        if (isBoolean) {
            // Any positive value becomes 1 here, while -1 from a malformed atom stays -1 and still
            // fails the check below.
            value = Math.min(1, value)
        }
        if (value >= 0) {
            return if (asTextFrame) TextFrame(id, null, ImmutableListBuilder.of(Integer.toString(value)))
            else CommentFrame("und", id, Integer.toString(value))
        }
        MediaLog.warn("MetadataUtil", "Failed to parse uint8 attribute: " + AtomNames.typeName(type))
        return null
    }

    @JvmStatic
    fun parseCaptionStyle(caption: String, json: String): CaptionItem? {
        // caption is comma-separated: line spacing (float), edge style, text size and color. A
        // ninth field, if present, is a colon-separated list of hex colors. If any of the first
        // four fields fails to parse as a number, the result is null.
        val parts = caption.split(",")
        if (parts.size >= 4) {
            try {
                val lineSpacing = parts[0].toFloat()
                val edgeStyle = parts[1].toInt()
                val textSize = parts[2].toInt()
                val rawColor = parts[3].toLong()
                // Line spacing is scaled by 1000, so 1.5 gives 1500.
                val spacingUs = (lineSpacing * 1_000f).toLong()
                // Only the low 24 bits are kept and alpha is forced to opaque. Example: 0x12FF00FF
                // keeps 0xFF00FF and becomes 0xFFFF00FF.
                val color = (rawColor and 0xFFFFFFL).toInt() or 0xFF000000.toInt()
                // Text size is banded: 18 or less gives 12, 36 or more gives 18, and anything in
                // between gives 0.
                val sizePx = when {
                    textSize <= 18 -> 12f
                    textSize >= 36 -> 18f
                    else -> 0f
                }
                // Edge style 7 takes its layout from the JSON array instead. Index 0 is divided by
                // 672 and index 1 by 438, so the defaults give 0.5 each. A positive index 4
                // replaces the size, and a positive index 3 is multiplied by 1000. Index 6 must be
                // a non-empty string. A short array, an empty index 6 or bad JSON reaches the
                // final return null.
                if (edgeStyle == 7) {
                    try {
                        val arr = JSONArray(json)
                        if (arr.length() >= 7) {
                            val typeface = arr.optString(6, "")
                            if (typeface.isNotEmpty()) {
                                return CaptionItem(
                                    typeface,
                                    spacingUs,
                                    (arr.optDouble(0, 336.0) / 672.0).toFloat(),
                                    (arr.optDouble(1, 219.0) / 438.0).toFloat(),
                                    color,
                                    when {
                                        arr.optDouble(4, 0.0) > 0 -> {
                                            // The font size from index 4 uses the same 12/18/0
                                            // banding as textSize. A non-positive index 4 keeps
                                            // sizePx.
                                            val fontSize = arr.optDouble(4, 0.0).toInt()
                                            when {
                                                fontSize <= 18 -> 12f
                                                fontSize >= 36 -> 18f
                                                else -> 0f
                                            }
                                        }
                                        else -> sizePx
                                    },
                                    when {
                                        arr.optDouble(3, 0.0) > 0 -> (arr.optDouble(3, 0.0) * 1000.0).toLong()
                                        else -> 0L
                                    },
                                )
                            }
                        }
                    } catch (_: JSONException) {
                    }
                } else {
                    // Edge styles 1 to 3 collapse to 1, and 4 to 6 pass through. Any other value,
                    // including 0, gives -1 and so a null result. On this path json is passed on
                    // unparsed.
                    val edge = when (edgeStyle) {
                        1, 2, 3 -> 1
                        4 -> 4
                        5 -> 5
                        6 -> 6
                        else -> -1
                    }
                    if (edge >= 0) {
                        val style = CaptionItem(json, spacingUs, edge, color, sizePx)
                        // colors is only set when a non-empty ninth field exists. Even then,
                        // parseColors leaves it null if fewer than two entries are valid.
                        if (parts.size >= 9 && parts[8].isNotEmpty()) {
                            style.colors = parseColors(parts[8].split(":").toTypedArray())
                        }
                        return style
                    }
                }
            } catch (_: NumberFormatException) {
                return null
            }
        }
        return null
    }

    @JvmStatic
    fun parseTextAttribute(type: Int, data: ByteCursor, id: String): TextFrame? {
        // After the 8-byte header and 8 skipped bytes, the remaining size - 16 bytes are read as
        // one string and wrapped as a single-value frame.
        var size = data.readInt()
        if (data.readInt() == 1684108385) {
            data.skipBytes(8)
            size = size - 16
            return TextFrame(id, null, ImmutableListBuilder.of(data.readString(size)))
        }
        MediaLog.warn("MetadataUtil", "Failed to parse text attribute: " + AtomNames.typeName(type))
        return null
    }

    @JvmStatic
    fun probeAudioStream(input: ExtractorSource, limitFrames: Boolean, extended: Boolean): MetadataBundle? {
        val predicate = when {
            !limitFrames -> Id3Decoder.defaultPredicate
            extended -> Id3Decoder.extendedPredicate
            else -> null
        }
        val metadata = SourceLoader(16, false).readMetadataFrames(input, predicate, 0)
        // An empty bundle is returned as null, so callers have only one "nothing found" value to
        // check.
        return if (metadata != null && metadata.entries.isNotEmpty()) metadata else null
    }

    @JvmStatic
    @Throws(IOException::class)
    fun readBluRayFile(source: DiscSource, entry: UdfFileEntry): ByteArray? {
        val size = entry.size
        val path = entry.path
        // Whole-file reads are capped at 8 MiB (8 * 1024 * 1024 bytes). The cap also keeps
        // size.toInt() in range, and negative sizes are rejected the same way.
        if (size < 0L || size > 8L * 1024L * 1024L) {
            throw IOException("Blu-ray metadata file is too large: $path size=$size")
        }
        val data = ByteArray(size.toInt())
        var offset = 0
        // readAt may return fewer bytes than asked for, so the loop keeps reading at entry.offset
        // plus the bytes read so far. A read of zero or less gives null, never a partial array.
        while (offset < data.size) {
            // The source's reader must be a RandomAccessReader; any other type fails with
            // ClassCastException.
            val read = (source.reader as RandomAccessReader).readAt(entry.offset + offset, data, offset, data.size - offset)
            if (read <= 0) {
                Log2.warn("Unexpected EOF reading $path")
                return null
            }
            offset += read
        }
        return data
    }

    @JvmStatic
    @Throws(IOException::class)
    fun readSacdSector(reader: SectorReader, sector: Long): ByteArray? {
        // Sectors are 2048 bytes, so sector n starts at byte n * 2048. A short read gives null,
        // not a partial sector.
        val buf = ByteArray(2048)
        val read = reader.read(sector * 2048, buf, 0, 2048)
        if (read < 2048) {
            ReflectionLog.log("SACD: short read at sector ", sector, ": ", read, " bytes")
            return null
        }
        return buf
    }

    @JvmStatic
    fun parseSeekTable(data: ByteCursor): ChannelCatalog {
        // The block starts with one skipped byte and a 24-bit length. Each entry is 18 bytes (two
        // 8-byte longs and 2 skipped bytes), so a length of 54 gives 3 entries.
        data.skipBytes(1)
        val length = data.readUnsignedInt24()
        val end: Long = data.position.toLong() + length
        val count = length / 18
        var ls = LongArray(count)
        var arrayOffsetSectors = LongArray(count)
        for (index in 0 until count) {
            val sample = data.readLong()
            // A first field of -1 ends the table. Both arrays are cut to the entries read so far,
            // and the loop stops without reading that entry's second long.
            if (sample == -1L) {
                ls = Arrays.copyOf(ls, index)
                arrayOffsetSectors = Arrays.copyOf(arrayOffsetSectors, index)
                break
            } else {
                ls[index] = sample
            }
            arrayOffsetSectors[index] = data.readLong()
            data.skipBytes(2)
        }
        // Skipping to end passes over unread placeholder entries and any remainder of length not
        // divisible by 18. This leaves the cursor just past the block however the loop ended.
        data.skipBytes((end - data.position).toInt())
        return ChannelCatalog(ls, arrayOffsetSectors, 13)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun readUtf8Text(stream: BufferedInputStream): String {
        // Only the first 512 bytes, or fewer at end of stream, are read and decoded. The loop
        // repeats because read may return fewer bytes than requested. Anything beyond 512 bytes
        // stays in the stream.
        val probe = ByteArray(512)
        var total = 0
        while (total < probe.size) {
            val n = stream.read(probe, total, probe.size - total)
            if (n == -1) break
            total += n
        }
        // Skip a UTF-8 byte order mark.
        val start = when {
            total >= 3 &&
                (probe[0].toInt() and 0xFF) == 0xEF &&
                (probe[1].toInt() and 0xFF) == 0xBB &&
                (probe[2].toInt() and 0xFF) == 0xBF -> 3
            else -> 0
        }
        // Malformed UTF-8, such as a character cut at the 512-byte boundary, is turned into
        // replacement characters by the String constructor.
        return String(probe, start, total - start, StandardCharsets.UTF_8)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun parseBluRayPlaylist(reader: RandomAccessReader, playlist: Int): BluRayTrackList? {
        val source = DiscSource(reader)
        val fileSystem = UdfFileSystem()
        fileSystem.load(source)
        // The playlist number is zero-padded to five digits, so 1 becomes
        // BDMV/PLAYLIST/00001.mpls.
        val playlistStem = String.format(Locale.US, "%05d", playlist)
        val playlistPath = "BDMV/PLAYLIST/$playlistStem.mpls"
        val mplsFile = fileSystem.find(playlistPath)
        if (mplsFile == null) {
            Log2.warn("Blu-ray playlist not found: $playlistStem")
            return null
        }
        val id = playlistStem
        val mpls = PlayerUtils.parseMpls(id, readBluRayFile(source, mplsFile))
        val audio = mpls.playItems
        val q = ArrayList<PlaylistStream>()
        val s = LinkedHashMap<Long, PlaylistStream>()
        for (item in audio) {
            for (stream in item.streams) {
                // In the playlist, coding types 2 and 5 count as category 1 and type 3 as category
                // 2. Every other type is skipped.
                val category = when (stream.codingType) {
                    2, 5 -> 1
                    3 -> 2
                    else -> 0
                }
                if (category == 0) {
                    continue
                }
                // Streams without a positive pid are kept one by one and never merged.
                if (stream.pid <= 0) {
                    q.add(PlaylistStream(category, stream.pid, stream.codingType, stream.attribute, stream.language))
                    continue
                }
                // Streams with a pid are deduplicated by category and pid across all play items,
                // packed the same way as packIntPair. The first stream wins; a later duplicate
                // only fills in its language when the kept one's language is blank.
                val key = (category.toLong() shl 32) or (stream.pid.toLong() and 0xffffffffL)
                val existing = s[key]
                if (existing == null) {
                    val created = PlaylistStream(category, stream.pid, stream.codingType, stream.attribute, stream.language)
                    s[key] = created
                    q.add(created)
                } else {
                    if (isBlank(existing.language) && !isBlank(stream.language)) {
                        existing.language = stream.language
                    }
                }
            }
        }
        val w = ArrayList<ClipStream>()
        val seen = HashMap<String, Boolean>()
        for (item in audio) {
            val clipName = item.clipName
            // seen.put returns non-null for a clip name already seen, so each clip is tried once.
            if (seen.put(clipName, true) != null) {
                continue
            }
            // Clip info files are tried in play-item order until one yields streams. Missing files
            // and files that throw IOException are skipped.
            val clip = fileSystem.find("BDMV/CLIPINF/$clipName.clpi") ?: continue
            try {
                w.addAll(ClipInfoParser.parse(readBluRayFile(source, clip)).streams)
            } catch (_: IOException) {
                continue
            }
            if (w.isNotEmpty()) {
                break
            }
        }
        val preliminary = ArrayList<BluRayTrack>(q.size)
        for (n in q) {
            preliminary.add(BluRayTrack(n.category, n.language, n.pid, n.attribute))
        }
        // Without clip info, the tracks come from the playlist's own stream list.
        if (w.isEmpty()) {
            return BluRayTrackList(preliminary)
        }
        // lookup maps category and pid to the first preliminary track, so each clip stream can
        // borrow that track's language and attribute.
        val lookup = HashMap<Long, BluRayTrack>()
        for (info in preliminary) {
            if (info.pid > 0) {
                lookup.putIfAbsent(packIntPair(info.category, info.pid), info)
            }
        }
        val refined = ArrayList<BluRayTrack>()
        for (x in w) {
            val codec = x.codingType
            var category = 0
            // Clip info uses its own mapping: 3, 4, 128 to 134, 161 and 162 give category 1; 144
            // to 146 and 160 give category 2.
            when (codec) {
                3, 4 -> category = 1
                else -> {
                    if (codec >= 128 && codec <= 134 ||
                        codec == 161 ||
                        codec == 162
                    ) {
                        category = 1
                    } else if (codec == 144 || codec == 145 || codec == 146 || codec == 160) {
                        category = 2
                    }
                }
            }
            if (category == 0) {
                continue
            }
            val existing = lookup[packIntPair(category, x.pid)]
            // The clip's language wins unless it is blank; then the playlist track's language is
            // used. The attribute falls back to 0 when no playlist track shares the category and
            // pid.
            val label = when {
                isBlank(x.language) -> existing?.language
                else -> x.language
            }
            val channels = existing?.attribute ?: 0
            refined.add(BluRayTrack(category, label, x.pid, channels))
        }
        // If no clip stream mapped to a category, the playlist-derived list is used instead.
        return BluRayTrackList(if (refined.isEmpty()) preliminary else refined)
    }

    @JvmStatic
    fun applyFormatSettings(
        i: Int,
        metadata: MetadataBundle?,
        format: FormatBuilder,
        initial: MetadataBundle?,
        vararg extras: MetadataBundle?,
    ) {
        // Starts from initial, or an empty bundle, adds each KeyedMetadata entry from metadata,
        // then merges every extra bundle. format.metadata is only assigned when the result has
        // entries, so an empty result never replaces what format already holds.
        var b = initial ?: MetadataBundle()
        if (metadata != null) {
            val builder = ImmutableListBuilder.builder()
            for (e in metadata.entries) {
                if (e is KeyedMetadata) {
                    builder.add(e)
                }
            }
            for (entry in builder.build()) {
                // The capture-fps entry is kept only when i is 2; any other i drops it.
                if ((entry as KeyedMetadata).key == "com.android.capture.fps" && i != 2) {
                    continue
                }
                b = b.withEntry(entry)
            }
        }
        for (extra in extras) {
            b = b.withAll(extra)
        }
        if (b.entries.size > 0) {
            format.metadata = b
        }
    }

    @JvmStatic
    fun newPlayerSource(i: Int, factory: SourceFactory): PlayerSource {
        // Each call builds a new RetryPolicy from i but shares the pool held by this object.
        val policy = RetryPolicy(i)
        return PlayerSource(policy, factory, pool, false)
    }

    @JvmStatic
    fun addVideoIdParams(request: ReachabilityChecker, videoId: String, cpn: String?) {
        // putString takes the value first and the key second. cpn is sent only when it is
        // non-null, while both check flags are always set to true.
        request.putString(videoId, "videoId")
        if (cpn != null) {
            request.putString(cpn, "cpn")
        }
        request.putBoolean("contentCheckOk", true)
        request.putBoolean("racyCheckOk", true)
    }

    @JvmStatic
    fun requestVisionOsPlayer(
        country: ContentCountry,
        locale: ClientLocale,
        s: String,
        s2: String?,
    ): JsonMap {
        // The client profile is built from fixed client and device strings. The User-Agent header
        // matches that device and ends with the locale tag.
        val t = ClientInfo("VISIONOS", "1.02")
        val deviceInfo = DeviceInfo(-1, "MOBILE", "Apple", "RealityDevice14,1", "visionOS", "25.6.0.23O471")
        val mo = ClientProfile(t, deviceInfo)
        val headers = buildHeaders("com.google.visionos.youtube/1.02(RealityDevice14,1; U; CPU visionOS 25_6_0 like Mac OS X; ${locale.tag()})")
        // The context is set on t before newRequest is called with mo, the profile that holds t.
        t.context = YoutubeApi.buildContext(mo, locale, country, headers, "https://www.youtube.com/youtubei/v1/")
        val playerRequest = YoutubeApi.newRequest(locale, country, mo)
        addVideoIdParams(playerRequest, s, s2)
        val b = JsonText.stringify(playerRequest.body as JsonMap).toByteArray(StandardCharsets.UTF_8)
        // The t parameter is a new 12-character random string drawn from YoutubeApi.tokenAlphabet
        // on every call. The video id s is also repeated in the URL.
        val url = "https://youtubei.googleapis.com/youtubei/v1/player?prettyPrint=false&t=${RandomStrings.generate(12, YoutubeApi.tokenAlphabet)}&id=${s}"
        return PlayerResponses.parse(YoutubeApi.readJson(Prefs.downloader.post(url, headers, b, locale)))
    }

    @JvmStatic
    fun requestWebPlayer(
        locale: ClientLocale,
        country: ContentCountry,
        s: String,
    ): JsonMap {
        // Same flow as requestVisionOsPlayer but with a desktop web client, a new token on the
        // client, default headers and no cpn. The $fields mask limits the response to microformat,
        // the thumbnail list and the video id. The parameters come in the order locale then
        // country, the reverse of requestVisionOsPlayer.
        val t = ClientInfo("WEB", "2.20260120.01.00")
        val deviceInfo = DeviceInfo(-1, "DESKTOP", null, null, null, null)
        val mo = ClientProfile(t, deviceInfo)
        t.token = YoutubeApi.newToken()
        val headers = YoutubeApi.defaultHeaders()
        t.context = YoutubeApi.buildContext(mo, locale, country, headers, "https://www.youtube.com/youtubei/v1/")
        val playerRequest = YoutubeApi.newRequest(locale, country, mo)
        addVideoIdParams(playerRequest, s, null)
        val b = JsonText.stringify(playerRequest.body as JsonMap).toByteArray(StandardCharsets.UTF_8)
        val url = "https://www.youtube.com/youtubei/v1/player?" +
            "prettyPrint=false&\$fields=microformat,videoDetails.thumbnail.thumbnails,videoDetails.videoId"
        return PlayerResponses.parse(YoutubeApi.readJson(Prefs.downloader.post(url, headers, b, locale)))
    }

    /**
     * Returns the index of `key` with the given hash, or the bitwise complement of the
     * position where it would be inserted.
     */
    @JvmStatic
    fun objectIndexOf(store: ArrayStore, key: Any?, hash: Int): Int {
        val sz = store.size
        // An empty store gives -1, the complement of insertion point 0.
        if (sz == 0) {
            return -1
        }
        // The hashes are sorted, and the binary search finds some slot holding the hash. Because
        // several keys can share a hash, the code then scans forward and backward for an equal
        // key.
        var index = try {
            Prefs.binarySearch(sz, hash, store.hashes)
        } catch (_: IndexOutOfBoundsException) {
            ConcurrentErrors.report()
            return 0
        }
        if (index < 0 || Normalizer.areEqual(key, store.values[index])) {
            return index
        }
        var end = index + 1
        while (end < sz && store.hashes[end] == hash) {
            if (Normalizer.areEqual(key, store.values[end])) {
                return end
            }
            end++
        }
        index--
        while (index >= 0 && store.hashes[index] == hash) {
            if (Normalizer.areEqual(key, store.values[index])) {
                return index
            }
            index--
        }
        // The complement of end points past the run of equal hashes, so a new key goes after them.
        // Example: with hashes [5, 7, 7, 9], a missing key with hash 7 stops end at 3 and returns
        // -4.
        return end.inv() // not found
    }

    @JvmStatic
    fun copyRawResource(file: File, resources: Resources, i: Int): Boolean {
        // The raw resource stream is closed on every path, and errors while closing are ignored.
        // The result comes from copyStreamToFile.
        var stream: InputStream? = null
        return try {
            stream = resources.openRawResource(i)
            copyStreamToFile(file, stream)
        } finally {
            if (stream != null) {
                try {
                    stream.close()
                } catch (_: IOException) {
                }
            }
        }
    }

    @JvmStatic
    fun copyStreamToFile(file: File, stream: InputStream): Boolean {
        // Disk writes are allowed under StrictMode for the copy. The outer finally restores the
        // previous thread policy, including on the early return false.
        val oldPolicy = StrictMode.allowThreadDiskWrites()
        return try {
            val out = try {
                // The file is truncated, not appended to. Failures while opening or copying are
                // logged and return false. The caller's stream is not closed here.
                FileOutputStream(file, false)
            } catch (e: IOException) {
                Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.message)
                return false
            }
            try {
                val buffer = ByteArray(1024)
                while (true) {
                    val bytes = stream.read(buffer)
                    if (bytes == -1) break
                    out.write(buffer, 0, bytes)
                }
                true
            } catch (e: IOException) {
                Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.message)
                false
            } finally {
                try {
                    out.close()
                } catch (_: IOException) {
                }
            }
        } finally {
            StrictMode.setThreadPolicy(oldPolicy)
        }
    }

    @JvmStatic
    fun newDefaultBuffer(): MutableMapBuilder = MutableMapBuilder(10)

    @JvmStatic
    fun buildHeaders(s: String): Map<Any?, Any?>? {
        // Builds an unmodifiable two-entry map from the User-Agent and X-Goog-Api-Format-Version
        // header names to the values from ListCompat.addAndWrap.
        val userAgent = ListCompat.addAndWrap(s, ArrayList<Any?>(1), s, ArrayList<Any?>(1))
        val version = ListCompat.addAndWrap("2", ArrayList<Any?>(1), "2", ArrayList<Any?>(1))
        val entries = arrayOf<Map.Entry<Any?, Any?>>(
            AbstractMap.SimpleEntry<Any?, Any?>("User-Agent", userAgent),
            AbstractMap.SimpleEntry<Any?, Any?>("X-Goog-Api-Format-Version", version),
        )
        val map = HashMap<Any?, Any?>(2)
        for (index in 0 until 2) {
            val entry = entries[index]
            val key = entry.key
            // A non-null result from putNonNull is treated as a duplicate key: it is raised
            // through ArgumentErrors and null is returned.
            if (JavaCompat.putNonNull(key, entry, map, key) != null) {
                ArgumentErrors.raise(Helpers.appendObject(key, "duplicate key: "))
                return null
            }
        }
        return Collections.unmodifiableMap(map)
    }

    /**
     * Returns the mantissa bits of [d], adjusted for subnormal numbers. The result has at most
     * 53 bits set.
     */
    @JvmStatic
    fun doubleToMantissa(d: Double): Long {
        // Keeps the low 52 fraction bits. Math.getExponent returns -1023 for zero and subnormal
        // values, which have no implicit leading bit, so their fraction is shifted left once.
        // Normal values get bit 52 set instead. Example: 1.0 has fraction 0 and returns 1 shl 52.
        Checks.checkArgument("not a normal value", isNormalDouble(d))
        val exponent = Math.getExponent(d) // An unbiased exponent.
        val mantissa = d.toRawBits() and 0xFFFFFFFFFFFFFL

        if (exponent == -1023) {
            return mantissa shl 1
        }
        return mantissa or (1L shl 52) // Implicit leading 1.
    }

    @JvmStatic
    fun createFontTempFile(context: Context): File? {
        // Names combine the process id, thread id and an attempt number from 0 to 99.
        // createNewFile only succeeds if the file does not exist yet, so the first free name is
        // taken. The result is null if there is no cache directory or if all 100 attempts fail.
        val cacheDir = context.cacheDir ?: return null
        val prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-"
        for (i in 0 until 100) {
            val file = File(cacheDir, prefix + i)
            try {
                if (file.createNewFile()) {
                    return file
                }
            } catch (_: IOException) {
            }
        }
        return null
    }

    /**
     * Math.getExponent returns 1024 only for NaN and infinities, so this holds for every finite
     * value, zero and subnormals included.
     */
    @JvmStatic
    fun isNormalDouble(d: Double): Boolean = Math.getExponent(d) <= 1023

    /** Returns true if the specified object is a function with the given arity. */
    @JvmStatic
    fun isFunctionOfArity(i: Int, obj: Any?): Boolean =
        obj is FunctionMarker && when (obj) {
            is FunctionBase<*> -> obj.arity
            is Function0<*> -> 0
            is Function1<*, *> -> 1
            is Function2<*, *, *> -> 2
            is Function3<*, *, *, *> -> 3
            is Function4<*, *, *, *, *> -> 4
            is Function5<*, *, *, *, *, *> -> 5
            is Function6<*, *, *, *, *, *, *> -> 6
            is Function7<*, *, *, *, *, *, *, *> -> 7
            is Function8<*, *, *, *, *, *, *, *, *> -> 8
            is Function9<*, *, *, *, *, *, *, *, *, *> -> 9
            is Function10<*, *, *, *, *, *, *, *, *, *, *> -> 10
            is Function11<*, *, *, *, *, *, *, *, *, *, *, *> -> 11
            is Function12<*, *, *, *, *, *, *, *, *, *, *, *, *> -> 12
            is Function13<*, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 13
            is Function14<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 14
            is Function15<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 15
            is Function16<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 16
            is Function17<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 17
            is Function18<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 18
            is Function19<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 19
            is Function20<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 20
            is Function21<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 21
            is Function22<*, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *, *> -> 22
            else -> -1
        } == i

    /** Returns a new read-only list of only one given element. */
    @JvmStatic
    fun singletonListOf(o: Any?): List<Any?> = Collections.singletonList(o)

    /**
     * An empty vararg gives the shared empty list rather than a wrapper. Otherwise the returned
     * list is a view backed by the vararg array.
     */
    @JvmStatic
    fun asListOf(vararg os: Any?): List<Any?> = if (os.size > 0) os.asList() else EmptyListHolder.instance

    /**
     * Throws a [ClassCastException] stating that the given object cannot be cast to the type named `s`.
     */
    @JvmStatic
    fun throwClassCast(obj: Any?, s: String): Nothing {
        // Null has no class, so it is named literally in the message.
        val from = when (obj) {
            null -> "null"
            else -> obj.javaClass.name
        }
        throw ClassCastException("$from cannot be cast to $s").also {
            Normalizer.sanitizeStackTrace(it, MediaUtils::class.java.name)
        }
    }

    /**
     * Throws a [ClassCastException] if the object is not null and is not a function taking two arguments.
     */
    @JvmStatic
    fun castFunction2(obj: Any?) {
        if (obj != null && !isFunctionOfArity(2, obj)) {
            throwClassCast(obj, "kotlin.jvm.functions.Function2")
        }
    }

    /**
     * Rethrows the exception held by a failed result.
     */
    @JvmStatic
    fun throwOnFailure(element: Any?) {
        if (element is FailedResult) {
            throw element.exception
        }
    }

    /**
     * Casts the object to a mutable list, throwing a [ClassCastException] for read-only lists.
     */
    @JvmStatic
    fun asMutableList(o: Any?): List<*>? {
        // An object with the read-only marker is rejected even if it is a List, unless it also
        // carries the mutable marker. The cast below lets null through.
        if (o is ReadOnlyMarker && o !is MutableListMarker) {
            throwClassCast(o, "kotlin.collections.MutableList")
        }
        try {
            return o as List<*>?
        } catch (e: ClassCastException) {
            // A failed cast is rethrown after its stack trace is sanitized the same way as in
            // throwClassCast.
            Normalizer.sanitizeStackTrace(e, MediaUtils::class.java.name)
            throw e
        }
    }

    @JvmStatic
    fun finishBuilder(jv: MutableMapBuilder): MutableMapBuilder {
        // The builder is marked read-only. An empty builder is replaced by the shared EMPTY
        // instance, and a non-empty one is returned itself.
        jv.checkIsMutable()
        jv.isReadOnly = true
        return if (jv.size > 0) jv else MutableMapBuilder.EMPTY
    }

    /**
     * i fills the high 32 bits and j the low 32. Masking j keeps its sign bits out of the top
     * half. Example: (1, -1) gives 0x1FFFFFFFF, the same layout as the stream keys in
     * parseBluRayPlaylist.
     */
    @JvmStatic
    fun packIntPair(i: Int, j: Int): Long = (j.toLong() and 0xFFFFFFFFL) or (i.toLong() shl 32)

    /**
     * Maps the content at `uri` read-only into memory. Returns null if it cannot be opened or read.
     */
    @JvmStatic
    fun mapUriReadOnly(
        context: Context,
        uri: Uri,
    ): MappedByteBuffer? =
        try {
            val res = context.contentResolver
            // A null descriptor gives null, as does an IOException from opening or mapping.
            val pfd = res.openFileDescriptor(uri, "r", null) ?: return null
            pfd.use { fd: ParcelFileDescriptor ->
                FileInputStream(fd.fileDescriptor).use { stream ->
                    val channel = stream.channel
                    // The whole content is mapped, from offset 0 to the channel's size. Under
                    // FileChannel.map, the mapping stays valid after use closes the descriptor and
                    // the stream.
                    channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size())
                }
            }
        } catch (_: IOException) {
            null
        }

    @JvmStatic
    @Throws(IOException::class)
    fun parseSacdArea(reader: SectorReader, tocBuffer: ByteBuffer, toc: ByteArray, tocSector: Long, areaType: Int): SacdArea {
        // Track count, format nibble and channel count are single bytes at fixed TOC offsets. A
        // zero nibble sets formatFlag to 1. A stored channel count of 0 defaults to 2 for areaType
        // 0 and 6 otherwise.
        val trackCount = toc[69].toInt() and 0xff
        val formatNibble = toc[21].toInt() and 0xf
        val formatFlag = if (formatNibble == 0) 1 else 0
        var channelCount = toc[32].toInt() and 0xff
        if (channelCount == 0) {
            channelCount = if (areaType == 0) 2 else 6
        }
        tocBuffer.getInt(72)
        // The mask reads the area length as an unsigned 32-bit value.
        val areaLength = tocBuffer.getInt(76).toLong() and 0xffffffffL
        val trackListSector1 = tocSector + 1L
        val trackListSector2 = tocSector + 2L
        val list = ArrayList<SacdTrack>(trackCount)
        // With zero tracks the list stays empty, and no fallback track is added.
        if (trackCount != 0) {
            val trackList1 = readSacdSector(reader, trackListSector1)
            // A short first track-list sector makes trackList1 null, and the !! throws. A sector
            // without the signature turns the whole area into one track from 0 to areaLength.
            if (Arrays.equals(Arrays.copyOf(trackList1!!, 8), sacdTrlSignature1)) {
                val buffer1 = ByteBuffer.wrap(trackList1).order(ByteOrder.BIG_ENDIAN)
                var buffer2: ByteBuffer? = null
                var trackList2: ByteArray?
                try {
                    trackList2 = readSacdSector(reader, trackListSector2)
                    if (trackList2 == null || !Arrays.equals(Arrays.copyOf(trackList2, 8), sacdTrlSignature2)) {
                        trackList2 = null
                    }
                } catch (_: IOException) {
                    trackList2 = null
                }
                if (trackList2 != null) {
                    buffer2 = ByteBuffer.wrap(trackList2).order(ByteOrder.BIG_ENDIAN)
                }
                for (track in 0 until trackCount) {
                    // Each track uses 4-byte slots: its start is at 8 + 4t and its length at 1028
                    // + 4t. The second sector holds minutes, seconds and frames at 1028 + 4t to
                    // 1030 + 4t. The end check allows t up to 254, so at most 255 tracks are read.
                    val base = track * 4
                    val startOffset = base + 8
                    val lengthOffset = base + 1028
                    val end = base + 1032
                    if (end > 2048) {
                        break
                    }
                    val start = buffer1.getInt(startOffset).toLong() and 0xffffffffL
                    val length = buffer1.getInt(lengthOffset).toLong() and 0xffffffffL
                    // Tracks of zero length are skipped but still use up a track number.
                    if (length != 0L) {
                        var durationUs = if (buffer2 != null && end <= 2048) {
                            // Track length as minutes, seconds and frames of 1/75 s.
                            val minutes = buffer2.get(lengthOffset).toInt() and 0xff
                            val seconds = buffer2.get(base + 1029).toInt() and 0xff
                            // Example: 3 min 20 s and 15 frames give (180 + 20) * 75 + 15 = 15015
                            // frames, which scale to 200200000 µs.
                            val frames = (minutes * 60L + seconds) * 75L + (buffer2.get(base + 1030).toInt() and 0xff)
                            MathUtil.scale(frames, 1000000L, 75L, RoundingMode.DOWN)
                        } else {
                            0L
                        }
                        // Without a usable time, the duration is estimated from length and channel
                        // count. Example: length 352800 with 2 channels gives 2040000000 * 352800
                        // / 705600 = 1020000000.
                        if (durationUs <= 0L) {
                            durationUs = 2040000000L * length / (channelCount * 352800L)
                        }
                        list.add(SacdTrack(track + 1, start, length, durationUs))
                    }
                }
                // If every track had zero length, one track spanning the whole area is added.
                if (list.isEmpty()) {
                    list.add(SacdTrack(1, 0L, areaLength, 0L))
                }
            } else {
                list.add(SacdTrack(1, 0L, areaLength, 0L))
            }
        }
        return SacdArea(areaType, formatFlag, channelCount, areaLength, list)
    }

    @JvmStatic
    fun parseCoverArt(data: ByteCursor): PictureFrame? {
        var size = data.readInt()
        if (data.readInt() == 1684108385) {
            // The low 24 bits of the word after the type pick the image type: 13 means JPEG and 14
            // means PNG. Any other value is logged and rejected.
            val flags = data.readInt() and 0xffffff
            val mimeType = if (flags == 13) {
                "image/jpeg"
            } else if (flags == 14) {
                "image/png"
            } else {
                null
            }
            if (mimeType == null) {
                JavaCompat.logWarning(flags, "Unrecognized cover art flags: ", "MetadataUtil")
                return null
            }
            data.skipBytes(4)
            // After 4 more skipped bytes, the image fills the rest of the atom, size - 16 bytes.
            size -= 16
            val picture = ByteArray(size)
            data.readBytes(0, size, picture)
            return PictureFrame(mimeType, null, 3, picture)
        }
        MediaLog.warn("MetadataUtil", "Failed to parse cover art attribute")
        return null
    }

    @JvmStatic
    fun parseColorArray(array: JSONArray?): IntArray? {
        // Fewer than two entries gives null before anything is parsed. Missing entries become
        // empty strings through optString, and parseColors then drops them.
        if (array != null && array.length() >= 2) {
            val ss = arrayOfNulls<String>(array.length())
            for (i in 0 until array.length()) {
                ss[i] = array.optString(i, "")
            }
            return parseColors(ss)
        }
        return null
    }

    /** Parses a six-digit hex color, optionally prefixed with '#', as opaque; returns `fallback` otherwise. */
    @JvmStatic
    fun parseHexColor(fallback: Int, s: String?): Int {
        // Only exactly six hex digits are accepted, after trimming and removing one leading '#',
        // and the result is always opaque. Three- or eight-digit forms return fallback. Example: "
        // #1a2b3c" gives 0xFF1A2B3C.
        var color = fallback
        if (s != null && s.isNotEmpty()) {
            var hex = s.trim()
            if (hex.startsWith("#")) {
                hex = hex.substring(1)
            }
            if (hex.length == 6) {
                try {
                    color = Integer.parseInt(hex, 16) or 0xFF000000.toInt()
                } catch (_: NumberFormatException) {
                }
            }
        }
        return color
    }

    @JvmStatic
    fun isBlank(s: String?): Boolean {
        if (s == null) return true
        val len = s.length
        var i = 0
        while (i < len) {
            val cp = s.codePointAt(i)
            if (!Character.isWhitespace(cp)) return false
            i += Character.charCount(cp)
        }
        return true
    }

    /** Mute Toast */
    @JvmStatic
    fun muteToasts() {
        // On API 28 and later, the Toast and INotificationManager class descriptors are added to
        // the hidden-API exemption prefixes before any reflection. Toast's static sService field
        // is then replaced with a proxy of INotificationManager whose calls go to
        // ToastServiceHandler, so toast calls in this process reach that handler. Any failure,
        // such as a missing class or field, is only logged.
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                val ss = arrayOf("Landroid/widget/Toast;", "Landroid/app/INotificationManager")
                val prefixes = ApiExemptions.prefixes
                prefixes.addAll(Arrays.asList(*ss))
                val all = arrayOfNulls<String>(prefixes.size)
                prefixes.toArray(all)
                ApiExemptions.add(all)
            }
            val notificationManager = Class.forName("android.app.INotificationManager")
            val interfaces = arrayOf<Class<*>>(notificationManager)
            val proxy = Proxy.newProxyInstance(notificationManager.classLoader, interfaces, ToastServiceHandler())
            val sService = Toast::class.java.getDeclaredField("sService")
            sService.isAccessible = true
            sService.set(null, proxy)
            Log.i("SpiderMute", "toast muted")
        } catch (e: Throwable) {
            Log.w("SpiderMute", "toast not muted $e")
        }
    }
}
