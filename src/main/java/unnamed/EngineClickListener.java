/*
 * One listener per engine button holds that button's player id, and a click passes the id
 * unchanged to the dialog's selectEngine.
 */
package unnamed;

import android.view.View;

/** The engine buttons of EnginePickerDialog: 0 EXO, 1 IJK, 2 MPV. */
public final class EngineClickListener implements View.OnClickListener {
    public final EnginePickerDialog dialog;
    public final int playerId;

    public EngineClickListener(EnginePickerDialog dialog, int playerId) {
        this.dialog = dialog;
        this.playerId = playerId;
    }

    @Override
    public void onClick(View view) {
        dialog.selectEngine(playerId);
    }
}
