/*
 * Robolectric tests of the background settings screen: each test opens the main menu first, then
 * builds a BackgroundSettings activity and drives one of its three picture sources. Each picture
 * request is read from the shadow's started-for-result list and answered with receiveResult, as
 * the other app would answer. The outcome is checked in three places: the shared "Background"
 * preference, the files under the app's files directory and the preview ImageView. The supplied
 * set goes through a real BackgroundSelector activity, while camera and gallery answers are built
 * by hand as a bitmap extra or a file Uri.
 */
package com.evmevo.games.happybrainfree;

import static com.evmevo.games.happybrainfree.GameActivityTest.shows;
import static com.evmevo.games.happybrainfree.MainMenuActivityTest.press;
import static com.evmevo.games.happybrainfree.MainMenuActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {

    /**
     * Built fresh before every test, after the main menu has been opened.
     */
    private BackgroundSettings settings;

    @Before
    public void openBackgroundSettings() {
        // The menu is opened first so that its first-run setup is in place before the settings
        // screen is built.
        MainMenuActivityTest.openMainMenu();
        settings = Robolectric.buildActivity(BackgroundSettings.class).setup().get();
    }

    private ImageView preview() {
        return settings.findViewById(R.id.BackgroundImageView);
    }

    /** Presses a button that asks another app for a picture and gives that request. */
    private IntentForResult ask(int button) {
        press(settings, button);
        return MainMenuActivityTest.startedForResult(settings);
    }

    /**
     * Fills every pixel with one colour, so the centre-pixel check later does not depend on how
     * the picture was scaled or reshaped.
     */
    private static Bitmap solid(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /**
     * Compares only the blue, green and red channels (shifts 0, 8 and 16), each within 8, leaving
     * alpha out; e.g. expected 0xFF3366CC against actual 0xFF3468C9 differs by 1, 2 and 3 and
     * passes, which allows for the small colour changes of a saved JPEG.
     */
    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF)) <= 8);
        }
    }

    /** The saved background is a 480x800 picture of the given colour with an 80x134 thumbnail. */
    private void assertSavedBackground(int colour) {
        // The custom picture always goes to this one file name, and its thumbnail sits beside it
        // under the same path with "t" appended.
        File saved = new File(settings.getFilesDir(), "background_custom.jpg");
        assertEquals(saved.getPath(), prefs().getString("Background", null));
        Bitmap background = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(480, background.getWidth());
        assertEquals(800, background.getHeight());
        // The centre pixel (240, 400) is sampled; the 120x160 camera bitmap and the 1000x600
        // gallery file must both come out as 480x800 and keep their single colour.
        assertNear(colour, background.getPixel(240, 400));
        Bitmap thumbnail = BitmapFactory.decodeFile(saved.getPath() + "t");
        assertEquals(80, thumbnail.getWidth());
        assertEquals(134, thumbnail.getHeight());
        // The preview holds the full-size picture, not the 134-pixel-high thumbnail, so its bitmap
        // height must be 800.
        assertEquals(800, ((BitmapDrawable) preview().getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void suppliedBackgroundIsSavedAndPreviewed() {
        // Before any choice is made, the preview shows the default "background" drawable.
        assertTrue(shows(preview(), "background"));
        IntentForResult selector = ask(R.id.SuppliedBgrButton);
        assertEquals(BackgroundSelector.class.getName(), selector.intent.getComponent().getClassName());
        BackgroundSelector chooser = Robolectric.buildActivity(BackgroundSelector.class, selector.intent).setup().get();
        // Tapping the fourth image must finish the chooser; its result code and intent are then
        // handed to the settings screen as the system would deliver them.
        press(chooser, R.id.BackgroundImageView4);
        assertTrue(chooser.isFinishing());
        shadowOf(settings).receiveResult(selector.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // A supplied background is stored as an android.resource Uri to the drawable, not as a
        // file path.
        assertEquals("android.resource://com.evmevo.games.happybrainfree/background2", prefs().getString("Background", null));
        // The preview shows the "t" thumbnail drawable, while a freshly built settings screen,
        // reading the stored preference, shows the full picture.
        assertTrue(shows(preview(), "background2t"));
        BackgroundSettings again = Robolectric.buildActivity(BackgroundSettings.class).setup().get();
        assertTrue(shows((ImageView) again.findViewById(R.id.BackgroundImageView), "background2"));
    }

    @Test
    public void cameraPictureBecomesTheBackground() {
        IntentForResult camera = ask(R.id.CameraButton);
        // Request code 1 marks the camera and 2 the gallery; the started intent wraps the capture
        // intent in EXTRA_INTENT, as a chooser intent does.
        assertEquals(1, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                ((Intent) camera.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // A cancelled answer with no data must leave the preference unset.
        shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs().contains("Background"));

        // The camera answer carries its picture as a bitmap in the "data" extra, here 120x160,
        // which must be scaled up to the 480x800 saved size.
        shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", solid(120, 160, 0xFF3366CC)));
        assertSavedBackground(0xFF3366CC);
    }

    @Test
    public void galleryPictureBecomesTheBackgroundOfEveryScreen() throws Exception {
        IntentForResult gallery = ask(R.id.GalleryButton);
        assertEquals(2, gallery.requestCode);
        Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadowOf(settings).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs().contains("Background"));

        // The gallery answer is a file Uri to a PNG in the cache directory; at 1000x600 it is
        // wider than tall, yet it must still be saved as a 480x800 portrait picture.
        File photo = new File(settings.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            solid(1000, 600, 0xFFCC6633).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(settings).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertSavedBackground(0xFFCC6633);

        // A main menu built after saving must paint its root layout with the saved picture,
        // checked by the colour at its centre.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertNear(0xFFCC6633, MainMenuActivityTest.backgroundColour(menu.findViewById(R.id.LinearLayout01)));
    }
}
