/*
 * Drives the options screen under Robolectric after a fresh launch and main menu, checking that
 * each control both writes its preference and changes what later screens do. The sound button is
 * pressed through a full cycle while the stored SoundON value, the button background and the sound
 * a tile play produces are checked together. The tile-top spinner is checked by starting a real
 * game, and Help and About are checked by what they open.
 */
package com.evmevo.games.happybrainfree;

import static com.evmevo.games.happybrainfree.GameActivityTest.isDrawable;
import static com.evmevo.games.happybrainfree.MainMenuActivityTest.press;
import static com.evmevo.games.happybrainfree.MainMenuActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsActivityTest {

    /**
     * Built anew before every test, so each test starts from the options screen of a fresh
     * install.
     */
    private OptionsActivity options;

    @Before
    public void openOptionsOnAFreshInstall() {
        Robolectric.buildActivity(LaunchActivity.class).setup(); // reads SoundON as the program starts
        MainMenuActivityTest.openMainMenu();
        options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
    }

    /**
     * Asks SoundManager for a tile sound, then reads its static pool by reflection and asks the
     * shadow pool whether the given raw resource was played; the pool is read after playSound, so
     * the check sees the current one.
     */
    private static boolean tilePlays(int rawSound) throws Exception {
        Field pool = SoundManager.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        SoundManager.playSound(1, 1);
        return shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(rawSound);
    }

    @Test
    public void soundButtonCyclesTonesAtmosphereOff() throws Exception {
        View sound = options.findViewById(R.id.SoundButton);
        assertTrue(isDrawable(sound.getBackground(), "sound_1"));
        press(options, R.id.SoundButton);
        // The default of 0 differs from the expected 2, so a missing key cannot pass.
        assertEquals(2, prefs().getInt("SoundON", 0));
        assertTrue(isDrawable(sound.getBackground(), "sound_2"));
        // Setting 2 plays the atmosphere sound and setting 1 the tone, so the cycle runs 1, 2, 0
        // and back to 1.
        assertTrue(tilePlays(R.raw.atmo1));
        press(options, R.id.SoundButton);
        // The default is -1 here because 0 is the expected value.
        assertEquals(0, prefs().getInt("SoundON", -1));
        assertTrue(isDrawable(sound.getBackground(), "sound_off_button"));
        press(options, R.id.SoundButton);
        assertEquals(1, prefs().getInt("SoundON", 0));
        assertTrue(isDrawable(sound.getBackground(), "sound_1"));
        assertTrue(tilePlays(R.raw.tone1));
    }

    @Test
    public void chosenTileTopCoversTheGameTiles() {
        Spinner tops = options.findViewById(R.id.TileSpinner);
        assertEquals(6, tops.getCount());
        // Spinner position 2 is stored as TopTile 3, one above the index, and the game then draws
        // tile_top_side3 on every tile.
        LevelActivityTest.pick(tops, 2);
        assertEquals(3, prefs().getInt("TopTile", 0));
        GameActivity game = GameActivityTest.startGameAndWaitForThePreview();
        for (ImageView tile : GameActivityTest.tiles(game)) assertTrue(GameActivityTest.shows(tile, "tile_top_side3"));
    }

    @Test
    public void helpShowsItsTextAndImagesAndAboutShowsTheVersion() {
        press(options, R.id.HelpButton);
        assertEquals(HelpActivity.class.getName(), MainMenuActivityTest.started(options));
        // Robolectric only records the started intent, so the help screen is built separately to
        // inspect its text.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        TextView text = help.findViewById(R.id.TextView_HelpText);
        assertTrue(text.getText().toString().contains("Tap a tile to open it"));
        // The help text carries two inline images; a positive intrinsic width shows the first one
        // really has a drawable.
        ImageSpan[] images = ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, images.length);
        assertTrue(images[0].getDrawable().getIntrinsicWidth() > 0);

        press(options, R.id.AboutButton);
        LevelActivityTest.htmlDialogWithVersion(options, R.raw.about);
    }
}
