package com.tornerix.android.tv;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.util.FileUtils;

/** A bare repository on this machine with one commit of notes.txt on main: the git cloud's remote for a run or a test. */
public final class GitRemote {

    private GitRemote() {
    }

    public static File make(File dir) throws Exception {
        if (dir.exists()) FileUtils.delete(dir, FileUtils.RECURSIVE);
        Git.init().setBare(true).setInitialBranch("main").setDirectory(dir).call().close();
        File work = Files.createTempDirectory("git-seed").toFile();
        try (Git git = Git.init().setInitialBranch("main").setDirectory(work).call()) {
            Files.write(new File(work, "notes.txt").toPath(), "first line\n".getBytes(StandardCharsets.UTF_8));
            git.add().addFilepattern("notes.txt").call();
            git.commit().setMessage("Add notes").setAuthor("test", "test").setCommitter("test", "test").call();
            git.push().setRemote(dir.getAbsolutePath()).add("main").call();
        }
        FileUtils.delete(work, FileUtils.RECURSIVE);
        return dir;
    }

    /** The text of a file at the tip of main. */
    public static String read(File dir, String path) throws Exception {
        try (Git git = Git.open(dir)) {
            org.eclipse.jgit.lib.Repository repo = git.getRepository();
            try (org.eclipse.jgit.treewalk.TreeWalk walk = org.eclipse.jgit.treewalk.TreeWalk.forPath(repo, path, repo.parseCommit(repo.resolve("main")).getTree())) {
                return walk == null ? null : new String(repo.open(walk.getObjectId(0)).getBytes(), StandardCharsets.UTF_8);
            }
        }
    }
}
