/*
 * Keeps a git account in Prefs and works in a local worktree named from the account's URL and
 * branch. Sync, and the save done by the editor's listener, run through showProgress, which allows
 * only one FutureTask at a time in syncTask. When the task ends, showProgress reports done,
 * stopped or failed on the main thread and lists the folder again. A stop sets a volatile flag
 * read by the shared progress monitor, so a running clone or pull can cancel. The open folder is a
 * FileInfo in an AccountHolder, with a path relative to the worktree, and the editor passes that
 * same holder to the save listener.
 */
package com.tornerix.android.tv.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.tornerix.android.tv.App;
import com.tornerix.android.tv.databinding.DialogGitCloudBinding;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.EmptyProgressMonitor;
import org.eclipse.jgit.lib.ProgressMonitor;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.eldertv.tv.R;

import unnamed.AccountHolder;
import unnamed.BaseDialog;
import unnamed.BaseService;
import unnamed.BranchInfo;
import unnamed.DialogBuilder;
import unnamed.FileInfo;
import unnamed.InputHolder;
import unnamed.KeyDispatcher;
import unnamed.NamedItem;
import unnamed.PlayerUtils;
import unnamed.Prefs;
import unnamed.SaveFileClickListener;

/**
 * A git repository as a cloud drive: the account names the repository, Sync clones or pulls it into
 * its worktree, and its files open in an editor whose Save commits and pushes them. Back during a
 * sync or a save stops it (KeyDispatcher 0).
 */
public class GitCloudDialog extends BaseDialog {

    /**
     * Run after the account form is saved.
     */
    public Runnable callback;
    public DialogGitCloudBinding binding;
    /** The running sync or save, null when none runs. */
    public volatile FutureTask<Void> syncTask;
    /**
     * Volatile because the worker thread's monitor reads it while the main thread sets it.
     */
    public volatile boolean stopping;
    /** The open folder. */
    private final AccountHolder folder = new AccountHolder();

    /**
     * jgit polls isCancelled during clone and pull, so setting stopping cancels them.
     */
    public final ProgressMonitor monitor = new EmptyProgressMonitor() {
        @Override
        public boolean isCancelled() {
            return stopping;
        }
    };

    public static String url() {
        return Prefs.getString("git_url", "");
    }

    public static String branch() {
        // Defaults to main when no branch is stored.
        return Prefs.getString("git_branch", "main");
    }

    public static String user() {
        return Prefs.getString("git_user", "");
    }

    public static CredentialsProvider credentials() {
        // The token comes straight from Prefs; with no account both user name and token are empty
        // strings.
        return new UsernamePasswordCredentialsProvider(user(), Prefs.getString("git_token", ""));
    }

    /** The worktree of the account's repository and branch. */
    public static File worktree() {
        NamedItem item = new NamedItem();
        // Trailing slashes are stripped, then the part after the last slash without ".git" is
        // used. Example: ".../team/repo.git/" gives "repo". A URL with no slash is used whole.
        String url = url().replaceAll("/+$", "");
        item.name = url.substring(url.lastIndexOf('/') + 1).replaceAll("\\.git$", "");
        BranchInfo branch = new BranchInfo();
        branch.name = branch();
        return PlayerUtils.worktreeDirectory(item, branch);
    }

    /** The worktree's repository, cloned first when it is not there. */
    public Git checkout() throws Exception {
        File dir = worktree();
        // An existing .git opens the worktree. Otherwise the folder is created and cloned with the
        // same credentials and monitor, so a stop also cancels a clone.
        if (new File(dir, ".git").exists()) return Git.open(dir);
        dir.mkdirs();
        return Git.cloneRepository().setURI(url()).setBranch(branch()).setDirectory(dir)
                .setCredentialsProvider(credentials()).setProgressMonitor(monitor).call();
    }

    @Override
    public DialogBuilder createDialog() {
        binding = DialogGitCloudBinding.inflate(getLayoutInflater());
        DialogBuilder builder = new DialogBuilder(requireActivity(), 0);
        builder.setView(binding.getRoot()).setOnKeyListener(new KeyDispatcher(this, 0));
        return builder;
    }

    @Override
    public void setupViews() {
        binding.account.setText(url().isEmpty() ? getString(R.string.git_no_account) : url() + " · " + branch());
        // An empty path means the worktree's top.
        if (folder.value == null) folder.value = new FileInfo("", "");
        listFiles();
    }

    @Override
    public void setupListeners() {
        binding.accountEdit.setOnClickListener(view -> showAccount());
        binding.sync.setOnClickListener(view -> {
            // Without an account only the toast shows, and no task starts.
            if (ensureAccount(getString(R.string.git_no_account))) showProgress(getString(R.string.git_syncing), this::sync);
        });
    }

    /** Whether an account is set; without one the message is shown. */
    public boolean ensureAccount(String message) {
        if (!url().isEmpty()) return true;
        BaseService.showToast(message);
        return false;
    }

    /** Shows the message and runs the task in the background; the folder is listed again when it ends. */
    public void showProgress(String message, Runnable task) {
        // A second start while one task runs is ignored.
        if (syncTask != null) return;
        // Reset, so an earlier stop does not cancel or mislabel this run.
        stopping = false;
        binding.status.setText(message);
        // FutureTask stores an exception from the Runnable, and get later rethrows it wrapped,
        // with the original as its cause.
        FutureTask<Void> future = new FutureTask<>(task, null);
        syncTask = future;
        App.execute(() -> {
            // Runs on the worker thread; get then returns or throws at once.
            future.run();
            String status;
            try {
                future.get();
                status = App.instance.getString(R.string.git_done);
            } catch (Exception e) {
                // A stop reports the stopped text even when the pull ended with an exception.
                // Otherwise the cause's message is shown, since sync wraps the jgit error.
                status = stopping ? App.instance.getString(R.string.git_stopped) : App.instance.getString(R.string.git_failed, e.getCause() == null ? e.getMessage() : e.getCause().getMessage());
            }
            String text = status;
            App.post(() -> {
                // Cleared on the main thread, so a new task can start. A null binding skips the
                // view updates.
                syncTask = null;
                if (binding == null) return;
                binding.status.setText(text);
                listFiles();
            });
        });
    }

    public void stopSync() {
        stopping = true;
        // Only the flag is set; the task ends when jgit next checks the monitor, and showProgress
        // then writes the final status.
        binding.status.setText(R.string.git_stopped);
    }

    private void sync() {
        // try-with-resources closes the Git handle after the pull.
        try (Git git = checkout()) {
            git.pull().setCredentialsProvider(credentials()).setProgressMonitor(monitor).call();
        } catch (Exception e) {
            // The rethrow lets the FutureTask record the failure and keeps the jgit message for
            // the status.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private void showAccount() {
        LinearLayout form = new LinearLayout(requireContext());
        form.setOrientation(LinearLayout.VERTICAL);
        EditText url = field(form, R.string.git_account_url, url());
        EditText branch = field(form, R.string.git_account_branch, branch());
        EditText user = field(form, R.string.git_account_user, user());
        EditText token = field(form, R.string.git_account_token, Prefs.getString("git_token", ""));
        new DialogBuilder(requireActivity(), 0).setTitle(R.string.git_account).setView(form)
                .setNegativeButton(R.string.dialog_negative, null)
                .setPositiveButton(R.string.dialog_positive, (dialog, which) -> {
                    // Prefs.put is called with the value first and the key second.
                    Prefs.put(url.getText().toString().trim(), "git_url");
                    // An empty branch is stored as main.
                    Prefs.put(branch.getText().toString().trim().isEmpty() ? "main" : branch.getText().toString().trim(), "git_branch");
                    Prefs.put(user.getText().toString().trim(), "git_user");
                    // The token is stored untrimmed, unlike the other fields.
                    Prefs.put(token.getText().toString(), "git_token");
                    // Reset to the top, since a new URL or branch changes the worktree.
                    folder.value = new FileInfo("", "");
                    setupViews();
                    if (callback != null) callback.run();
                }).show();
    }

    private EditText field(LinearLayout form, int hint, String text) {
        EditText field = new EditText(requireContext());
        field.setSingleLine();
        field.setHint(hint);
        field.setText(text);
        form.addView(field);
        return field;
    }

    /** One row per entry of the open folder, ".." first below the top; folders open, files open in the editor. */
    private void listFiles() {
        binding.files.removeAllViews();
        FileInfo open = (FileInfo) folder.value;
        File dir = new File(worktree(), open.path);
        if (!open.path.isEmpty()) addRow("..", () -> {
            // The parent is the path up to its last slash: "a/b" gives "a", and "a" gives "".
            int cut = open.path.lastIndexOf('/');
            folder.value = new FileInfo("", cut < 0 ? "" : open.path.substring(0, cut));
            listFiles();
        });
        // Without an account nothing is listed. A missing folder also gives null, leaving only the
        // ".." row.
        File[] files = url().isEmpty() ? null : dir.listFiles();
        if (files == null) return;
        // Files compare by their path names, so rows are in name order.
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().equals(".git")) continue;
            // Kept relative to the worktree, as folder paths are.
            String path = open.path.isEmpty() ? file.getName() : open.path + "/" + file.getName();
            if (file.isDirectory()) addRow(file.getName() + "/", () -> {
                folder.value = new FileInfo(file.getName(), path);
                listFiles();
            });
            else addRow(file.getName(), () -> openEditor(new FileInfo(file.getName(), path), file));
        }
    }

    private void addRow(String name, Runnable open) {
        MaterialButton row = new MaterialButton(requireContext());
        row.setAllCaps(false);
        row.setText(name);
        row.setOnClickListener(view -> open.run());
        binding.files.addView(row);
    }

    private void openEditor(FileInfo file, File source) {
        InputHolder holder = new InputHolder();
        holder.input = new EditText(requireContext());
        holder.input.setMinLines(4);
        try {
            // The file is read as UTF-8; a read failure opens an empty editor.
            holder.input.setText(new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            holder.input.setText("");
        }
        // The array lets the save listener reach the dialog that is created after it.
        Dialog[] dialogs = new Dialog[1];
        dialogs[0] = new DialogBuilder(requireActivity(), 0).setTitle(file.fileName).setView(holder.input)
                .setNegativeButton(R.string.dialog_negative, null).setPositiveButton(R.string.git_save, null).create();
        // The Save button exists only once the dialog shows. Replacing its click listener there
        // stops the automatic dismiss, so the listener decides when the dialog closes.
        dialogs[0].setOnShowListener(dialog -> ((androidx.appcompat.app.AlertDialog) dialogs[0]).getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new SaveFileClickListener(this, file, holder, folder, dialogs)));
        dialogs[0].show();
    }
}
