/*
 * Holds one subtitle track's text and turns it into timed cues. Structured content goes to
 * SubtitleParser. Plain content is split into lines, filtered, and spaced evenly across the
 * duration. In both cases, cues among the first four that start at or before 10000 and contain
 * both excluded strings are dropped. Word-timing detection is computed once per instance and
 * cached.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public final class SubtitleTrack {
    public final String  name;
    public final String  excludeFirst;
    public final String  excludeSecond;
    public final String  content;
    public final boolean structured;
    public final int     format;
    public final long timeOffset;
    /**
     * Null means not computed yet. The field is transient, so it is not serialized.
     */
    public transient Boolean wordTimingCache;

    public SubtitleTrack(String name, String excludeFirst, String excludeSecond,
                         String content, long timeOffset, boolean structured, int format) {
        this.name = name;
        this.excludeFirst = excludeFirst;
        this.excludeSecond = excludeSecond;
        this.content = content;
        this.timeOffset = timeOffset;
        this.structured = structured;
        this.format = format;
    }

    public final boolean hasWordTiming() {
        if (wordTimingCache != null) {
            return wordTimingCache;
        }
        String datasCue = content;
        // A cheap regex looks for a marker such as "<120,-5>" before running the full parse.
        if (!TextUtils.isEmpty(datasCue) && datasCue.matches("(?s).*<\\d+,-?\\d+>.*")) {
            for (Cue cue : SubtitleParser.parseStructured(datasCue)) {
                if (cue.isWordTimed()) {
                    wordTimingCache = true;
                    return true;
                }
            }
            wordTimingCache = false;
            return false;
        }
        wordTimingCache = false;
        return false;
    }

    public final boolean hasContent   () { return !TextUtils.isEmpty(content); }

    public final List<Cue> parseCues(long durationUs) {
        if (!hasContent())
            return Collections.emptyList();
        List<Cue> cues;
        if (structured) {
            cues = SubtitleParser.parseStructured(content);
        } else {
            List<String> lines = new ArrayList<>();
            if (!TextUtils.isEmpty(content)) {
                // Removing CR makes CRLF text split the same way as LF text. Blank lines, lines
                // wrapped whole in square brackets, and lines the parser ignores are skipped.
                for (String line : content.replace("\r", "").split("\n")) {
                    String trimmed = line.trim();
                    if (!trimmed.isEmpty()
                            && (!trimmed.startsWith("[") || !trimmed.endsWith("]"))
                            && !SubtitleParser.isIgnoredLine(trimmed)) {
                        lines.add(trimmed);
                    }
                }
            }
            // Plain lines get evenly spaced start times
            List<Cue> timed = new ArrayList<>();
            if (!lines.isEmpty()) {
                // With a duration of 60000 and 4 lines, the step is max(3000, 15000) = 15000,
                // giving starts at 0, 15000, 30000 and 45000. With 100 lines the 3000 floor
                // applies. A duration of zero or less uses a step of 5000.
                long step = durationUs > 0L ? Math.max(3000L, durationUs / Math.max(1, lines.size())) : 5000L;
                for (int i = 0; i < lines.size(); i++) {
                    timed.add(new Cue(lines.get(i), Collections.emptyList(), i * step));
                }
            }
            cues = timed;
        }
        Pattern pattern = SubtitleParser.PATTERN;
        if (cues.isEmpty())
            return cues;
        // Early cues that repeat both excluded strings are dropped
        List<Cue> filtered = new ArrayList();
        boolean modified = false;
        for (int i = 0; i < cues.size(); i++) {
            Cue cue = cues.get(i);
            // Only the first four cues, starting at or before 10000, are checked against the
            // excluded strings.
            if (i < 4 && cue.timeUs <= 10000L && matchesHeaderCredit(cue)) {
                modified = true;
                continue;
            }
            filtered.add(cue);
        }
        // The original list is returned when nothing was dropped.
        return modified ? filtered : cues;
    }

    private boolean matchesHeaderCredit(Cue cue) {
        String cueText = LimitedDispatcher.normalize(cue.text);
        String first = LimitedDispatcher.normalize(excludeFirst);
        String second = LimitedDispatcher.normalize(excludeSecond);
        // All three normalized strings must be non-empty, so an empty excluded string can never
        // match every cue.
        return !cueText.isEmpty()
                && !first.isEmpty()
                && !second.isEmpty()
                && cueText.contains(first)
                && cueText.contains(second);
    }
}
