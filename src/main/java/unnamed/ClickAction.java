package unnamed;

import android.view.View;

import java.io.File;

/**
 * Click handler for UsbDialog buttons. Action 0 starts a file task for the "path" argument, and
 * any other action dismisses the dialog.
 */
public final class ClickAction implements View.OnClickListener {
    public final UsbDialog target;
    public final int action;

    public ClickAction(UsbDialog target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        UsbDialog vodRepository = this.target;
        int i = this.action;
        switch (i) {
            case 0:
                File file = new File(vodRepository.requireArguments().getString("path", ""));
                // Disables the button before the background task starts, so repeated clicks cannot
                // start it twice.
                vodRepository.binding.usb.setEnabled(false);
                TaskExecutor.execute(new FileTask(vodRepository, file, 21));
                return;
            default:
                vodRepository.dismissInternal(false, false);
                return;
        }
    }
}
