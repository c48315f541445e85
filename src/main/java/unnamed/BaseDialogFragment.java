package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** Base of the app's dialogs, with the names they show, build, close and read their host by. */
public abstract class BaseDialogFragment extends DialogFragment {

    /** Builds the holder of a dialog's content view. */
    public interface ViewHolderFactory {
        DialogViewHolder create(View root);
    }

    /** The dialog that onCreateDialog made, once the fragment has started. */
    public Dialog baseDialog;

    /** While enabled, back goes to onBackPressed, for a dialog's own steps, rather than closing the dialog. */
    public final OnBackPressedCallback backCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            onBackPressed();
        }
    };

    /** Whether createDialog built the dialog, which is then styled as the app's dialogs are. */
    private boolean built;

    @Override
    public void onStart() {
        baseDialog = getDialog();
        super.onStart();
        if (built) {
            ViewUtils.applyLegibleStyle(baseDialog);
            ViewUtils.applyDialogWindowStyle(baseDialog);
        }
    }

    /** The builder of a dialog whose fragment builds it from a builder; none by default. */
    public DialogBuilder createDialog() {
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = createDialog();
        if (builder == null) return new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (backCallback.isEnabled()) backCallback.handleOnBackPressed();
                else super.onBackPressed();
            }
        };
        Dialog dialog = builder.create();
        built = true;
        setupListeners();
        setupViews();
        initView();
        return dialog;
    }

    public void present(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    /** The content of a dialog that builds its view itself; none by default. */
    public DialogViewHolder onCreateView() {
        return null;
    }

    public void setupViews() {
    }

    /** The binding of a dialog whose fragment inflates its content view; none by default. */
    public ViewBinding onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewBinding binding = onCreateView(inflater, container);
        return binding != null ? binding.getRoot() : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        baseDialog = getDialog();
        setupListeners();
        onViewCreated();
        initView();
    }

    /** Binds the listeners of an inflated content view. */
    public void onViewCreated() {
    }

    /** Back on a dialog whose backCallback is enabled. */
    public void onBackPressed() {
    }

    /** Shows the values of an inflated content view. */
    public void initView() {
    }

    public void setupListeners() {
    }

    public ViewHolderFactory viewHolderFactory() {
        return DialogViewHolder::new;
    }

    public String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public void closeDialog(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) dismissAllowingStateLoss();
        else dismiss();
    }

    /** Makes the dialog's window this share of the screen's width. */
    public void setWidthPercent(float percent) {
        baseDialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * percent), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void dismissDialog() {
        dismiss();
    }
}
