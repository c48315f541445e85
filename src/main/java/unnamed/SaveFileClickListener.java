/*
 * Handles the save click in a file dialog. It gathers the file name, the typed text (an empty
 * string when the field has none) and the path held by the account holder. It starts a SaveTask
 * behind a progress display only if the dialog confirms an account exists. The first dialog in the
 * array is dismissed whether or not the save started.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.tornerix.android.tv.ui.dialog.GitCloudDialog;

public final class SaveFileClickListener implements View.OnClickListener {
    public final GitCloudDialog dialog;
    public final FileInfo fileInfo;
    public final InputHolder inputHolder;
    public final AccountHolder accountHolder;
    public final Dialog[] dialogs;

    public SaveFileClickListener(GitCloudDialog dialog, FileInfo fileInfo, InputHolder inputHolder,
                                 AccountHolder accountHolder, Dialog[] dialogArr) {
        this.dialog = dialog;
        this.fileInfo = fileInfo;
        this.inputHolder = inputHolder;
        this.accountHolder = accountHolder;
        this.dialogs = dialogArr;
    }

    @Override
    public void onClick(View view) {
        String fileName = fileInfo.fileName;
        String text = inputHolder.input.getText() == null ? "" : inputHolder.input.getText().toString();
        String path = ((FileInfo) accountHolder.value).path;
        GitCloudDialog dialog1 = dialog;
        // When no account is present, ensureAccount returns false and the save is skipped.
        if (dialog1.ensureAccount("保存文件需要先添加账号")) {
            dialog1.showProgress("保存文件中", new SaveTask(dialog1, fileName, path, text));
        }
        dialogs[0].dismiss();
    }
}
