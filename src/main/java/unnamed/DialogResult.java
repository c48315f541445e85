package unnamed;

/** A checked PIN's outcome and how many tries are left before the PIN locks. */
public final class DialogResult {
    public final PinState state;
    public final int attemptsLeft;

    public DialogResult(PinState state, int attemptsLeft) {
        this.state = state;
        this.attemptsLeft = attemptsLeft;
    }
}
