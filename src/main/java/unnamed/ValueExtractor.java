package unnamed;

import com.tornerix.android.tv.bean.Device;
import com.tornerix.android.tv.bean.Episode;
import com.tornerix.android.tv.bean.History;

import j$.nio.file.FileStore;
import j$.nio.file.Path;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.eclipse.jgit.internal.storage.dfs.DfsPackDescription;
import org.eclipse.jgit.internal.storage.dfs.DfsPackFile;
import org.eclipse.jgit.internal.storage.dfs.DfsReftable;
import org.eclipse.jgit.internal.storage.file.GC;
import org.eclipse.jgit.internal.storage.file.PackFile;
import org.eclipse.jgit.internal.transport.connectivity.IterativeConnectivityChecker;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.transport.ReceiveCommand;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.FS_POSIX;
import org.jupnp.http.Headers;

/**
 * Behaviour is chosen by methodID. Each case casts obj to a fixed type, and any other type throws
 * ClassCastException.
 */
public final class ValueExtractor implements Function {
    public final int methodID;

    public ValueExtractor(int methodID) {
        this.methodID = methodID;
    }

    @Override
    public final Object apply(Object obj) {
        switch (methodID) {
            case 0:
                return ((Device) obj).getUuid();
            case 1:
                return ((DfsReftable) obj).getPackDescription();
            case 2:
                return ((DfsPackFile) obj).getPackDescription();
            case 3:
                return ((DfsPackDescription) obj).getPackSource();
            case 4:
                MarkupNode element = (MarkupNode) obj;
                // Text nodes give their text, "br" gives a newline and any other element gives "".
                // Joining the results yields plain text with line breaks.
                if (element instanceof MarkupText) {
                    return ((MarkupText) element).text();
                }
                if (element.nameIs("br")) {
                    return "\n";
                }
                return "";
            case 5:
                // Returns a read-only view, so later changes to the list still show through.
                return Collections.unmodifiableList((List) obj);
            case 6:
                return ((MarkupElement) obj).content();
            case 7:
                // Cases 7, 22, 25, 27 and 28 ignore obj and return a new instance on every call.
                return new ArrayList();
            case 8:
                return (Object) ((String) obj);
            case 9: {
                File file = (File) obj;
                // Lookups hold FileRecords.LOCK. Case 10 keeps it across find and load so that the
                // snapshot matches the record.
                synchronized (FileRecords.LOCK) {
                    return FileRecords.find(file);
                }
            }
            case 10: {
                File file = (File) obj;
                synchronized (FileRecords.LOCK) {
                    FileRecord record = FileRecords.find(file);
                    return record == null ? null : new FileRecordSnapshot(record, FileRecords.load(record));
                }
            }
            case 11:
                return ((File) obj).getAbsolutePath();
            case 12:
                return FS.FileStoreAttributes.b((FileStore) obj);
            case 13:
                return FS.FileStoreAttributes.f((Throwable) obj);
            case 14:
                return FS_POSIX.b((FileStore) obj);
            case 15:
                return FS_POSIX.c((FileStore) obj);
            case 16:
                return new RefSpec((String) obj);
            case 17:
                return ((Ref) obj).getName();
            case 18:
                return ((Episode.Rule) obj).episode();
            case 19:
                // An empty Optional throws NoSuchElementException here.
                return (Object) ((PackFile) ((Optional) obj).get());
            case 20:
                return ((Ref) obj).getObjectId();
            case 21:
                return GC.b((Path) obj);
            case 22:
                return new Object();
            case 23:
                return Headers.a((String) obj);
            case 24:
                return (Object) ((History) obj).getKey();
            case 25:
                return new StringBuilder();
            case 26:
                return IterativeConnectivityChecker.a((ReceiveCommand) obj);
            case 27:
                return new Object();
            case 28:
                return new Object();
            default:
                // Unknown ids cast obj to MappedItem. A null obj passes through.
                return MappedItem.class.cast(obj);
        }
    }
}
