package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's screens: an activity that hosts dialogs in its fragment manager. */
public abstract class HostActivity extends AppCompatActivity {
}
