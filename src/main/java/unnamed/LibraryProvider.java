/*
 * PrivilegedAction whose run result depends on the kind fixed at construction. Kinds 0 and 1
 * return two different FS_Win32_Cygwin static calls, kind 2 returns a SshSessionFactory call, and
 * any other kind falls to ThrowingPrintWriter.
 */
package unnamed;

import java.security.PrivilegedAction;

import org.eclipse.jgit.transport.SshSessionFactory;
import org.eclipse.jgit.util.FS_Win32_Cygwin;
import org.eclipse.jgit.util.io.ThrowingPrintWriter;

public final class LibraryProvider implements PrivilegedAction {
    public final int kind;

    public LibraryProvider(int kind) {
        this.kind = kind;
    }

    public final Object run() {
        int i = this.kind;
        switch (i) {
            case 0:
                return FS_Win32_Cygwin.c();
            case 1:
                return FS_Win32_Cygwin.b();
            case 2:
                return SshSessionFactory.a();
            default:
                return ThrowingPrintWriter.a();
        }
    }
}
