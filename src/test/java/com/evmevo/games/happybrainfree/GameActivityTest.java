/*
 * Robolectric tests of the memory game screen, plus helpers that other test classes share for it.
 * A game starts with a preview that shows every face and then covers all 16 tiles. The tests play
 * by clicking the tile ImageViews found through the TableLayout, pairing them by their tag. They
 * advance the main looper with idle() so that timed reveals, covers and removals happen. Results
 * are read from the tiles' bitmaps, the totalMoves and hits fields, the "ImageSet" preference and
 * the dialogs started for a result.
 */
package com.evmevo.games.happybrainfree;

import static android.os.Looper.getMainLooper;
import static com.evmevo.games.happybrainfree.MainMenuActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
public class GameActivityTest {

    @Before
    public void openTheMainMenu() {
        MainMenuActivityTest.openMainMenu();
    }

    /**
     * Runs every main-looper task due within the given time, including delayed posts and animation
     * frames, so timed game steps happen without real waiting.
     */
    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads the tiles row by row, so the list order is the board order and index 0 is the first
     * tile of the first row.
     */
    static List<ImageView> tiles(GameActivity game) {
        List<ImageView> tiles = new ArrayList<>();
        TableLayout table = game.findViewById(R.id.Table);
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) tiles.add((ImageView) row.getChildAt(c));
        }
        return tiles;
    }

    /** Whether the view shows the named drawable, pixel for pixel. */
    static boolean shows(ImageView view, String drawable) {
        return isDrawable(view.getDrawable(), drawable);
    }

    /**
     * Decoding with inScaled false gives the resource at its stored size; sameAs then requires
     * equal size, config and pixels. The cast throws ClassCastException when the shown drawable is
     * not a BitmapDrawable.
     */
    static boolean isDrawable(Drawable shown, String drawable) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        int id = resources.getIdentifier(drawable, "drawable", HappyBrain.PACKAGE_NAME);
        return ((BitmapDrawable) shown).getBitmap().sameAs(BitmapFactory.decodeResource(resources, id, options));
    }

    /**
     * The tag is the face number, so two tiles with the same tag form a pair; for set "01" the
     * expected drawable is "tile_01_" plus convertIdToString of the tag.
     */
    static String face(String set, ImageView tile) {
        return "tile_" + set + "_" + HappyBrain.convertIdToString((Integer) tile.getTag());
    }

    /** Starts a game and waits until the preview has covered every tile again. */
    static GameActivity startGameAndWaitForThePreview() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // 20 s is the total time the main test waits, 1.5 s plus 18.5 s, before every tile is
        // covered again.
        idle(20000);
        return game;
    }

    /**
     * Throws when no other tile carries the same tag, so a board with an unpaired tile fails the
     * test here.
     */
    static ImageView partner(List<ImageView> tiles, ImageView tile) {
        for (ImageView other : tiles) {
            if (other != tile && other.getTag().equals(tile.getTag())) return other;
        }
        throw new AssertionError("no partner");
    }

    /** Taps out every pair that is still on the board, one pair after another. */
    static void matchAllPairs(GameActivity game) {
        List<ImageView> tiles = tiles(game);
        for (ImageView tile : tiles) {
            if (tile.getVisibility() != View.VISIBLE) continue;
            tile.performClick();
            partner(tiles, tile).performClick();
            idle(1200);
        }
        idle(2000);
    }

    @Test
    public void previewThenMatchingUntilTheSuccessScreen() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        List<ImageView> tiles = tiles(game);
        assertEquals(16, tiles.size());
        // After 1.5 s of preview every tile shows its face; the right-hand counter, which later
        // reads "1" and is hidden, reads between 13 and 15 here.
        idle(1500);
        for (ImageView tile : tiles) assertTrue(shows(tile, face("01", tile)));
        TextView counter = game.findViewById(R.id.TextViewRight);
        int shown = Integer.parseInt(counter.getText().toString());
        assertTrue(shown >= 13 && shown <= 15);

        tiles.get(0).performClick(); // taps wait for the preview to end
        // The tap made during the preview is not counted as a move.
        assertEquals(0, game.totalMoves);

        // At 20 s in total the preview is over and every tile shows the cover "tile_top_side1".
        idle(18500);
        assertEquals("1", counter.getText().toString());
        assertEquals(View.INVISIBLE, counter.getVisibility());
        for (ImageView tile : tiles) assertTrue(shows(tile, "tile_top_side1"));

        // other is the first tile whose tag differs from first's, so first and other are a known
        // mismatch and match completes first's pair.
        ImageView first = tiles.get(0), match = partner(tiles, first), other = null;
        for (ImageView tile : tiles) if (!tile.getTag().equals(first.getTag())) { other = tile; break; }
        first.performClick();
        other.performClick();
        assertTrue(shows(first, face("01", first)));
        assertTrue(shows(other, face("01", other)));
        idle(1000);
        match.performClick(); // the third tap covers the missed pair
        assertTrue(shows(first, "tile_top_side1"));
        assertTrue(shows(other, "tile_top_side1"));
        assertTrue(shows(match, face("01", match)));
        first.performClick();
        idle(1200);
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals(View.INVISIBLE, match.getVisibility());
        assertEquals(View.VISIBLE, other.getVisibility());
        // The four counted taps are first, other, match and first again; the tap during the
        // preview adds nothing.
        assertEquals(4, game.totalMoves);

        // Finishing the board moves the stored set from "01" to "02" and starts the success dialog
        // for request 2; 18 totalClicks = 4 moves so far + 2 taps for each of the 7 remaining
        // pairs, and setId 1 is the set just played.
        matchAllPairs(game);
        assertEquals("02", prefs().getString("ImageSet", null));
        IntentForResult success = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(transparentGameSuccessDialog.class.getName(), success.intent.getComponent().getClassName());
        assertEquals(2, success.requestCode);
        assertEquals(18, success.intent.getIntExtra("totalClicks", 0));
        assertFalse(success.intent.getBooleanExtra("customSetOn", true));
        assertEquals(1, success.intent.getIntExtra("setId", 0));
    }

    @Test
    public void aMatchedPairTakesNoMoreTapsWhileItIsRemoved() {
        GameActivity game = startGameAndWaitForThePreview();
        ImageView tile = tiles(game).get(0), match = partner(tiles(game), tile);
        tile.performClick();
        match.performClick();
        // The repeated taps come 100 ms after the match, well before the 1200 ms removal wait, and
        // count neither as moves nor as another hit.
        idle(100);
        tile.performClick();
        match.performClick();
        assertEquals(1, game.hits);
        assertEquals(2, game.totalMoves);
        idle(1200);
        assertEquals(View.INVISIBLE, tile.getVisibility());
    }

    @Test
    public void theLastSetWrapsToTheFirst() {
        // "03" is the last set: finishing it wraps the stored set to "01", while the success
        // dialog still reports setId 3.
        prefs().edit().putString("ImageSet", "03").commit();
        GameActivity game = startGameAndWaitForThePreview();
        assertTrue(shows((ImageView) game.findViewById(R.id.ImageViewTitle), "set_name_03"));
        ImageView tile = tiles(game).get(5);
        tile.performClick();
        // The opened tile shows its face from set "03", not from the default set.
        assertTrue(shows(tile, face("03", tile)));
        idle(500);
        partner(tiles(game), tile).performClick();
        idle(1200);
        matchAllPairs(game);
        assertEquals("01", prefs().getString("ImageSet", null));
        assertEquals(3, shadowOf(game).getNextStartedActivityForResult().intent.getIntExtra("setId", 0));
    }

    /** Presses the restart button, then the given button of the in-game menu, and hands its result back. */
    private static transparentGameDialog inGameMenu(GameActivity game, int button) {
        // The in-game menu starts only after the restart button's 300 ms press animation; it is
        // dialog 1 with request code 1.
        game.findViewById(R.id.restartButton).performClick();
        idle(300);
        IntentForResult menu = MainMenuActivityTest.startedForResult(game);
        assertEquals(1, menu.requestCode);
        assertEquals(1, menu.intent.getIntExtra("dialogId", 0));
        transparentGameDialog dialog = Robolectric.buildActivity(transparentGameDialog.class, menu.intent).setup().get();
        // press also waits 300 ms for the dialog button's own animation before the dialog's result
        // is read.
        MainMenuActivityTest.press(dialog, button);
        assertTrue(dialog.isFinishing());
        shadowOf(game).receiveResult(menu.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        return dialog;
    }

    @Test
    public void inGameMenuRestartsEndsOrResumesTheGame() {
        GameActivity game = startGameAndWaitForThePreview();
        ImageView open = tiles(game).get(0);
        // One tile is left open, so resuming can be seen to keep the board, and the move count, as
        // they were.
        open.performClick();
        inGameMenu(game, R.id.GameResume);
        assertFalse(game.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(shows(open, face("01", open)));
        assertEquals(1, game.totalMoves);

        // Restart finishes this game and starts a new GameActivity, while the main-menu choice
        // finishes the game and starts nothing.
        inGameMenu(game, R.id.GameRestart);
        assertTrue(game.isFinishing());
        assertEquals(GameActivity.class.getName(), MainMenuActivityTest.started(game));

        GameActivity second = startGameAndWaitForThePreview();
        inGameMenu(second, R.id.GameMenu);
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
