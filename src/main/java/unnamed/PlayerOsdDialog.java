/*
 * Shows a single on-screen options dialog that lists titles with on/off states. show copies the
 * arrays and adds the fragment unless one is already present. onCreateDialog inflates the layout
 * and wires the list and the close button. onResume sizes the window to a share of the screen each
 * time the dialog resumes.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tornerix.android.tv.databinding.DialogPlayerOsdBinding;

import java.util.Arrays;
import java.util.List;

public final class PlayerOsdDialog extends BaseDialogFragment {
  public DialogPlayerOsdBinding binding;
  public OsdOptionAdapter adapter;
  public String[] titles;
  public boolean[] states;
  public OsdOptionListener listener;

  public static void show(HostActivity activity, String[] titles, boolean[] states, OsdOptionListener listener) {
    // Only one instance may be shown at a time.
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof PlayerOsdDialog) return;
    }
    PlayerOsdDialog dialog = new PlayerOsdDialog();
    // The arrays are copied, so later changes by the caller do not reach the dialog; null titles
    // become an empty array.
    dialog.titles = titles == null ? new String[0] : Arrays.copyOf(titles, titles.length);
    dialog.states = Arrays.copyOf(states, states.length);
    dialog.listener = listener;
    dialog.present(activity.getSupportFragmentManager(), PlayerOsdDialog.class.getSimpleName());
  }

  @Override
  public final void onResume() {
    super.onResume();
    Dialog dialog = this.baseDialog;
    Window window = dialog == null ? null : dialog.getWindow();
    if (window == null) {
      return;
    } else {
      int screenWidth = ScreenUtil.getScreenWidth(this.requireContext());
      int screenHeight = ScreenUtil.getScreenHeight(this.requireContext());
      boolean isLandscape = ScreenUtil.isLandscape(this.requireContext());
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      // Landscape uses 56% of the width and 90% of the height, portrait uses 92% and 72%; for
      // example, 1920 x 1080 in landscape gives 1075 x 972.
      layoutParams.width = (int)((float)screenWidth * (isLandscape ? 0.56f : 0.92f));
      layoutParams.height = (int)((float)screenHeight * (isLandscape ? 0.9f : 0.72f));
      layoutParams.dimAmount = 0.58f;
      window.setBackgroundDrawable(new ColorDrawable(0));
      // Zero decor padding lets the content fill the computed size exactly.
      window.getDecorView().setPadding(0, 0, 0, 0);
      window.addFlags(2);
      window.setAttributes(layoutParams);
      window.setLayout(layoutParams.width, layoutParams.height);
    }
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    this.binding = DialogPlayerOsdBinding.inflate(LayoutInflater.from(this.requireContext()));
    Dialog dialog = new Dialog(this.requireContext());
    dialog.requestWindowFeature(1);
    dialog.setContentView(this.binding.getRoot());
    // Touches outside the dialog leave it open.
    dialog.setCanceledOnTouchOutside(false);

    // A dialog recreated by the fragment manager, rather than through show, has null arrays. They
    // are defaulted here, before the adapter (which is given this dialog) is created.
    if (this.titles == null) {
      this.titles = new String[0];
    }

    if (this.states == null) {
      this.states = new boolean[0];
    }

    this.adapter = new OsdOptionAdapter(this);
    this.binding.recycler.setLayoutManager(new LinearLayoutManager(this.requireContext()));
    // Item changes redraw without animation.
    this.binding.recycler.setItemAnimator(null);
    this.binding.recycler.setAdapter(this.adapter);
    this.binding.close.setOnClickListener(new ClickHandler(this, 18));

    dialog.setOnShowListener(new ShowHandler(this, 2));
    return dialog;
  }
}
