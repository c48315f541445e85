/*
 * End-icon handler for a password field. Its icon is always visible, it hands out one click
 * listener built at construction, and it decides visibility from the attached EditText's
 * transformation method. Attaching or setting the EditText refreshes the icon, and both hide
 * methods mask the text by installing the password transformation.
 */
package unnamed;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import org.eldertv.tv.R;

public final class PasswordToggleDelegate extends EndIconHandler {
    public final PasswordClickListener clickListener;
    public int iconRes;
    public EditText editText;

    public PasswordToggleDelegate(EndIconLayout endIconView, int drawableRes) {
        super(endIconView);
        this.clickListener = new PasswordClickListener(this, 12);
        this.iconRes = R.drawable.design_password_eye;
        // A drawableRes of 0 keeps the default eye drawable, and any other value replaces it.
        if (drawableRes != 0) {
            this.iconRes = drawableRes;
        }
    }

    @Override
    public void onAttached() {
        refreshIcon();
    }

    @Override
    public int getContentDescriptionRes() {
        return R.string.password_toggle_content_description;
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }

    @Override
    public boolean isIconVisible() {
        return true;
    }

    @Override
    public View.OnClickListener getOnIconClickListener() {
        return clickListener;
    }

    @Override
    public boolean isPasswordVisible() {
        // With no EditText attached, the password counts as visible. Otherwise it is hidden only
        // while a PasswordTransformationMethod is installed.
        return !(editText != null && editText.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Override
    public void setEditText(EditText editText) {
        this.editText = editText;
        refreshIcon();
    }

    @Override
    public void hidePasswordIfTextInput() {
        // Only these exact password input types start out masked
        if (editText != null && (editText.getInputType() == 16 || editText.getInputType() == 128
                || editText.getInputType() == 144 || editText.getInputType() == 224)) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void hidePassword() {
        if (editText != null) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
