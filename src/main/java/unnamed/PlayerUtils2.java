package unnamed;

import android.graphics.Typeface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

public abstract class PlayerUtils2 {

    public abstract void assignDefault(Object item);
    public abstract void assignDefaults(ArrayList items);

    public abstract boolean decodeBlock(int offset, int length, byte[] data);

    public abstract int encodeString(String value, byte[] output, int offset, int limit);
    public abstract Long getIdOf(Object item);
    public abstract List getIdsOf(List items);
    public abstract void setPlayerMode(int mode);
    public abstract void applyTypeface(Typeface typeface, boolean flag);

    public static List playerIds;

    public void removeUnassigned(List modules) {
        if (modules.isEmpty()) return;
        List ids = getIdsOf(modules);
        ArrayList unassigned = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            if (((Long) ids.get(i)).longValue() == -1L) unassigned.add(modules.get(i));
        }
        if (!unassigned.isEmpty()) assignDefaults(unassigned);
    }

    public void removeIfUnassigned(Object module) {
        long id = getIdOf(module);
        if (id == -1L) assignDefault(module);
    }

    public static int encodeUtf8(String string, byte[] output, int offset, int limit) {
        byte[] stringData = string.getBytes(StandardCharsets.UTF_8);
        if (offset + stringData.length > limit) throw new ArrayIndexOutOfBoundsException("Not enough space in output buffer to encode UTF-8 string");
        System.arraycopy(stringData, 0, output, offset, stringData.length);
        return offset + stringData.length;
    }


    public static int getScale() {
        return Prefs.getInt("scale", 0);
    }

    public static long getLyricsTimeOffset() {
        long offset = Prefs.getLong("lyrics_time_offset", 0L);
        return Math.min(Math.max(offset, -5000L), 5000L);
    }

    public static long getKaraokeMicDelay() {
        long delay = Prefs.getLong("karaoke_mic_delay", 0L);
        return Math.min(Math.max(delay, -1000L), 1000L);
    }

    public static int getLyricsTextSize() {
        int size = Prefs.getInt("lyrics_text_size", 1);
        return Math.min(Math.max(size, 0), 3);
    }

    public static float getSpeed() {
        float speed = Prefs.getFloat("speed", 3f);
        return Math.min(Math.max(speed, 2f), 5f);
    }

    public static int getRenderMode() {
        int mode = Prefs.getInt("render", 0);
        return Math.min(Math.max(mode, 0), 1);
    }

    public static boolean isTunnelEnabled() {
        return Prefs.getBoolean("tunnel", false);
    }

    public static boolean isCaptionEnabled() {
        return Prefs.getBoolean("caption", false);
    }

    public static boolean isOsdResolutionEnabled() {
        // Falls back to the older title setting until the resolution setting has been stored
        if (Prefs.preferences().contains("player_osd_resolution"))
            return Prefs.getBoolean("player_osd_resolution", false);
        return Prefs.getBoolean("player_osd_title", false);
    }

    public static List getPlayerIds() {
        if (playerIds == null) {
            List ids = new ArrayList();
            ids.add(0);
            ids.add(1);
            ids.add(2);
            playerIds = Collections.unmodifiableList(ids);
        }
        return playerIds;
    }

    /** The players whose engine this device can run: EXO always, IJK and MPV when their native libraries load. */
    public static List<Integer> getAvailablePlayerIds() {
        List<Integer> ids = new ArrayList<>();
        ids.add(0);
        String[] libraries = {"ijkplayer", "mpv"};
        for (int id = 1; id <= 2; id++) {
            try {
                System.loadLibrary(libraries[id - 1]);
                ids.add(id);
            } catch (UnsatisfiedLinkError e) {
                // not on this device
            }
        }
        return ids;
    }

    public static int getPlayerId() {
        int id = Prefs.getInt("player", 0);
        int safeId = validatePlayerId(id);
        if (safeId != id) Prefs.put(safeId, "player");
        return safeId;
    }

    public static int validatePlayerId(int playerId) {
        List ids = getPlayerIds();
        if (ids.contains(playerId)) return playerId;
        return 0;
    }

    public static boolean isVideoPreferred() {
        int id = PlayerUtils2.validatePlayerId(PlayerUtils2.getPlayerId());
        PrefKeys.ensureLoaded();
        return Prefs.getBoolean(PrefKeys.forPlayer(id, "video_prefer"), false);
    }

    public static boolean isAudioPreferred() {
        int id = PlayerUtils2.validatePlayerId(PlayerUtils2.getPlayerId());
        PrefKeys.ensureLoaded();
        return Prefs.getBoolean(PrefKeys.forPlayer(id, "audio_prefer"), false);
    }

    public static boolean isAacPreferred() {
        int id = PlayerUtils2.validatePlayerId(PlayerUtils2.getPlayerId());
        PrefKeys.ensureLoaded();
        return Prefs.getBoolean(PrefKeys.forPlayer(id, "prefer_aac"), false);
    }

    public static boolean isAudioPassThrough() {
        int id = PlayerUtils2.validatePlayerId(PlayerUtils2.getPlayerId());
        PrefKeys.ensureLoaded();
        return Prefs.getBoolean(PrefKeys.forPlayer(id, "audio_pass_through"), true);
    }

    public static int getBufferSize() {
        int playerId = PlayerUtils2.validatePlayerId(PlayerUtils2.getPlayerId());
        PrefKeys.ensureLoaded();
        String key = PrefKeys.forPlayer(playerId, "buffer");
        int defaultSize = Prefs.getInt(key, 1);
        return PrefKeys.clamp(defaultSize, 1, 10);
    }

    public static int nextPlayerId(int playerId) {
        List ids = getPlayerIds();
        int currentIndex = ids.indexOf(ids.contains(playerId) ? playerId : 0);
        return (Integer)ids.get((currentIndex + 1) % ids.size());
    }

    public static void setTunnel(boolean enabled) {
        Prefs.put(enabled, "tunnel");
        if (enabled) Prefs.put(0, "render");
    }

    public static void setRenderMode(int mode) {
        int clamped = Math.min(Math.max(mode, 0), 1);
        Prefs.put(clamped, "render");
        if (PlayerUtils2.isTunnelEnabled() && clamped == 1) Prefs.put(Boolean.FALSE, "tunnel");
        if (Prefs.getBoolean("exo_4k_compat", false) && clamped == 1) Prefs.put(Boolean.FALSE, "exo_4k_compat");
    }

    public static File worktreeDirectory(NamedItem namedItem, BranchInfo branch) {
        File root = new File(FileUtil.resolveDir("git-drive"),
                (namedItem.name != null ? namedItem.name : "_")
                        .replaceAll("[^A-Za-z0-9._-]+", "_"));
        File repoDir = new File(root, (branch.name != null ? branch.name : "_")
                .replaceAll("[^A-Za-z0-9._-]+", "_"));
        return new File(repoDir, "worktree");
    }

    public static byte[] byteToIntArray(int count, InputStream stream) throws IOException {
        byte[] data = new byte[count];
        int bytesRead;
        for (int offset = 0; offset < count; offset += bytesRead) {
            bytesRead = stream.read(data, offset, count - offset);
            if (bytesRead < 0) {
                String message = Helpers.appendInt(count, "Not enough bytes to read: ");
                AppLog.error(message);
                throw new EOFException(message);
            }
        }
        return data;
    }

    public static void writeShort(int value, ByteArrayOutputStream stream) throws IOException {
        writeLittleEndian(stream, value, 2);
    }

    public static void writeLittleEndian(ByteArrayOutputStream stream, long value, int count) throws IOException {
        byte[] data = new byte[count];
        for (int i = 0; i < count; i++) data[i] = (byte) ((value >> i * 8) & 255);
        stream.write(data);
    }

    public static long readLittleEndianLong(int count, InputStream stream) throws IOException {
        byte[] data = byteToIntArray(count, stream);
        long result = 0L;
        for (int i = 0; i < count; i++) {
            int safeByte = data[i] & 0xFF;
            long shifted = ((long) safeByte) << (i * 8);
            result += shifted;
        }
        return result;
    }

    public static byte[] deflate(byte[] input) throws IOException {
        Deflater compressor = new Deflater(1);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(outStream, compressor)) {
            deflater.write(input);
        } finally {
            compressor.end();
        }
        return outStream.toByteArray();
    }

    public static byte[] byteSubArray(FileInputStream stream, int uncompressedBlockSize, int
            fileDataOffset) throws IOException {
        Inflater inflater = new Inflater();
        byte[] output;
        try {
            output = new byte[fileDataOffset];
            byte[] input = new byte[2048];
            int totalBytesRead = 0;
            int totalBytesWritten = 0;
            while (!inflater.finished() && !inflater.needsDictionary() && totalBytesRead < uncompressedBlockSize) {
                // Reads no further than the end of the compressed block.
                int bytesRead = stream.read(input, 0, Math.min(input.length, uncompressedBlockSize - totalBytesRead));
                if (bytesRead < 0) {
                    String message = "Invalid zip data. Stream ended after " + totalBytesRead + " bytes. Expected " +
                            uncompressedBlockSize + " bytes";
                    throw new IllegalStateException(message);
                }
                inflater.setInput(input, 0, bytesRead);
                int remainingBytes = fileDataOffset - totalBytesWritten;
                try {
                    int bytesInflated = inflater.inflate(output, totalBytesWritten, remainingBytes);
                    totalBytesWritten += bytesInflated;
                    totalBytesRead += bytesRead;
                } catch (DataFormatException e) {
                    String message = e.getMessage();
                    throw new IllegalStateException(message);
                }
            }
            if (totalBytesRead != uncompressedBlockSize) {
                String message = "Didn't read enough bytes during decompression. expected=" + uncompressedBlockSize + " actual=" + totalBytesRead;
                throw new IllegalStateException(message);
            }
            if (!inflater.finished()) {
                throw new IllegalStateException("Inflater did not finish");
            }
        } finally {
            inflater.end();
        }
        return output;
    }

    public abstract long getLongValue();

    public static boolean hasMultiplePlayers() {
        return PlayerUtils2.getPlayerIds().size() > 1;
    }

    public static boolean isImmersiveAudioEnabled() {
        return Prefs.getBoolean("immersive_audio_mode", false);
    }

    public static boolean isDesktopLyricsEnabled() {
        return PlayerUtils2.isImmersiveAudioEnabled()
                && Prefs.getBoolean("desktop_lyrics", false);
    }

    public static boolean isKaraokeModeEnabled() {
        return PlayerUtils2.isImmersiveAudioEnabled()
                && Prefs.getBoolean("karaoke_mode", false);
    }

    public static boolean isInvalidBitrateIndex(int sampleRateIndex, int channelCountIndex) {
        return sampleRateIndex < 0
                || sampleRateIndex >= PlayerUtils2.bitrateTables.length
                || channelCountIndex < 0
                || channelCountIndex >= PlayerUtils2.bitrateTables[sampleRateIndex].length;
    }

    public static final int[][] bitrateTables = new int[][]{
            new int[]{16000, 32000, 44000, 56000, 64000, 72000, 80000, 96000, 128000, 144000, 164000,
                      192000},
            new int[]{24000, 32000, 48000, 64000, 80000, 96000, 128000, 144000, 192000, 256000,
                      320000},
            new int[]{192000, 256000, 320000, 384000, 448000, 512000, 640000, 720000, 144000, 96000,
                      128000, 160000},
            new int[]{192000, 480000, 256000, 384000, 576000, 640000, 128000, 160000},
            new int[0],
            new int[0],
            new int[]{48000, 96000, 128000, 192000, 256000},
            new int[]{152000, 320000, 480000, 576000},
            new int[]{176000, 384000, 576000, 704000, 256000, 448000},
            new int[]{216000, 480000, 576000, 384000, 768000},
            new int[]{240000, 608000, 384000, 512000, 832000},
            new int[]{48000, 96000, 128000, 192000, 256000},
            new int[]{192000, 256000, 320000, 384000, 480000, 512000, 640000},
            new int[]{256000, 320000, 384000, 512000, 640000, 896000},
    };

    public static final Object lock = new Object();

    public static final int[] sampleRates = new int[]{
            192000, 96000, 48000, 44100, 32000, 24000, 22050,16000, 8000
    };

    public static final int[] channelCounts = new int[]{
            1, 2, 6, 8, 12, 24, 4, 8, 10, 10, 12, -1, -1, -1
    };

    /** Parses an MPLS playlist: its play items with their streams, then its marks. */
    public static MplsPlaylist parseMpls(String relativePath, byte[] raw) {
        byte[] data = raw;
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        if (data.length < 16) {
            Log2.warn("MPLS: file too short");
            return null;
        }
        String magic = new String(data, 0, 4, StandardCharsets.US_ASCII);
        if (!magic.equals("MPLS")) {
            Log2.warn("MPLS: bad magic: ".concat(magic));
            return null;
        }
        int indexStart = buf.getInt(8);
        int extStart = buf.getInt(12);
        int itemPos = indexStart + 10;
        if (indexStart < 0 || indexStart > data.length - 10) {
            Log2.warn("MPLS: list_pos out of range");
            return null;
        }
        int itemCount = buf.getShort(indexStart + 6) & 65535;
        ArrayList items = new ArrayList();
        for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
            int clipPos = itemPos + 2;
            if (clipPos > data.length) {
                break;
            }
            int itemEnd = (buf.getShort(itemPos) & 65535) + clipPos;
            if (itemEnd > data.length) {
                break;
            }
            if (itemPos + 22 > data.length) {
                break;
            }
            String clipId = new String(data, clipPos, 5, StandardCharsets.US_ASCII).trim();
            boolean isMultiAngle = (data[itemPos + 12] & 16) != 0;
            long inTime = buf.getInt(itemPos + 14) & 0xffffffffL;
            long outTime = buf.getInt(itemPos + 18) & 0xffffffffL;
            int p = itemPos + 34;
            if (isMultiAngle && itemPos + 36 <= itemEnd) {
                p += ((data[p] & 255) - 1) * 10 + 2;
            }
            int s = p + 16;
            List streams;
            if (s <= itemEnd) {
                int end = Math.min(itemEnd, p + 2 + (buf.getShort(p) & 65535));
                // Number of stream entries for each of the six stream types
                int[] streamCounts = new int[6];
                streamCounts[0] = data[p + 4] & 255;
                streamCounts[1] = data[p + 5] & 255;
                streamCounts[2] = (data[p + 6] & 255) + (data[p + 10] & 255);
                streamCounts[3] = data[p + 7] & 255;
                streamCounts[4] = data[p + 8] & 255;
                streamCounts[5] = data[p + 9] & 255;
                ArrayList streamList = new ArrayList();
                typeLoop:
                for (int typeIndex = 0; typeIndex < 6; typeIndex++) {
                    int typeField = typeIndex + 1;
                    for (int streamIndex = 0; streamIndex < streamCounts[typeIndex]; streamIndex++) {
                        if (s + 2 > end) {
                            break typeLoop;
                        }
                        int csLen = data[s] & 255;
                        int cs = s + 1;
                        if (cs + csLen > end) {
                            break typeLoop;
                        }
                        int coding = data[cs] & 255;
                        int pid;
                        if (coding == 1 && csLen >= 3) {
                            pid = buf.getShort(s + 2) & 65535;
                        } else if (coding == 2 && csLen >= 5) {
                            pid = buf.getShort(s + 4) & 65535;
                        } else if ((coding == 3 || coding == 4) && csLen >= 4) {
                            pid = buf.getShort(s + 3) & 65535;
                        } else {
                            pid = 0;
                        }
                        s = cs + csLen;
                        if (s >= end) {
                            continue typeLoop;
                        }
                        int stLen = data[s] & 255;
                        int st = s + 1;
                        int stEnd = st + stLen;
                        if (stEnd > end) {
                            s = stEnd;
                            continue typeLoop;
                        }
                        int streamId = stLen >= 1 ? data[st] & 255 : 0;
                        boolean hdmv = MplsCodes.isAudioCoding(streamId);
                        boolean pg = streamId == 144 || streamId == 145 || streamId == 160;
                        boolean psg = streamId == 146;
                        String language;
                        if (hdmv && stLen >= 4 && s + 5 <= end) {
                            language = MplsCodes.readLanguage(s + 3, data);
                        } else if (pg && stLen >= 3 && s + 4 <= end) {
                            language = MplsCodes.readLanguage(s + 2, data);
                        } else if (psg && stLen >= 4 && s + 5 <= end) {
                            language = MplsCodes.readLanguage(s + 3, data);
                        } else {
                            language = "";
                        }
                        streamList.add(new PlaylistItem(typeField, language, pid, streamId));
                        if (typeField == 5 || typeField == 6) {
                            // Skip the padded reference lists that follow these stream types
                            if (stEnd < end) {
                                int audLen = data[stEnd] & 255;
                                int audPos = stEnd + 2;
                                stEnd = Math.min(audPos + audLen + (audLen % 2 != 0 ? 1 : 0), end);
                            }
                            if (typeField == 6 && stEnd < end) {
                                int langLen = data[stEnd] & 255;
                                int langPos = stEnd + 2;
                                stEnd = Math.min(langPos + langLen + (langLen % 2 != 0 ? 1 : 0), end);
                            }
                        }
                        s = stEnd;
                    }
                }
                streams = streamList;
            } else {
                streams = Collections.EMPTY_LIST;
            }
            items.add(new PlayItem(clipId, inTime, outTime, streams));
            itemPos = itemEnd;
        }

        ArrayList marks = new ArrayList();
        int markCountPos = extStart + 4;
        if (extStart >= 0 && extStart <= data.length - 6) {
            int markCount = buf.getShort(markCountPos) & 65535;
            int mEnd = extStart + 6;
            for (int markIndex = 0; markIndex < markCount; markIndex++) {
                int next = mEnd + 14;
                if (next > data.length) {
                    break;
                }
                int markType = data[mEnd + 1] & 255;
                int refClip = buf.getShort(mEnd + 2) & 65535;
                long mTime = buf.getInt(mEnd + 4) & 0xffffffffL;
                marks.add(new ChapterMark(markType, mTime, refClip));
                mEnd = next;
            }
        }
        return new MplsPlaylist(relativePath, items, marks);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
