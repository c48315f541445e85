package unnamed;

import com.tornerix.android.tv.bean.AssrtResponse;

import java.util.function.Predicate;

/** Kind 22: a subtitle search's file that can be used, a subtitle or a zip by its name or address. */
public final class SwitchPredicate implements Predicate {
    public final int kind;

    public SwitchPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object value) {
        AssrtResponse.SubtitleFile file = (AssrtResponse.SubtitleFile) value;
        return FileNames.isSubtitle(file.getName()) || FileNames.isSubtitle(file.getUrl()) || FileNames.endsWith(file.getName(), ".zip") || FileNames.endsWith(file.getUrl(), ".zip");
    }
}
