/*
 * Saves text into the git drive's checkout, stages and commits that one file, and then pushes. The
 * dialog supplies the checked-out repository, the push credentials and the progress monitor. It is
 * meant to run off the main thread, since it does disk and network work.
 */
package unnamed;

import com.tornerix.android.tv.ui.dialog.GitCloudDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jgit.api.Git;

/** Writes an edited file into the git drive's worktree, commits it and pushes the commit to the account's repository. */
public final class SaveTask implements Runnable {
    public final GitCloudDialog dialog;
    public final String fileName;
    public final String path;
    public final String text;

    public SaveTask(GitCloudDialog dialog, String fileName, String path, String text) {
        this.dialog = dialog;
        this.fileName = fileName;
        this.path = path;
        this.text = text;
    }

    @Override
    public void run() {
        // An empty path puts the file at the worktree root: "a.json" stays "a.json", while path
        // "conf" gives "conf/a.json".
        String relative = path.isEmpty() ? fileName : path + "/" + fileName;
        try (Git git = dialog.checkout()) {
            File file = new File(git.getRepository().getWorkTree(), relative);
            // Creates any missing folders of the relative path before writing.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            git.add().addFilepattern(relative).call();
            // When no user is set, a fallback name is used; it serves as both name and email of
            // the author and committer.
            String user = GitCloudDialog.user().isEmpty() ? "ElderTV" : GitCloudDialog.user();
            git.commit().setMessage("Save " + relative).setAuthor(user, user).setCommitter(user, user).call();
            git.push().setCredentialsProvider(GitCloudDialog.credentials()).setProgressMonitor(dialog.monitor).call();
        } catch (Exception e) {
            // Any failure is rethrown unchecked with its message, after try-with-resources has
            // closed the repository.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
