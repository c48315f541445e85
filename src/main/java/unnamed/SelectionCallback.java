package unnamed;

/** Receives the position picked in a single-choice list. */
public interface SelectionCallback {
    void onPositionSelected(int position);
}
