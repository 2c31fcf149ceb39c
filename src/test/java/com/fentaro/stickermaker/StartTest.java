/*
 * Robolectric test that asks the package manager for the launch intent, builds whatever activity
 * it names through the full lifecycle, prints the visible view tree of its window, and checks that
 * the empty-state layout shows while the pack list is hidden.
 */
package com.fentaro.stickermaker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * Starts the app as a launcher does, from the manifest's launcher activity, and prints what its
 * first screen shows (README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensMainScreenWithNoPacks() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.fentaro.stickermaker");
        // The class comes from the manifest's launch intent, not from a name in the test, so the
        // test follows any change of launcher activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Started " + launcher.getSimpleName() + " with " + activity.getApplication().getClass().getSimpleName() + "; its screen:");
        print(activity.getWindow().getDecorView(), "");
        // Robolectric starts each test with empty preferences, so no pack is saved and the no-pack
        // layout is expected.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutNoStickerView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutStickerView).getVisibility());
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with all its children, so the printout shows
        // only what is on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with no id has getId equal to View.NO_ID, which is -1, and is printed without a
        // name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
