/*
 * Weakly refers to a referent while strongly keeping a non-null request, and is queued on the
 * given ReferenceQueue once the referent is cleared.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class WeakEntryReference extends WeakReference {
  public final boolean keepAlive;
  public td3 target;
  
  public final er1 request;

  
  public WeakEntryReference(
      er1 request, ur0 referent, ReferenceQueue referenceQueue) {
    super(referent, referenceQueue);
    m20.i(request, "Argument must not be null");
    this.request = request;
    boolean cacheable = referent.f;
    target = null;
    // Copied from the referent when the reference is built, so the flag stays readable after the
    // referent is collected; target starts null.
    keepAlive = cacheable;
  }
}
