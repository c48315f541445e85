/*
 * Inflates the settings layout's generated binding and checks that a field holds the same view
 * that a lookup by id finds. It then removes the vodHome row and checks that binding the root
 * again fails and names that id.
 */
package com.tornerix.android.tv.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.tornerix.android.tv.App;

import org.eldertv.tv.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingBindingTest {

    @Test
    public void bindsEveryRowOfTheLayoutAndNamesTheFirstMissingOne() {
        ActivitySettingBinding binding = ActivitySettingBinding.inflate(LayoutInflater.from(App.instance));
        assertSame(binding.getRoot().findViewById(R.id.wallUrl), binding.wallUrl);

        View missing = binding.getRoot().findViewById(R.id.vodHome);
        ((ViewGroup) missing.getParent()).removeView(missing);
        NestedScrollView root = binding.getRoot();
        NullPointerException error = assertThrows(NullPointerException.class, () -> ActivitySettingBinding.bind(root));
        // The message carries the full resource name, package then id, of the first required view
        // that bind could not find.
        assertEquals("Missing required view with ID: org.eldertv.tv:id/vodHome", error.getMessage());
    }
}
