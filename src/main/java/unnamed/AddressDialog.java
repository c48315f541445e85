package unnamed;

import com.tornerix.android.tv.databinding.DialogAddressBinding;

/**
 * The address field of the Settings rows' config dialogs: while it is empty, typing h, f or a
 * completes the scheme http://, file:// or assets:// (SwitchingTextWatcher 0).
 */
public final class AddressDialog {

    public final DialogAddressBinding binding;
    public boolean autoPrefix = true;

    public AddressDialog(DialogAddressBinding binding) {
        this.binding = binding;
        binding.text.addTextChangedListener(new SwitchingTextWatcher(this, 0));
    }
}
