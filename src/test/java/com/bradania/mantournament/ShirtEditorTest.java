/*
 * Drives ShirtEditor under Robolectric, with a fresh editor per test from openEditor, which also
 * idles the main looper so work posted during creation has run before any view is read. The tests
 * cover the live preview text, the colour picker, saving the preview as a JPEG, sharing, and a
 * save that fails. The save tests use native graphics so bitmaps are really drawn and decoded.
 * save() and tapSaveAndWait() wait for the editor's progress dialog to close, idling the looper
 * between sleeps so results posted back to the main thread are delivered.
 */
package com.bradania.mantournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ShirtEditorTest {
    private ShirtEditor editor;
    /**
     * These are the preview labels that the editor copies typed text into, not the input fields
     * ed_name and ed_no.
     */
    private TextView name, number;

    @Before
    public void openEditor() {
        editor = Robolectric.buildActivity(ShirtEditor.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        name = editor.findViewById(R.id.txt_name);
        number = editor.findViewById(R.id.txt_no);
    }

    @Test
    public void typedNameAndNumberShowInPreview() {
        ((TextView) editor.findViewById(R.id.ed_name)).setText("DHONI");
        ((TextView) editor.findViewById(R.id.ed_no)).setText("7");
        // No looper idle comes between setText and this check, so the editor has to update the
        // preview synchronously.
        assertEquals("DHONI", name.getText().toString());
        assertEquals("7", number.getText().toString());
    }

    @Test
    public void colorPickerOkRecoloursNameAndNumberCancelLeavesThem() {
        int before = name.getCurrentTextColor();
        editor.findViewById(R.id.btn_color).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, name.getCurrentTextColor());
        assertEquals(before, number.getCurrentTextColor());

        editor.findViewById(R.id.btn_color).performClick();
        // Pressing OK without touching a bar returns the colour the picker was opened with, so
        // this expects the editor to open it with blue.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, name.getCurrentTextColor());
        assertEquals(Color.BLUE, number.getCurrentTextColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesJpegOfPreviewAndAnnouncesIt() throws Exception {
        // Collects every thread that draws the shirt. It is synchronized because a draw could come
        // from another thread, which the check after save() would then reject.
        final Set<Thread> drawnOn = Collections.synchronizedSet(new HashSet<Thread>());
        ((ImageView) editor.findViewById(R.id.image_shirt)).setImageDrawable(new ColorDrawable(Color.RED) {
            @Override
            public void draw(Canvas canvas) {
                drawnOn.add(Thread.currentThread());
                super.draw(canvas);
            }
        });
        File saved = save();
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), drawnOn);
        // Expects IMG_, eight digits, an underscore, six digits, then .jpg.
        assertTrue(saved.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        View preview = editor.findViewById(R.id.main_layout);
        // The bitmap matches main_layout's laid-out size, so the saved image is the whole preview
        // and not just the shirt view.
        assertEquals(preview.getWidth(), image.getWidth());
        assertEquals(preview.getHeight(), image.getHeight());
        // get(0) requires the scan request to be the first broadcast the app sent in this test.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareAsksForSaveFirstThenSendsSavedFile() throws Exception {
        editor.findViewById(R.id.btn_share).performClick();
        // Before any save, Share only shows a toast and starts nothing.
        assertEquals("Save image before share with friends.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        File saved = save();
        editor.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent comes wrapped in a chooser, and its stream must be the file URI of
        // exactly the file that save() found.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedSaveIsNeitherAnnouncedNorShared() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file named CricketJersey takes the place of the output folder, so the save
        // cannot write there.
        assertTrue(new File(pictures, "CricketJersey").createNewFile());
        tapSaveAndWait();
        // A failed save sends no scan broadcast, and Share then acts as if nothing had been saved.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        editor.findViewById(R.id.btn_share).performClick();
        assertEquals("Save image before share with friends.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /** Taps Save, waits for the progress dialog to close and returns the one file written. */
    private File save() throws InterruptedException {
        tapSaveAndWait();
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "CricketJersey").listFiles();
        // Exactly one file is expected, so the folder must be empty before the save.
        assertEquals(1, files.length);
        return files[0];
    }

    private void tapSaveAndWait() throws InterruptedException {
        editor.findViewById(R.id.btn_save).performClick();
        // The dialog must already show when the click returns, before the save work finishes.
        assertTrue(editor.progress_dialog.isShowing());
        // Polls at most 100 times at 100 ms, about ten seconds, idling the paused main looper each
        // round so that anything the save posts back, such as closing the dialog, actually runs.
        for (int i = 0; i < 100 && editor.progress_dialog.isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(editor.progress_dialog.isShowing());
    }
}
