/*
 * Wraps one list whose element type depends on the method: a reads wd4 path entries, b reads ae3
 * class mappings, and c and d read ip1 entries with value a and weight b.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

public final class WeightedValues {
    public final ArrayList entries;

    /**
     * Both branches create the same empty list, so i has no effect.
     */
    public WeightedValues(int i) {
        switch (i) {
            case 2:
                this.entries = new ArrayList();
                return;
            default:
                this.entries = new ArrayList();
                return;
        }
    }

    public void a(Path path) {
        ArrayList list = this.entries;
        // Walks backwards, skipping null entries and those with a set; d and e are divided by 100,
        // f by 360.
        for (int index = list.size() - 1; index >= 0; index--) {
            wd4 content = (wd4) list.get(index);
            Matrix matrix = lh4.a;
            if (content != null && !content.a) {
                lh4.a(path, content.d.l() / 100.0f, content.e.l() / 100.0f, content.f.l() / 360.0f);
            }
        }
    }

    public zd3 b(Class cls) {
        synchronized (this) {
            int size = this.entries.size();
            for (int index = 0; index < size; index++) {
                ae3 entry = (ae3) this.entries.get(index);
                // Returns b of the first entry whose class a is cls or a supertype of it; null if
                // none.
                if (entry.a.isAssignableFrom(cls)) {
                    return entry.b;
                }
            }
            return null;
        }
    }

    public double c(double d) {
        Object values = this.entries;
        if (((ArrayList) values).isEmpty()) {
            return 0.0d;
        }
        // Index is round((size-1)*d) clamped to 0..size-1; with 5 entries, d 0.5 picks index 2,
        // and d 1.3 rounds to 5 and is clamped to 4.
        return ((ip1) ((ArrayList) values).get((int) Math.max(0L, Math.min(((ArrayList) values).size() - 1, Math.round((((ArrayList) values).size() - 1) * d))))).a;
    }

    public double[] d() {
        double[] bins = new double[85];
        for (ip1 entry : (ArrayList<ip1>) this.entries) {
            int bin = i71.i((int) Math.round(entry.a));
            bins[bin] = bins[bin] + entry.b;
            // Spread part of the weight to the neighbouring bins
            if (bin > 40) {
                int i = bin - 1;
                // Example: weight 1 in bin 50 gives bins 49, 50 and 51 values 0.22, 1 and 0.22;
                // bin 40 gets no left spill.
                bins[i] = (entry.b * 0.22d) + bins[i];
            }
            if (bin < 84) {
                int i2 = bin + 1;
                bins[i2] = bins[i2] + (entry.b * 0.22d);
            }
        }
        return bins;
    }

    public WeightedValues(int i, ArrayList arrayList) {
        this.entries = arrayList;
    }
}
