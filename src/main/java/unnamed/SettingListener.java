package unnamed;

import com.tornerix.android.tv.databinding.DialogUpdateSettingsBinding;
import com.tornerix.android.tv.ui.activity.SettingPlayerActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.internal.dns.DnsQuery;
import okhttp3.internal.dns.Question;
import okhttp3.internal.dns.RealDnsCache;

import org.eldertv.tv.R;

/**
 * Each instance serves one role, chosen by its constructor. The casts in each method only succeed
 * for instances built with matching target and payload types.
 */
public final class SettingListener implements DnsQuery.Factory, ChoiceCallback, CueConsumer, MultiChoiceCallback, SelectionCallback {

    public final int kind;
    public final Object target;
    public final Object payload;

    public SettingListener(String[] values, Context2 context, DialogUpdateSettingsBinding binding) {
        this.kind = 6;
        this.target = values;
        this.payload = binding;
    }

    /**
     * kind only affects onPositionSelected. Value 6 is the update-path picker, and any other value
     * is the script picker.
     */
    public SettingListener(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public DnsQuery newQuery(Question question) {
        RealDnsCache cache = (RealDnsCache) this.target;
        DnsQuery.Factory delegate = (DnsQuery.Factory) this.payload;
        // Needs target to be a RealDnsCache and payload a DnsQuery.Factory, or the casts throw.
        return RealDnsCache.b(cache, delegate, question);
    }

    @Override
    public void onChangeOsdType(boolean[] checkedList) {
        SettingPlayerActivity activity = (SettingPlayerActivity) this.target;
        String[] keys = (String[]) this.payload;
        // checkedList needs at least seven entries, in this key order. A shorter array throws
        // before the OSD text is refreshed.
        Prefs.putBoolean(checkedList[0], "player_osd_title");
        Prefs.putBoolean(checkedList[1], "player_osd_resolution");
        Prefs.putBoolean(checkedList[2], "player_osd_time");
        Prefs.putBoolean(checkedList[3], "player_osd_progress");
        Prefs.putBoolean(checkedList[4], "player_osd_traffic");
        Prefs.putBoolean(checkedList[5], "player_osd_mini");
        Prefs.putBoolean(checkedList[6], "player_osd_diagnostics");
        activity.binding.osdText.setText(activity.getOsdText(keys));
    }

    @Override
    public void onPositionSelected(int position) {
        switch (this.kind) {
            case 6:
                String[] values2 = (String[]) this.target;
                DialogUpdateSettingsBinding binding = (DialogUpdateSettingsBinding) this.payload;
                String mode = values2[position];
                Prefs.putString(mode, "update_path");
                // Only the exact value "app" shows the in-app label. Any other stored value shows
                // the browser label.
                binding.updatePath.setText("app".equals(values2[position]) ? R.string.update_in_app : R.string.update_browser);
                break;
            default:
                ScriptEditor editorActivity = (ScriptEditor) this.target;
                ArrayList scripts2 = (ArrayList) this.payload;
                // position must index into the list. A null entry shows the default script text.
                GmScript gmScript = (GmScript) scripts2.get(position);
                editorActivity.selectedScript = gmScript;
                editorActivity.binding.codeText.setText(gmScript == null ? "GM_log('ready');\n" : GmScriptText.render(gmScript));
                editorActivity.refresh();
                break;
        }
    }

    @Override
    public void accept(Object cue) {
        CueBuffer source = (CueBuffer) this.target;
        AtomicLong subtitleOffsetUs = (AtomicLong) this.payload;
        Cue cue2 = (Cue) cue;
        long startTimeUs = cue2.startTimeUs;
        ChannelMasks layout = cue2.layout;
        TimedCues cuesWithStartTime = new TimedCues(startTimeUs, ChannelComparator.toBytes(cue2.data, layout));
        // The cue is buffered before the output check, so it is kept even when it is not emitted
        // now.
        source.cues.add(cuesWithStartTime);
        long j = cue2.endTimeUs;
        // -9223372036854775807L marks an unset time
        if (j != -9223372036854775807L) {
            // The offset tracks the latest end time seen. For example, if it is unset and a cue
            // ends at 5000, it becomes 5000; a later cue ending at 3000 leaves it at 5000.
            subtitleOffsetUs.set(subtitleOffsetUs.get() == -9223372036854775807L ? j : Math.max(subtitleOffsetUs.get(), j));
        }
        long j2 = source.outputStartTimeUs;
        // A cue with an unset end time is only emitted when the output start is also unset.
        if (j2 == -9223372036854775807L || j >= j2) {
            source.output(cuesWithStartTime);
        }
    }
}
