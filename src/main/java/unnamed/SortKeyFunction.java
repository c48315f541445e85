package unnamed;

import com.tornerix.android.tv.bean.Vod;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.ToIntFunction;

/**
 * Mode decides how source is cast; a mode paired with the wrong source type fails with
 * ClassCastException.
 */
public final class SortKeyFunction implements ToIntFunction {
    public final int mode;
    public final Object source;

    /**
     * The order argument is unused; this constructor always builds mode 1.
     */
    public SortKeyFunction(SubtitleOrder subtitleOrder, SubtitleContext subtitleContext) {
        this.mode = 1;
        this.source = subtitleContext;
    }

    @Override
    public final int applyAsInt(Object obj) {
        switch (this.mode) {
            case 0:
                // The size is negated so larger groups sort first in ascending order.
                return -((List) ((LinkedHashMap) this.source).get((String) obj)).size();
            case 1:
                return SubtitleOrder.compare((SubtitleContext) this.source, (SubtitleTrack) obj);
            case 2:
                // Keys present in the set sort before all others.
                return ((LinkedHashSet) this.source).contains(((SiteEntry) obj).key) ? 0 : 1;
            default:
                ContentType contentType = (ContentType) this.source;
                ContentType detect = ContentTypeResolver.detect(((Vod) obj).getName());
                if (contentType == ContentType.NONE || contentType == ContentType.BOTH || detect == contentType) {
                    return 0;
                }
                // Ambiguous names rank between matches and names of the opposite type.
                return (detect == ContentType.NONE || detect == ContentType.BOTH) ? 1 : 2;
        }
    }

    public SortKeyFunction(int mode, Serializable serializable) {
        this.mode = mode;
        this.source = serializable;
    }
}
