package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tornerix.android.tv.App;

import java.io.File;

import org.eldertv.tv.R;

/** Base of the app's screens: an activity that hosts dialogs in its fragment manager and shows the wallpaper. */
public abstract class HostActivity extends AppCompatActivity {

    /** Where a loaded wall config keeps its picture. */
    public static File wallpaperFile() {
        return new File(App.instance.getFilesDir(), "wallpaper");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        applyWallpaper();
    }

    /** The loaded wallpaper while wall is not 0, otherwise the plain background. */
    public void applyWallpaper() {
        File file = wallpaperFile();
        Drawable wallpaper = Prefs.getInt("wall", 0) != 0 && file.exists() ? Drawable.createFromPath(file.getPath()) : null;
        if (wallpaper != null) getWindow().setBackgroundDrawable(wallpaper);
        else getWindow().setBackgroundDrawableResource(R.color.background);
    }
}
