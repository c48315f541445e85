/*
 * Shows a dialog for choosing one of three player engines, identified as 0 (exo), 1 (ijk) and 2
 * (mpv). show() opens it only if no picker is already among the activity's fragments, and hands it
 * a session and a callback. initView() hides engines that are not available, then marks and
 * focuses the current one. selectEngine() either saves the choice as the default when there is no
 * session, or switches the session's engine and notifies the callback; both paths dismiss.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tornerix.android.tv.databinding.DialogPlayerEngineBinding;

import java.util.List;
import java.util.function.IntConsumer;

public final class EnginePickerDialog
    extends BaseDialogFragment {
  public DialogPlayerEngineBinding binding;
  /**
   * When null, initView reads the stored default and selectEngine writes it to "player" instead of
   * switching a session.
   */
  public PlayerSession playerConfig;
  /**
   * Invoked only when a session exists, with the validated id, and may be null.
   */
  public IntConsumer onEngineSelected;

  public static void show(
      HostActivity activity, PlayerSession config, IntConsumer onSelected) {
    // Only one picker may be shown at a time
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof EnginePickerDialog) {
        return;
      }
    }
    EnginePickerDialog newFragment = new EnginePickerDialog();
    newFragment.playerConfig = config;
    newFragment.onEngineSelected = onSelected;
    newFragment.show(activity.getSupportFragmentManager(), null);
  }

  @Override
  public final DialogPlayerEngineBinding onCreateView(
      LayoutInflater inflater, ViewGroup container) {
    return binding = DialogPlayerEngineBinding.inflate(inflater, container, false);
  }

  @Override
  public final void onViewCreated() {
    // Each button's listener carries its engine id, which matches the order used by setSelected
    // below.
    this.binding.exo.setOnClickListener(new EngineClickListener(this, 0));
    this.binding.ijk.setOnClickListener(new EngineClickListener(this, 1));
    this.binding.mpv.setOnClickListener(new EngineClickListener(this, 2));
  }

  @Override
  public final void initView() {
    // Only ijk and mpv depend on availability; exo is always left visible.
    List<Integer> players = PlayerUtils.getAvailablePlayerIds();
    binding.ijk.setVisibility(players.contains(1) ? View.VISIBLE : View.GONE);
    binding.mpv.setVisibility(players.contains(2) ? View.VISIBLE : View.GONE);
    // The hint names the default player from PlayerUtils, not the session's current one.
    if (this.playerConfig != null) {
      // The clamp keeps the lookup in range: with three names, an id of 5 would become 2 and -1
      // would become 0.
      String[] names = getResources().getStringArray(
          org.eldertv.tv.R.array.select_player_kernel);
      // Clamp the player id into the bounds of the name array
      int index = Math.min(
          Math.max(PlayerUtils.validatePlayerId(PlayerUtils.getPlayerId()), 0),
          names.length - 1);
      this.binding.hint.setText(
          getString(
              org.eldertv.tv.R.string.player_engine_this_vod,
              new Object[] {names[index]}));
      this.binding.hint.setVisibility(View.VISIBLE);
    }
    PlayerSession session = this.playerConfig;
    int playerId = PlayerUtils.validatePlayerId(session == null
                                          ? PlayerUtils.getPlayerId()
                                          : session.playerId);
    this.binding.exo.setSelected(playerId == 0);
    this.binding.ijk.setSelected(playerId == 1);
    this.binding.mpv.setSelected(playerId == 2);
    DialogPlayerEngineBinding binding = this.binding;
    View focused;
    // Any validated id other than 1 or 2 falls back to focusing exo.
    if (playerId == 1) {
      focused = binding.ijk;
    } else if (playerId == 2) {
      focused = binding.mpv;
    } else {
      focused = binding.exo;
    }
    focused.requestFocus();
  }

  public final void selectEngine(int playerType) {
    if (this.playerConfig == null) {
      // No active session: store the choice as the default player
      Prefs.putInt(PlayerUtils.validatePlayerId(playerType), "player");
    } else {
      this.playerConfig.pending = null;
      int playerId = PlayerUtils.validatePlayerId(playerType);
      PlayerSession pr = this.playerConfig;
      // Choosing the engine already in use skips the switch but still notifies the callback and
      // dismisses.
      if (playerId != pr.playerId) {
        PlayerEngine engine = pr.engine;
        // The mode is 1 when no engine is running; otherwise the current engine's mode carries
        // over into the switch.
        int mode = 1;
        if (engine != null) {
          mode = engine.getMode();
        }
        pr.switchPlayer(playerId, mode, true);
      }
      playerType = PlayerUtils.validatePlayerId(playerType);
      IntConsumer listener = this.onEngineSelected;
      if (listener != null) {
        listener.accept(playerType);
      }
    }
    dismiss();
  }
}
