package unnamed;

import android.net.ConnectivityManager;

import com.tornerix.android.tv.App;

import java.util.function.BooleanSupplier;

/** True when an aggregation skips its speed tests: on a metered network. */
public final class SpeedTestSwitch implements BooleanSupplier {

    @Override
    public boolean getAsBoolean() {
        ConnectivityManager manager = App.instance.getSystemService(ConnectivityManager.class);
        return manager != null && manager.isActiveNetworkMetered();
    }
}
