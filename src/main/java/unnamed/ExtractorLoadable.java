/*
 * Opens the media at a Uri by trying three detection paths in turn and stores the result in
 * extractor. First it checks for a signature at a fixed offset. If that fails, it scans the input
 * as an archive and looks for known entry names. If neither matches, it parses the input as a
 * plain container. cancelLoad only raises a flag, which load checks after each parse; on cancel it
 * closes the input and leaves extractor null. The input stays open when it is handed to
 * OpenedMedia, and is closed only when a failure happens before that handoff.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/** {@link Loadable} that opens the media at a {@link Uri} and keeps the result in {@link #extractor}. */
public final class ExtractorLoadable implements Loadable {

  public final LoaderFactory dataSource;
  public final MediaItem extractorsFactory;

  /**
   * Stays null when load is cancelled; otherwise it is set to the opened media, which now owns the
   * input.
   */
  public OpenedMedia extractor;

  /**
   * The AtomicBoolean makes a cancelLoad call from another thread visible to the thread running
   * load.
   */
  public final AtomicBoolean cancelled;

  public final Uri uri;

  /**
   * Creates a new instance.
   *
   * @param extractorsFactory The {@link MediaItem} handed to the opened media.
   * @param dataSource The {@link LoaderFactory} the input is read from.
   * @param uri The location of the media.
   */
  public ExtractorLoadable(
      MediaItem extractorsFactory,
      LoaderFactory dataSource,
      Uri uri) {
    this.dataSource = dataSource;
    this.extractorsFactory =  extractorsFactory;
    this.uri =  uri;
    cancelled = new AtomicBoolean();
  }

  // Loadable implementation
  @Override
  public void cancelLoad() {
    cancelled.set(true);
  }

  @Override
  public void load() throws IOException {
    RandomAccessInput inputStream =
        new RandomAccessInput(dataSource, uri);
    // Once the input is closed or handed to the opened media, a failure no longer closes it.
    boolean closeOnFailure = true;
    try {
      boolean sacd;
      try {
        // Reads eight bytes at a fixed offset; a short read or a read failure means the signature
        // path is not taken.
        byte[] mtoc = new byte[8];
        sacd = inputStream.readAt(1044480L, mtoc, 0, 8) == 8
            && Arrays.equals(mtoc, MediaUtils.sacdMtocSignature);
      } catch (IOException e) {
        sacd = false;
      }
      if (sacd) {
        ChannelCatalog container = Futures.parseContainer(inputStream);
        if (cancelled.get()) {
          // The flag is cleared before close, so a close that throws is not followed by a second
          // close in the catch block.
          closeOnFailure = false;
          inputStream.close();
          extractor = null;
          return;
        }
        ChannelMasks masks = Futures.buildMasks(container);
        // From here on, ownership of the input passes to the OpenedMedia, so a failure while
        // building it does not close the input.
        closeOnFailure = false;
        extractor =
            new OpenedMedia(
                extractorsFactory,
                dataSource,
                uri,
                inputStream,
                masks,
                OpenedMedia.summarize(masks),
                null,
                null,
                null,
                container);
        return;
      }
      ArchiveProbe probe = new ArchiveProbe();
      probe.scan(inputStream);
      if (cancelled.get()) {
        closeOnFailure = false;
        inputStream.close();
        extractor = null;
        return;
      }
      String[] entryNames = ProxyFormat.ENTRY_NAMES;
      // Only the first two names of ProxyFormat.ENTRY_NAMES are tried, in order, and the first one
      // present wins; a lookup that throws counts as absent.
      for (int i = 0; i < 2; i++) {
        String entryName = entryNames[i];
        try {
          if (probe.find(entryName) == null) {
            continue;
          }
        } catch (IOException e) {
          continue;
        }
        PlaylistData playlist = Assertions.parsePlaylist(inputStream, probe);
        if (cancelled.get()) {
          closeOnFailure = false;
          inputStream.close();
          extractor = null;
          return;
        }
        PlaylistCatalog playlistCatalog = Preconditions2.buildCatalog(playlist);
        closeOnFailure = false;
        extractor =
            new OpenedMedia(
                extractorsFactory,
                dataSource,
                uri,
                inputStream,
                playlistCatalog,
                OpenedMedia.summarize(playlistCatalog),
                probe,
                playlist,
                null,
                null);
        return;
      }

      // Fallback when no known entry was found; the archive probe is passed along and also kept in
      // the resulting media.
      ChannelCatalog container = AssetLoader.parseContainer(inputStream, probe);
      if (cancelled.get()) {
        closeOnFailure = false;
        inputStream.close();
        extractor = null;
        return;
      }
      ChannelMasks masks = Preconditions2.buildMasks(container);
      closeOnFailure = false;
      extractor =
          new OpenedMedia(
              extractorsFactory,
              dataSource,
              uri,
              inputStream,
              masks,
              OpenedMedia.summarize(masks),
              probe,
              null,
              container,
              null);
    } catch (Throwable e) {
      // Closes the input only if neither the cancel path nor the handoff to OpenedMedia has taken
      // it over, then rethrows the original failure.
      if (closeOnFailure) {
        inputStream.close();
      }
      throw e;
    }
  }
}
