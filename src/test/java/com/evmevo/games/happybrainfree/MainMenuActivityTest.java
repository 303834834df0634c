/*
 * Robolectric tests of the main menu, plus the helpers that every other test class in the package
 * imports. The helpers reach the shared preferences file, open the menu as after a first run,
 * press a button through its animation, read a background colour and take started intents off the
 * shadow activity. Starts are consumed in order from the shadow's queues, so a test that reads one
 * queue and not the other leaves entries behind. The tests cover the first-run welcome dialog,
 * delayed button actions, the Level result round trip and a background change picked up on resume.
 */
package com.evmevo.games.happybrainfree;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuActivityTest {

    static SharedPreferences prefs() {
        // The app and every test share this one preference file; Robolectric gives each test a
        // fresh application, so each starts with it empty.
        return RuntimeEnvironment.getApplication().getSharedPreferences("GamePrefsHappyBrain", Context.MODE_PRIVATE);
    }

    /** Opens the main menu after its first run, as the program does before every other screen: it loads the sounds. */
    static MainMenuActivity openMainMenu() {
        // Setting "FirstTimeRun" to true keeps the welcome dialog from starting, as the first test
        // shows for a second opening.
        prefs().edit().putBoolean("FirstTimeRun", true).commit();
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    /** Clicks a view and lets its press animation run to its end. */
    static void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // 300 ms lets the press animation of every button these tests use run to its end.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The colour at the middle of a view's background, which the placeholder art fills with one colour. */
    static int backgroundColour(View view) {
        android.graphics.Bitmap bitmap = ((BitmapDrawable) view.getBackground()).getBitmap();
        // Only the single pixel at the centre is read.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The next activity that the given one started for a result, taken off the list of plain starts too. */
    static IntentForResult startedForResult(Activity activity) {
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A start for a result is also recorded as a plain start, so without this pop a later
        // started() call would read the same activity again.
        shadowOf(activity).getNextStartedActivity();
        return request;
    }

    /** The class of the next activity that the given one started. */
    static String started(Activity activity) {
        // Throws NullPointerException when nothing was started, which fails the test.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void welcomeDialogShowsTheVersionOnTheFirstRunOnly() {
        // Fresh preferences make this a first run, so the menu starts welcome dialog 4 at once.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Intent welcome = shadowOf(menu).getNextStartedActivity();
        assertEquals(transparentGameDialog.class.getName(), welcome.getComponent().getClassName());
        assertEquals(4, welcome.getIntExtra("dialogId", 0));

        transparentGameDialog dialog = Robolectric.buildActivity(transparentGameDialog.class, welcome).setup().get();
        assertTrue(((TextView) dialog.findViewById(R.id.TextBox)).getText().toString().contains("version 1.0 "));
        assertEquals(View.GONE, dialog.findViewById(R.id.CancelButton).getVisibility());
        dialog.findViewById(R.id.OKbutton).performClick();
        assertTrue(dialog.isFinishing());

        // After the first opening has recorded the run, a second menu starts nothing.
        MainMenuActivity again = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void buttonsActWhenTheirPressAnimationEnds() {
        MainMenuActivity menu = openMainMenu();

        // The click alone starts nothing; the game starts only once 300 ms of the press animation
        // have passed.
        menu.findViewById(R.id.PlayButton).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(GameActivity.class.getName(), started(menu));

        press(menu, R.id.ImagesButton);
        assertEquals(CustomSetMenu.class.getName(), started(menu));

        press(menu, R.id.FullVerButton);
        Intent store = shadowOf(menu).getNextStartedActivity();
        // Full version opens a VIEW intent whose host is the store's.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market.android.com", store.getData().getHost());

        press(menu, R.id.LevelButton);
        IntentForResult level = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(LevelActivity.class.getName(), level.intent.getComponent().getClassName());
        assertEquals(1, level.requestCode);
        // The same Level start is also in the plain queue and must be taken off it here.
        assertEquals(LevelActivity.class.getName(), started(menu));

        // A cancelled result starts nothing; OK with "selection" 4, the value LevelActivity
        // returns for Play, starts the game.
        shadowOf(menu).receiveResult(level.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(menu).getNextStartedActivity());
        shadowOf(menu).receiveResult(level.intent, Activity.RESULT_OK, new Intent().putExtra("selection", 4));
        assertEquals(GameActivity.class.getName(), started(menu));
    }

    @Test
    public void storedBackgroundIsShownAndFollowedOnResume() {
        prefs().edit().putString("Background", HappyBrain.ROOT_DRAWABLE_PATH + "background2").commit();
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        View layout = controller.get().findViewById(R.id.LinearLayout01);
        assertEquals(0xFF0E4A4A, backgroundColour(layout));

        // Changing the preference while paused and then resuming the same instance must repaint
        // the same layout, so the background is read again when the screen resumes.
        controller.pause();
        prefs().edit().putString("Background", HappyBrain.ROOT_DRAWABLE_PATH + "background3").commit();
        controller.resume();
        assertEquals(0xFF4A1A1A, backgroundColour(layout));
    }
}
