/*
 * Robolectric tests of the level screen, plus two helpers that CustomSetTest also uses. One checks
 * an HTML dialog's intent and its version text; the other selects a spinner item and runs the
 * queued selection callback. The main test opens LevelActivity from the main menu for a result and
 * changes the mode, the image set and the size. It then hands the Play result back to the menu to
 * see the game start, while the score test checks the graph-only success dialog.
 */
package com.evmevo.games.happybrainfree;

import static android.os.Looper.getMainLooper;
import static com.evmevo.games.happybrainfree.GameActivityTest.isDrawable;
import static com.evmevo.games.happybrainfree.MainMenuActivityTest.press;
import static com.evmevo.games.happybrainfree.MainMenuActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelActivityTest {

    /** Checks that an HTML dialog was started for the raw file and that it shows the manifest's version. */
    static void htmlDialogWithVersion(Activity from, int rawFile) {
        // Dialog 4 is the HTML kind: the raw resource id travels as "htmlFileId", and the built
        // dialog's text must contain the version.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(transparentGameDialog.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("dialogId", 0));
        assertEquals(rawFile, intent.getIntExtra("htmlFileId", 0));
        transparentGameDialog dialog = Robolectric.buildActivity(transparentGameDialog.class, intent).setup().get();
        assertTrue(((TextView) dialog.findViewById(R.id.TextBox)).getText().toString().contains("version 1.0"));
    }

    static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idling the main looper lets the item-selected callback run, so its preference writes are
        // done before the test reads them.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void levelScreenSetsModeAndSetAndReturnsPlayToTheMainMenu() {
        MainMenuActivity menu = MainMenuActivityTest.openMainMenu();
        press(menu, R.id.LevelButton);
        IntentForResult opened = MainMenuActivityTest.startedForResult(menu);
        LevelActivity level = Robolectric.buildActivity(LevelActivity.class, opened.intent).setup().get();

        assertTrue(isDrawable(level.findViewById(R.id.PreviewButton).getBackground(), "preview_button"));
        // Preview toggles "GameMode" between 2 and 1 and swaps the button art each time.
        press(level, R.id.PreviewButton);
        assertEquals(2, prefs().getInt("GameMode", 0));
        assertTrue(isDrawable(level.findViewById(R.id.PreviewButton).getBackground(), "preview_off_button"));
        press(level, R.id.PreviewButton);
        assertEquals(1, prefs().getInt("GameMode", 0));
        assertTrue(isDrawable(level.findViewById(R.id.PreviewButton).getBackground(), "preview_button"));

        // The flag is set first, so picking a normal set can be seen to clear it.
        prefs().edit().putBoolean("CutomeSetSelected", true).commit();
        Spinner sets = level.findViewById(R.id.ImageSet_Spinner);
        assertEquals(33, sets.getCount());
        pick(sets, 1);
        assertEquals("02", prefs().getString("ImageSet", null));
        assertFalse(prefs().getBoolean("CutomeSetSelected", true));

        // Position 3 opens the upgrade dialog and resets both the spinner and "ImageSet" to the
        // first set.
        pick(sets, 3);
        htmlDialogWithVersion(level, R.raw.upgrade);
        assertEquals(0, sets.getSelectedItemPosition());
        assertEquals("01", prefs().getString("ImageSet", null));

        assertTrue(isDrawable(level.findViewById(R.id.SizeButton).getBackground(), "button4x4b"));
        // The size button only shows a toast and leaves "Stage" at 1.
        press(level, R.id.SizeButton);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Only in the full version"));
        assertEquals(1, prefs().getInt("Stage", 0));

        press(level, R.id.OptionsButton);
        assertEquals(OptionsActivity.class.getName(), MainMenuActivityTest.started(level));

        // Play finishes the level screen with "selection" 4; given that result, the main menu
        // starts the game.
        press(level, R.id.PlayButton);
        assertTrue(level.isFinishing());
        assertEquals(4, shadowOf(level).getResultIntent().getIntExtra("selection", 0));
        shadowOf(menu).receiveResult(opened.intent, shadowOf(level).getResultCode(), shadowOf(level).getResultIntent());
        assertEquals(GameActivity.class.getName(), MainMenuActivityTest.started(menu));
    }

    @Test
    public void scoreShowsTheGraphAlone() {
        MainMenuActivityTest.openMainMenu();
        LevelActivity level = Robolectric.buildActivity(LevelActivity.class).setup().get();
        // Score starts the success dialog with "scoreOnly" true; its graph has graphPosition -1,
        // and "GraphData01" holds 1000000.
        press(level, R.id.ScoreButton);
        Intent score = shadowOf(level).getNextStartedActivity();
        assertTrue(score.getBooleanExtra("scoreOnly", false));
        transparentGameSuccessDialog graph = Robolectric.buildActivity(transparentGameSuccessDialog.class, score).setup().get();
        assertEquals(-1, ((GraphView) graph.findViewById(R.id.GraphBox)).graphPosition);
        assertEquals(1000000, prefs().getInt("GraphData01", 0));
    }
}
