package unnamed;

/**
 * Adds nothing to BaseFragment, so subclasses get its behavior unchanged.
 */
public abstract class BaseDialog extends BaseFragment {
}
