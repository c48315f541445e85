package unnamed;

/** The dialog of settings option 8. Its content is not in the tree, so no row opens it. */
public final class SettingDialog extends BaseDialogFragment {
}
