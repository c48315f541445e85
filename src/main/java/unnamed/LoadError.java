package unnamed;

/** Holds the {@link Throwable} behind a failure. */
public abstract class LoadError {
  /** The {@link Throwable} that caused the failure. */
  public abstract Throwable getThrowable();
}
