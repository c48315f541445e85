package unnamed;

/** The dialog of settings option 10 (mode 0) and of the default option (mode 1). Its content is not in the tree, so no row opens it. */
public final class ModeDialog extends BaseDialogFragment {
    public int mode;
}
