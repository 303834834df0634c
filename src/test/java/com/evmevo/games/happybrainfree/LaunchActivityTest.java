/*
 * Robolectric tests of the splash screen. They check that the launcher intent resolves to
 * LaunchActivity, that the splash writes the sound setting and that it opens the main menu after
 * five seconds unless Back was pressed. They also check that a sound setting already stored is
 * left alone. Timing is driven through the paused main looper and measured from the uptime at
 * which setup began.
 */
package com.evmevo.games.happybrainfree;

import static com.evmevo.games.happybrainfree.MainMenuActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void splashWritesSoundOnAndOpensTheMainMenuAfterFiveSeconds() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(HappyBrain.PACKAGE_NAME);
        // Resolving the launcher intent through the package manager shows that the manifest
        // declares LaunchActivity as the entry point.
        assertEquals(LaunchActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name);

        long started = SystemClock.uptimeMillis();
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        assertNotNull(splash.findViewById(R.id.ImageButton01));
        // With nothing stored yet, the splash writes 1 to "SoundON".
        assertEquals(1, prefs().getInt("SoundON", -1));

        // the splash animations run while the activity is set up: the 5 s count from its start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + 4900 - SystemClock.uptimeMillis()));
        // At 4.9 s nothing has been started; 200 ms more passes the 5 s mark, so the main menu is
        // started and the splash finishes.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
        assertNotNull(menu.findViewById(R.id.PlayButton));
    }

    @Test
    public void backDuringTheSplashOpensNoMainMenu() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity splash = controller.get();
        // Back finishes the splash; after the controller is taken through destroy, 6 s of looper
        // time must still start nothing.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aStoredSoundSettingIsKept() {
        // A stored 2 is kept in the preferences and is also loaded into the static
        // HappyBrain.soundOn.
        prefs().edit().putInt("SoundON", 2).commit();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(2, prefs().getInt("SoundON", -1));
        assertEquals(2, HappyBrain.soundOn);
    }
}
