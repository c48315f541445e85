package unnamed;

/** The outcome of checking the parent PIN. */
public enum PinState {
    OK, WRONG, LOCKED
}
