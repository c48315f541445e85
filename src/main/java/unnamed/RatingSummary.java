/*
 * Holds an immutable score record. The constructor clamps the percentage-like inputs to 0..100 and
 * the counts to at least 0, and it derives a letter grade from the raw score. combinedScore blends
 * the two clamped sub-scores, and a static helper builds a display name from an entry's artist and
 * title.
 */
package unnamed;

import java.io.Serializable;

public final class RatingSummary implements Serializable {

    public final boolean enabled;
    public final boolean flagged;
    public final int rawScore;
    public final int level;
    public final int count;
    public final int primaryScore;
    public final int secondaryScore;
    public final long timestamp;
    public final int lowCount;
    public final int highCount;
    public final int ratio;
    public final int percent;
    public final String grade;
    public final String label;

    public RatingSummary(
            boolean enabled,
            boolean flagged,
            int rawScore,
            int level,
            int count,
            int primaryScore,
            int secondaryScore,
            long timestamp,
            int lowCount,
            int highCount,
            int ratio,
            int percent,
            String label
    ) {
        this.enabled = enabled;
        this.flagged = flagged;
        this.rawScore = rawScore;
        this.level = level;
        this.count = count;
        this.primaryScore = Math.max(0, Math.min(100, primaryScore));
        this.secondaryScore = Math.max(0, Math.min(100, secondaryScore));
        this.timestamp = timestamp;
        this.lowCount = Math.max(0, lowCount);
        this.highCount = Math.max(0, highCount);
        this.ratio = Math.max(0, Math.min(100, ratio));
        this.percent = Math.max(0, Math.min(100, percent));

        // The grade uses a clamped copy, while the rawScore field keeps the input unchanged;
        // rawScore 120 is stored as 120 but graded from 100 as S+.
        int safeRaw = Math.max(0, Math.min(100, rawScore));

        String generatedGrade;
        if (safeRaw >= 95) {
            generatedGrade = "S+";
        } else if (safeRaw >= 90) {
            generatedGrade = "S";
        } else if (safeRaw >= 80) {
            generatedGrade = "A";
        } else if (safeRaw >= 70) {
            generatedGrade = "B";
        } else if (safeRaw >= 60) {
            generatedGrade = "C";
        } else if (safeRaw >= 40) {
            generatedGrade = "D";
        } else {
            generatedGrade = "E";
        }

        this.grade = generatedGrade;
        // Trimming throws NullPointerException on a null label, so label must be non-null.
        this.label = label.trim();
    }

    public final int combinedScore() {
        // Primary is weighted 65% and secondary 35%; primary 90 and secondary 70 give 58.5 + 24.5
        // = 83.
        float weighted =
                0.65f * primaryScore +
                        0.35f * secondaryScore;

        return Math.max(0, Math.min(100, Math.round(weighted)));
    }

    public static String formatDisplayName(NameInfo entry) {
        if (entry == null) {
            return "";
        }

        String artist = entry.artist;
        String title = entry.title;

        // Artist and title must be non-null. Both non-empty yields "artist - title"; otherwise the
        // title alone if it is non-empty, else the artist, which may be empty.
        if (!artist.isEmpty() && !title.isEmpty()) {
            return CollectionUtils.concat(artist, " - ", title);
        }

        if (!title.isEmpty()) {
            return title;
        }

        return artist;
    }
}
