package unnamed;

/** Receives the checked state of every item of a multi-choice dialog when it is confirmed. */
public interface MultiChoiceListener {
    void onChoices(boolean[] checked);
}
