package unnamed;

import android.widget.Toast;

import com.tornerix.android.tv.App;

/** Short messages to the user. */
public final class BaseService {

    private BaseService() {
    }

    public static void showToast(int resId) {
        showToast(App.instance.getString(resId));
    }

    public static void showToast(String text) {
        Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show();
    }
}
