package unnamed;

import android.view.View;

/** The header buttons of the performance dialog: 0 resets to the default profile (auto), 1 shows the help of each row. */
public final class HeaderAction implements View.OnClickListener {
    public final PlayerPerformanceDialog dialog;
    public final int id;

    public HeaderAction(PlayerPerformanceDialog dialog, int id) {
        this.dialog = dialog;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        if (id == 0) {
            PlayerPerformanceDialog.applyPreset(dialog, 4);
            return;
        }
        StringBuilder help = new StringBuilder();
        for (PerformanceItem item : PlayerPerformanceDialog.buildItems()) help.append(item.title).append('\n').append(item.help).append("\n\n");
        new DialogBuilder(dialog.requireContext(), 0).setTitle(org.eldertv.tv.R.string.player_performance_help_title)
                .setMessage(help.toString().trim()).setPositiveButton(org.eldertv.tv.R.string.dialog_close, null).show();
    }
}
