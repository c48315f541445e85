/*
 * Key made of a Site, a Result and an index, equal only when all three are equal.
 */
package unnamed;

import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Site;

/** 站点、结果与序号组成的值对象。 */
public final class ResultKey extends xt1 {

    public final Site site; public final Result result; public final int index;

    public ResultKey(Site site, Result result, int index) { this.site = site; this.result = result; this.index = index; }

    @Override public final boolean equals(Object o) {
        // Fields are dereferenced directly, so site and result must be non-null for equals and
        // hashCode.
        return o instanceof ResultKey && index == ((ResultKey) o).index && site.equals(((ResultKey) o).site) && result.equals(((ResultKey) o).result);
    }

    @Override public final int hashCode() { return 31 * (31 * index + site.hashCode()) + result.hashCode(); }

    @Override public final String toString() {
        // The labels are f, i and j, not the field names.
        return ResultKey.class.getSimpleName() + "[" +
            "f" + "=" + site + ", " +
            "i" + "=" + result + ", " +
            "j" + "=" + index +
        "]";
    }
}
