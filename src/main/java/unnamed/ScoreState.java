/*
 * Holds per-side counts and timings; computeScore turns them into one signed score, with count
 * differences taken as a minus b.
 */
package unnamed;

import java.util.ArrayList;

/** 双方计数与计时状态。 */
public final class ScoreState {

    public int aSingles, bSingles;
    public int aDoubles, bDoubles;
    public int aFives, bFives;

    public int streak;
    public long delayMs, aTime, bTime, jitterMs;
    public long timestamp, elapsed;
    public int  aCount, bCount;
    public ArrayList entries;
    public String   name;

    /** 双方按 1/2/5 加权计数后比较，再按 streak、delayMs、jitterMs 与 aTime/bTime 先后修正；无计数时为 0。 */
    public static double computeScore(ScoreState s) {
        final int aP = s.aSingles + s.aDoubles * 2 + s.aFives * 5;
        final int bP = s.bSingles + s.bDoubles * 2 + s.bFives * 5;
        final int tot = aP + bP;
        if (tot == 0) return 0;
        // Example: a totals 5 and b totals 3, so tot is 8 and the result is 2*60/12 = 10; the +4
        // damps small totals.
        double result = (aP - bP) * 60.0 / (tot + 4);
        result += Math.min(s.streak, 20) * 1.2;
        // Both penalties cap at 8000 ms, so delay costs at most 8 and jitter at most about 5.33.
        result -= Math.min(s.delayMs,  8000L) / 1000.0;
        result -= Math.min(s.jitterMs, 8000L) / 1500.0;
        if (s.aTime > s.bTime) result += 18;
        if (s.bTime > s.aTime) result -= 18;
        return result;
    }
}
