/*
 * Adapts an InputContentInfo to the InputContent interface by forwarding each getter and
 * requestPermission to the wrapped instance. The Object constructor casts its argument, so
 * anything that is not an InputContentInfo fails there.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentWrapper implements InputContent {

  public final InputContentInfo info;

  public InputContentWrapper(Object info) {
    this.info = (InputContentInfo) info;
  }

  public InputContentWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
    info = new InputContentInfo(contentUri, description, linkUri);
  }

  @Override
  public final ClipDescription getDescription() {
    return info.getDescription();
  }

  @Override
  public final Uri getContentUri() {
    return info.getContentUri();
  }

  @Override
  public final void requestPermission() {
    info.requestPermission();
  }

  @Override
  public final Uri getLinkUri() {
    return info.getLinkUri();
  }

  @Override
  public final Object getInputContentInfo() {
    // Returns the same wrapped instance, not a copy.
    return info;
  }
}
