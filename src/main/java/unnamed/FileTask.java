/*
 * Runs one file job chosen by action: 0 processes the file, 1 and 2 clean it, 3 hands it to
 * FileWorker.handle, and any other value runs FileWorker.handleExclusive.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FileTask implements Runnable {
   public final int action;
   public final File file;

   public FileTask(File file, int action) {
      this.action = action;
      this.file = file;
   }

   @Override
   public final void run() {
      int action = this.action;
      File file = this.file;
      switch(action) {
         case 0:
            try {
               FileProcessor.process(file);
            } catch (Exception e) {
               // On any failure the file is cleaned first, then the exception message is shown.
               FileCleaner.clean(file);
               PlayLink.showMessage(e.getMessage());
            }
            return;
         case 1:
            FileCleaner.clean(file);
            return;
         case 2:
            FileCleaner.clean(file);
            return;
         case 3:
            FileWorker.handle(file);
            return;
         default:
            // The running flag is cleared after the exclusive run, even when that run throws.
            AtomicBoolean running = FileWorker.running;
            try {
               FileWorker.handleExclusive(file);
            } finally {
               running.set(false);
            }
      }
   }
}
