/*
 * Launches the app the way a home screen would, checks that the selection screen requested its
 * banner, then taps each of the ten country images in turn and confirms that each tap starts
 * ShirtEditor showing the matching shirt. The images and shirts arrays are paired by index, so
 * reordering one without the other breaks the test.
 */
package com.bradania.mantournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountrySelectionTest {

    /** Starts the app as a launcher does, then opens each of the ten jerseys in the editor. */
    @Test
    public void launcherStartsSelectionAndEachJerseyOpensItsShirt() throws Exception {
        // If the manifest declares no launcher activity, launch is null and the test fails with a
        // NullPointerException on the next statement.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bradania.mantournament");
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity selection = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(selection.findViewById(R.id.adView).getBackground() != null);

        int[] images = {R.id.image_india, R.id.image_south, R.id.image_west, R.id.image_sri, R.id.image_new,
                R.id.image_eng, R.id.image_pak, R.id.image_aus, R.id.image_afgan, R.id.image_bang};
        int[] shirts = {R.drawable.ind, R.drawable.africa, R.drawable.indies, R.drawable.lanka, R.drawable.newz,
                R.drawable.eng, R.drawable.pak, R.drawable.aus, R.drawable.afg, R.drawable.ban};
        for (int i = 0; i < images.length; i++) {
            View image = selection.findViewById(images[i]);
            assertTrue(image.isShown());
            image.performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // activity its own click started.
            Intent started = shadowOf(selection).getNextStartedActivity();
            assertEquals(ShirtEditor.class.getName(), started.getComponent().getClassName());
            ShirtEditor editor = Robolectric.buildActivity(ShirtEditor.class, started).setup().get();
            ImageView shirt = editor.findViewById(R.id.image_shirt);
            // getCreatedFromResId gives the resource the shown drawable came from, so this checks
            // which shirt the editor picked from the intent.
            assertEquals(shirts[i], shadowOf(shirt.getDrawable()).getCreatedFromResId());
        }
    }
}
