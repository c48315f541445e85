package unnamed;

/**
 * Adds nothing to BaseDialogFragment, so subclasses get its behavior unchanged.
 */
public abstract class BaseDialog extends BaseDialogFragment {
}
