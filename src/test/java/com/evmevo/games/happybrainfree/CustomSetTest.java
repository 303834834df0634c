/*
 * Robolectric tests of the custom tile set screens: CustomSetMenu, which picks a base image set
 * and opens further screens, and CustomSetTiles, which lists 32 user tile slots and offers exclude
 * and remove actions. State is checked in the shared preferences under keys such as
 * "MySetComplete", "userTile_NN", "MyTilesCount" and "CustomSetIncluded". Dialogs are real
 * transparentGameDialog activities built from the started intent. When a dialog answers with a
 * result, that answer is fed back to the tile screen with receiveResult before the effect is
 * checked.
 */
package com.evmevo.games.happybrainfree;

import static com.evmevo.games.happybrainfree.GameActivityTest.isDrawable;
import static com.evmevo.games.happybrainfree.MainMenuActivityTest.press;
import static com.evmevo.games.happybrainfree.MainMenuActivityTest.started;
import static com.evmevo.games.happybrainfree.MainMenuActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomSetTest {

    /**
     * The value every unused tile slot holds; the tests compare against HappyBrain's own constant
     * rather than a literal.
     */
    private static final String EMPTY = HappyBrain.GAME_USER_TILE_EMPTY;

    @Before
    public void openTheMainMenu() {
        MainMenuActivityTest.openMainMenu();
    }

    @Test
    public void customSetMenuPicksTheBaseSetAndOpensItsScreens() {
        CustomSetMenu menu = Robolectric.buildActivity(CustomSetMenu.class).setup().get();
        Spinner sets = menu.findViewById(R.id.ImageSetSpinner);
        // Position 1 stores set "02"; position 3 instead opens the upgrade HTML dialog and snaps
        // the spinner back to 0, which also resets the stored set to "01".
        LevelActivityTest.pick(sets, 1);
        assertEquals("02", prefs().getString("MySetComplete", null));
        LevelActivityTest.pick(sets, 3);
        LevelActivityTest.htmlDialogWithVersion(menu, R.raw.upgrade);
        assertEquals(0, sets.getSelectedItemPosition());
        assertEquals("01", prefs().getString("MySetComplete", null));

        // Play only shows a toast and starts nothing, while the other two buttons start
        // activities, which started() takes off the queue in order.
        press(menu, R.id.PlayButton);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Only available in the full version"));
        press(menu, R.id.MyTilesButton);
        assertEquals(CustomSetTiles.class.getName(), started(menu));
        press(menu, R.id.BackgroundButton);
        assertEquals(BackgroundSettings.class.getName(), started(menu));
    }

    @Test
    public void myTilesListsThirtyTwoEmptySlotsAndRowButtonsHighlightTheirRow() {
        CustomSetTiles tiles = Robolectric.buildActivity(CustomSetTiles.class).setup().get();
        ListView list = tiles.findViewById(R.id.ListView01);
        assertEquals(32, list.getAdapter().getCount());
        assertEquals("my tile 01", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text)).getText());
        assertEquals("my tile 32", ((TextView) list.getAdapter().getView(31, null, list).findViewById(R.id.text)).getText());
        // Slot keys are built with convertIdToString, and every one of the 32 must already hold
        // the empty marker when the screen is first opened.
        for (int i = 0; i < 32; i++) assertEquals(EMPTY, prefs().getString("userTile_" + HappyBrain.convertIdToString(i), null));

        // getChildAt returns rows that are laid out on screen, so the list must already have laid
        // out at least three rows.
        View row = list.getChildAt(1);
        row.findViewById(R.id.CameraButton).performClick();
        // The highlight and the toast come only after the press animation, so the looper is
        // advanced 300 ms before they are checked.
        GameActivityTest.idle(300);
        assertEquals(Color.CYAN, ((ColorDrawable) row.getBackground()).getColor());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("camera"));

        // Pressing a button in another row moves the highlight: the earlier row goes back to
        // colour 0 (transparent) and the new row turns cyan.
        list.getChildAt(2).findViewById(R.id.GalleryButton).performClick();
        GameActivityTest.idle(300);
        assertEquals(0, ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(Color.CYAN, ((ColorDrawable) list.getChildAt(2).getBackground()).getColor());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("photo gallery"));
    }

    @Test
    public void excludeTogglesTheCustomSetWithItsMessage() {
        CustomSetTiles tiles = Robolectric.buildActivity(CustomSetTiles.class).setup().get();
        View exclude = tiles.findViewById(R.id.ExludeButton);
        assertTrue(isDrawable(exclude.getBackground(), "exclude_my_tiles_button"));

        // The first press excludes the set: it writes false to "CustomSetIncluded", swaps the
        // button art and starts dialog 2 with the exclude message and no Cancel button.
        exclude.performClick();
        Intent message = shadowOf(tiles).getNextStartedActivity();
        assertEquals(2, message.getIntExtra("dialogId", 0));
        transparentGameDialog dialog = Robolectric.buildActivity(transparentGameDialog.class, message).setup().get();
        assertEquals(tiles.getString(R.string.excludeCustomSet), ((TextView) dialog.findViewById(R.id.TextBox)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.CancelButton).getVisibility());
        assertFalse(prefs().getBoolean("CustomSetIncluded", true));
        assertTrue(isDrawable(exclude.getBackground(), "include_my_tiles_button"));

        exclude.performClick();
        // The second press reverses all three, and this time the message is read from the
        // "stringId" extra instead of from a built dialog.
        assertEquals(R.string.includeCustomSet, shadowOf(tiles).getNextStartedActivity().getIntExtra("stringId", 0));
        assertTrue(prefs().getBoolean("CustomSetIncluded", false));
        assertTrue(isDrawable(exclude.getBackground(), "exclude_my_tiles_button"));
    }

    /** Presses Remove, answers the confirmation with the given button and hands the answer back. */
    private static void remove(CustomSetTiles tiles, int answer) {
        // Remove starts dialog 3 for a result; startedForResult also drops the matching plain
        // start, so later checks of the plain queue see only newer starts.
        tiles.findViewById(R.id.RemoveButton).performClick();
        IntentForResult confirm = MainMenuActivityTest.startedForResult(tiles);
        assertEquals(3, confirm.intent.getIntExtra("dialogId", 0));
        transparentGameDialog dialog = Robolectric.buildActivity(transparentGameDialog.class, confirm.intent).setup().get();
        assertTrue(isDrawable(dialog.findViewById(R.id.OKbutton).getBackground(), "yes_button"));
        dialog.findViewById(answer).performClick();
        assertTrue(dialog.isFinishing());
        // The tile screen acts only once the dialog's result code and intent, set by the pressed
        // button, are handed back here.
        shadowOf(tiles).receiveResult(confirm.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    @Test
    public void removeAsksThenEmptiesEverySlot() {
        // One filled slot, a count of 6 and the included flag give Remove something to clear, so
        // each of them can be seen reset afterward.
        prefs().edit().putString("userTile_05", "/data/tile.png").putInt("MyTilesCount", 6)
                .putBoolean("CustomSetIncluded", true).commit();
        CustomSetTiles tiles = Robolectric.buildActivity(CustomSetTiles.class).setup().get();

        // Cancel keeps the screen open and leaves the stored tile untouched.
        remove(tiles, R.id.CancelButton);
        assertFalse(tiles.isFinishing());
        assertEquals("/data/tile.png", prefs().getString("userTile_05", null));

        // OK empties all 32 slots, sets the count to 0, turns the set off and finishes the tile
        // screen.
        remove(tiles, R.id.OKbutton);
        assertTrue(tiles.isFinishing());
        for (int i = 0; i < 32; i++) assertEquals(EMPTY, prefs().getString("userTile_" + HappyBrain.convertIdToString(i), null));
        assertEquals(0, prefs().getInt("MyTilesCount", -1));
        assertFalse(prefs().getBoolean("CustomSetIncluded", true));
    }
}
