package unnamed;

/** Takes what a screen started for a result gave back (an ActivityOutcome). */
public interface ActivityResultHandler {
    void onActivityResult(Object result);
}
