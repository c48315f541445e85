package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.tornerix.android.tv.databinding.DialogSubtitleSettingsBinding;

/**
 * The video screen's subtitle panel: moves the subtitles up or down, makes them bigger or smaller,
 * or resets them (SubtitleAdjustListener), and loads a subtitle file that a file picker gives
 * (MultiCallback 17).
 */
public final class SubtitleSettingsPanel extends PlayerScreen {
    public AdjustableSubtitleView subtitleView;
    private final ActivityResultLauncher<Intent> picker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> new MultiCallback(this, 17).onActivityResult(new ActivityOutcome(result.getResultCode(), result.getData())));

    @Override
    public ViewBinding onCreateView(LayoutInflater inflater, ViewGroup container) {
        DialogSubtitleSettingsBinding binding = DialogSubtitleSettingsBinding.inflate(inflater, container, false);
        binding.up.setOnClickListener(new SubtitleAdjustListener(this, 0));
        binding.down.setOnClickListener(new SubtitleAdjustListener(this, 1));
        binding.bigger.setOnClickListener(new SubtitleAdjustListener(this, 2));
        binding.smaller.setOnClickListener(new SubtitleAdjustListener(this, 3));
        binding.reset.setOnClickListener(new SubtitleAdjustListener(this, 4));
        binding.file.setOnClickListener(view -> picker.launch(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)));
        return binding;
    }
}
