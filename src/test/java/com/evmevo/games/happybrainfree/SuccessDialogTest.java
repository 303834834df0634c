/*
 * Opens the success screen directly with the extras a finished game passes and checks how it
 * scores a round: clicks over the optimum, a banner chosen against the best of the same day and
 * board size, a six-round graph history in preferences, and a score-only mode that just shows the
 * graph. The last test plays real games so the screen's result travels back to GameActivity, which
 * then restarts the set, moves to the next one or ends.
 */
package com.evmevo.games.happybrainfree;

import static com.evmevo.games.happybrainfree.GameActivityTest.idle;
import static com.evmevo.games.happybrainfree.GameActivityTest.shows;
import static com.evmevo.games.happybrainfree.MainMenuActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuccessDialogTest {

    @Before
    public void openTheMainMenu() {
        MainMenuActivityTest.openMainMenu();
    }

    private static transparentGameSuccessDialog open(Intent intent) {
        return Robolectric.buildActivity(transparentGameSuccessDialog.class, intent).setup().get();
    }

    /**
     * Every call also updates the stored best and history, so the order of calls inside a test
     * matters.
     */
    private static transparentGameSuccessDialog round(int clicks) {
        return open(new Intent(RuntimeEnvironment.getApplication(), transparentGameSuccessDialog.class)
                .putExtra("totalClicks", clicks).putExtra("customSetOn", false).putExtra("setId", 2));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean banner(Activity activity, String drawable) {
        return shows((ImageView) activity.findViewById(R.id.AnimatedView), drawable);
    }

    @Test
    public void clicksOverTheOptimumChooseTheBanner() {
        transparentGameSuccessDialog first = round(25);
        // 25 clicks against the default optimum of 18 give 7 over; the first round of the day
        // shows only the completed banner.
        assertEquals("7", text(first, R.id.OverBox));
        assertEquals(" clicks over optimal.", text(first, R.id.MessageTextBox));
        assertTrue(banner(first, "completed2"));
        // Once idle has run 3600 ms, the animation background must be hidden.
        idle(3600);
        assertEquals(View.GONE, first.findViewById(R.id.AnimationBackground).getVisibility());

        // 22 clicks give 4 over, beating today's 7, so the best-today banner appears; 23 next
        // gives 5, which does not beat 4.
        transparentGameSuccessDialog better = round(22);
        assertEquals("4", text(better, R.id.OverBox));
        assertEquals(" over - best today on 4x4!", text(better, R.id.MessageTextBox));
        assertTrue(banner(better, "best_result_today2"));
        assertTrue(banner(round(23), "completed2"));

        // 18 clicks meet the optimum exactly, so the over count is hidden and one star is shown
        // instead.
        transparentGameSuccessDialog perfect = round(18);
        assertEquals(View.GONE, perfect.findViewById(R.id.OverBox).getVisibility());
        assertTrue(banner(perfect, "excellent2"));
        assertEquals("1 x ", text(perfect, R.id.StarBox));
        assertTrue(shows((ImageView) perfect.findViewById(R.id.starImage), "star"));

        prefs().edit().putInt("GameMode", 2).commit(); // without the preview the optimum is 20
        assertEquals("5", text(round(25), R.id.OverBox));
    }

    @Test
    public void eachStageKeepsTheDateOfItsOwnBestScore() {
        // 86400000 ms is one day, so this 4x4 best of 3 is stale; had the 6x6 round refreshed a
        // shared date, 3 would count as today's best and 22 clicks (4 over) could not earn the
        // best banner.
        prefs().edit().putInt("Best4x4", 3).putLong("BestDate", System.currentTimeMillis() - 86400000L).commit();
        prefs().edit().putInt("Stage", 2).commit();
        round(50); // a 6x6 round today
        prefs().edit().putInt("Stage", 1).commit();
        assertTrue(banner(round(23), "completed2")); // the first 4x4 round today
        assertTrue(banner(round(22), "best_result_today2"));
    }

    @Test
    public void historyKeepsTheLastSixRoundsAndScoreOnlyRecordsNothing() {
        // Rounds of 19 to 24 clicks store 1 to 6 over, the newest in slot 06.
        for (int over = 1; over <= 6; over++) round(18 + over);
        assertEquals(6, prefs().getInt("GraphData06", 0));
        // 30 clicks give 12 over and shift the history by one: slot 01 drops 1 and holds 2, slot
        // 06 holds 12, and setId 2 is recorded as 1.
        round(30);
        assertEquals(2, prefs().getInt("GraphData01", 0));
        assertEquals(12, prefs().getInt("GraphData06", 0));
        assertEquals(1, prefs().getInt("GraphSetId06", 0));

        // A score-only screen gets no click count, hides both buttons and must leave the history
        // untouched.
        transparentGameSuccessDialog score = open(new Intent(RuntimeEnvironment.getApplication(),
                transparentGameSuccessDialog.class).putExtra("scoreOnly", true));
        assertEquals("Score graph", text(score, R.id.MessageTextBox));
        assertEquals(View.GONE, score.findViewById(R.id.RestartButton).getVisibility());
        assertEquals(View.GONE, score.findViewById(R.id.PlayNextButton).getVisibility());
        assertEquals(5, ((GraphView) score.findViewById(R.id.GraphBox)).graphPosition);
        assertEquals(2, prefs().getInt("GraphData01", 0));
        assertEquals(12, prefs().getInt("GraphData06", 0));
    }

    /**
     * Wins a game on the stored set and answers the success screen with the given button, or Back; gives
     * the activity that the game then starts.
     */
    private static Intent winAndAnswer(String storedSet, int button) {
        prefs().edit().putString("ImageSet", storedSet).commit();
        GameActivity game = GameActivityTest.startGameAndWaitForThePreview();
        GameActivityTest.matchAllPairs(game);
        // Matching every pair makes the game start the success screen for a result.
        IntentForResult success = MainMenuActivityTest.startedForResult(game);
        transparentGameSuccessDialog dialog = open(success.intent);
        // 0 stands for Back.
        if (button == 0) dialog.onBackPressed();
        else MainMenuActivityTest.press(dialog, button);
        assertTrue(dialog.isFinishing());
        // Robolectric does not deliver the result itself, so the dialog's code and data are handed
        // to the game, which must then finish.
        shadowOf(game).receiveResult(success.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertTrue(game.isFinishing());
        // Null when the game started nothing, as after Back.
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void restartReplaysTheSetJustPlayedNextPlaysOnBackEnds() {
        String game = GameActivity.class.getName();
        assertEquals(game, winAndAnswer("01", R.id.RestartButton).getComponent().getClassName());
        assertEquals("01", prefs().getString("ImageSet", null));

        assertEquals(game, winAndAnswer("03", R.id.RestartButton).getComponent().getClassName());
        assertEquals("03", prefs().getString("ImageSet", null)); // stored 01 after the wrap: 03 again

        // Play next leaves the following set, 03 after 02, stored for the new game.
        assertEquals(game, winAndAnswer("02", R.id.PlayNextButton).getComponent().getClassName());
        assertEquals("03", prefs().getString("ImageSet", null));

        assertEquals(null, winAndAnswer("01", 0));
    }
}
