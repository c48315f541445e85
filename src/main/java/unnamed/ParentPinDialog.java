/*
 * setUp opens the dialog in state 2 and check opens it in state 1, and initView applies that
 * state. Remote digits reach append, and the fourth digit submits the entry. State 2 keeps the
 * entry and moves to state 3. In state 3, a matching entry starts PinCodeTask, while a mismatch
 * returns to state 2 with an error. State 1 hands a verify supplier and a success runnable to
 * TaskRunnable 11 on a background thread. In state 4, the done button closes the dialog and passes
 * the shown code to onDone.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.databinding.DialogParentPinBinding;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eldertv.tv.R;

/**
 * The parent PIN, typed with the remote's digits (KeyDispatcher 1). States: 1 check the PIN, 2
 * choose a new one, 3 repeat it, 4 show the recovery code, 5 enter the recovery code. Setting
 * stores the PIN through PinCodeTask; checking runs TaskRunnable 11 and 12.
 */
public final class ParentPinDialog extends BaseDialog {

    public DialogParentPinBinding binding;
    public int state = 1;
    public final StringBuilder input = new StringBuilder();
    /**
     * Holds the PIN entered in state 2 until state 3 compares the repeated entry against it.
     */
    private String first = "";
    public boolean locked;
    public boolean cancelled;
    public boolean generating;
    public boolean showCode = true;
    public boolean completed;
    /**
     * Set while a state 1 entry is being verified, so append ignores any digits typed meanwhile.
     */
    public boolean checking;
    public Runnable cancelCallback;
    public Consumer<String> onDone;
    public Runnable onSuccess;

    /** Asks for a new PIN; onDone gets the recovery code once it is stored and shown. */
    public static ParentPinDialog setUp(FragmentActivity activity, Consumer<String> onDone, Runnable onCancel) {
        ParentPinDialog dialog = new ParentPinDialog();
        dialog.state = 2;
        dialog.onDone = onDone;
        dialog.cancelCallback = onCancel;
        dialog.show(activity.getSupportFragmentManager(), null);
        return dialog;
    }

    /** Asks for the PIN; onSuccess runs once it is right. */
    public static ParentPinDialog check(FragmentActivity activity, Runnable onSuccess, Runnable onCancel) {
        ParentPinDialog dialog = new ParentPinDialog();
        dialog.onSuccess = onSuccess;
        dialog.cancelCallback = onCancel;
        dialog.show(activity.getSupportFragmentManager(), null);
        return dialog;
    }

    @Override
    public DialogParentPinBinding onCreateView(LayoutInflater inflater, ViewGroup container) {
        return binding = DialogParentPinBinding.inflate(inflater, container, false);
    }

    @Override
    public void onViewCreated() {
        binding.done.setOnClickListener(view -> {
            // Set before close, so it is already true while the dialog is being dismissed.
            completed = true;
            close();
            if (onDone != null) onDone.accept(binding.codeShow.getText().toString());
        });
    }

    @Override
    public void initView() {
        setState(state);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The key listener is attached in onStart, once baseDialog exists.
        baseDialog.setOnKeyListener(new KeyDispatcher(this, 1));
    }

    public boolean isActive() {
        // True only while the fragment is attached, is not being removed and still holds its view
        // binding.
        return isAdded() && !isRemoving() && binding != null;
    }

    public void close() {
        // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
        // state.
        dismissAllowingStateLoss();
    }

    public void setState(int state) {
        this.state = state;
        // Every change of state clears any digits already typed.
        input.setLength(0);
        // States 1 and 5 both fall through to the kids_pin_check prompt.
        int prompt = state == 2 ? R.string.kids_pin_new : state == 3 ? R.string.kids_pin_again : state == 4 ? R.string.kids_pin_recovery : R.string.kids_pin_check;
        binding.prompt.setText(prompt);
        binding.input.setVisibility(state == 4 ? View.GONE : View.VISIBLE);
        binding.codeShow.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
        binding.done.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
        if (state == 4) binding.done.requestFocus();
        updateInput();
    }

    public void updateInput() {
        StringBuilder dots = new StringBuilder();
        // Always four symbols, one filled per typed digit: two digits show as ●●○○.
        for (int i = 0; i < 4; i++) dots.append(i < input.length() ? '●' : '○');
        binding.input.setText(dots);
    }

    public void append(char digit) {
        // Digits are ignored while a check or PIN generation is running, and once four are typed.
        if (checking || generating || input.length() >= 4) return;
        input.append(digit);
        updateInput();
        // The fourth digit submits at once, with no confirm key.
        if (input.length() == 4) submit(input.toString());
    }

    private void submit(String pin) {
        if (state == 1) {
            checking = true;
            // The supplier is only built here, and verification runs inside TaskRunnable on the
            // background executor.
            Supplier<DialogResult> verify = () -> PinManager.getInstance().verify(pin);
            App.execute(new TaskRunnable(11, this, verify, (Runnable) () -> {
                completed = true;
                close();
                if (onSuccess != null) onSuccess.run();
            }));
        } else if (state == 2) {
            first = pin;
            setState(3);
        } else if (state == 3 && pin.equals(first)) {
            // Set before the task starts, so no digit can be added while the PIN is stored.
            generating = true;
            App.execute(new PinCodeTask(this, pin, 1));
        } else if (state == 3) {
            // A mismatch restarts from state 2, which also clears the first entry's role: the next
            // four digits replace it.
            setState(2);
            showError(getString(R.string.kids_pin_mismatch));
        }
    }

    public void showError(String message) {
        binding.error.setText(message);
    }

    public void showLocked() {
        showError(getString(R.string.kids_pin_locked));
    }
}
