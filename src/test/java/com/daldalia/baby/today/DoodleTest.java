/*
 * Drives the drawing screen end to end under Robolectric's native graphics mode, so the PaintView
 * bitmap holds real pixels that can be read back. The test picks a colour in one dialog and a
 * stroke size on a seek bar in another, then draws with synthetic touch events and checks pixels
 * after drawing, undo and clear. Finishing writes a JPEG whose path comes back in the result
 * intent, and the test decodes that file to check the stroke survived. Last, it checks that the
 * gallery screen opens and stays open.
 */
package com.daldalia.baby.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.daldalia.baby.AppTestBase;
import com.daldalia.baby.R;
import com.daldalia.baby.today.views.PaintView;
import com.daldalia.baby.today.views.RecordInfoGallery;
import com.daldalia.baby.today.views.TuYaActivity;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleTest extends AppTestBase {
	private static PaintView canvas(Activity a) {
		// The canvas is taken as the first child of the workspace layout; if another view is put
		// in front of it, this cast fails.
		return (PaintView) ((LinearLayout) a.findViewById(R.id.layoutWorkspace)).getChildAt(0);
	}

	/** A finger stroke along y = 50 from x = 20 to x = 200. */
	private static void stroke(PaintView v) {
		// All events share the down time t and carry rising event times, so the view sees one
		// gesture.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
		// Nine moves, at x = 40, 60, … 200, so the path is drawn in short straight segments.
		for (int x = 40; x <= 200; x += 20)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 200, 50, 0));
	}

	/**
	 * Depth-first search of the dialog's view tree; returns the first SeekBar found, or null when
	 * there is none.
	 */
	private static SeekBar seekBar(View v) {
		if (v instanceof SeekBar)
			return (SeekBar) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				SeekBar s = seekBar(((ViewGroup) v).getChildAt(i));
				if (s != null)
					return s;
			}
		return null;
	}

	@Test
	public void doodleWithColourSizeUndoAndFinish() throws Exception {
		TuYaActivity tuya = (TuYaActivity) launch(new Intent(app, TuYaActivity.class));
		tuya.findViewById(R.id.btnColor).performClick();
		Dialog colours = ShadowDialog.getLatestDialog();
		colours.findViewById(R.id.btn5).performClick(); // blue
		assertFalse(colours.isShowing());
		tuya.findViewById(R.id.btnSize).performClick();
		Dialog size = ShadowDialog.getLatestDialog();
		// A progress of 20 is the stroke width checked below: a 20 px line centred on y = 50
		// covers y = 40…60, so y = 58 is inside it.
		seekBar(size.getWindow().getDecorView()).setProgress(20);
		// The dialog's rows: the value, the bar, then OK and Cancel.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) seekBar(size.getWindow().getDecorView()).getParent().getParent()).getChildAt(2);
		// Confirms the first button is the OK one before clicking it, so a reordered dialog fails
		// here and not later.
		assertEquals("确定", ((Button) buttons.getChildAt(0)).getText().toString());
		buttons.getChildAt(0).performClick();
		assertFalse(size.isShowing());

		stroke(canvas(tuya));
		// The point (100, 50) lies in the middle of the stroke.
		assertEquals(Color.BLUE, canvas(tuya).getBitmap().getPixel(100, 50));
		assertEquals(Color.BLUE, canvas(tuya).getBitmap().getPixel(100, 58)); // 20 px wide
		stroke(canvas(tuya));
		tuya.findViewById(R.id.btnCancel).performClick(); // undo the second stroke only
		assertEquals(Color.BLUE, canvas(tuya).getBitmap().getPixel(100, 50));
		// Clear wipes every stroke, so the stroke undo left behind turns back to white.
		tuya.findViewById(R.id.btnClear).performClick();
		assertEquals(Color.WHITE, canvas(tuya).getBitmap().getPixel(100, 50));

		stroke(canvas(tuya));
		tuya.findViewById(R.id.btnFinsih).performClick();
		assertTrue(tuya.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(tuya).getResultCode());
		String path = shadowOf(tuya).getResultIntent().getStringExtra("filepath");
		assertTrue(path.endsWith("/baby_file/tuya.jpg"));
		// The saved file is read as raw bytes and decoded as a fresh bitmap, not taken from the
		// view.
		int pixel = BitmapFactory.decodeStream(new ByteArrayInputStream(Files.readAllBytes(Paths.get(path)))).getPixel(100, 50);
		// JPEG is lossy, so the check allows a range (blue above 200, red below 60) instead of
		// exact Color.BLUE; the failure message is the pixel in hex.
		assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 60);

		// The gallery is launched after a drawing has been saved.
		Activity gallery = launch(new Intent(app, RecordInfoGallery.class));
		assertFalse(gallery.isFinishing());
	}
}
