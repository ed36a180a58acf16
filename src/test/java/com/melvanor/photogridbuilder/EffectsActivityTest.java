/*
 * Runs EffectsActivity on a 60-by-40 red PNG written to external storage and checks what it saves
 * and returns. open passes the input and save paths through the intent, and pick clicks a filter
 * in the strip by its label. Apply writes the result and finishes with RESULT_OK, Cancel writes
 * nothing, and an unreadable input ends the activity at once.
 */
package com.melvanor.photogridbuilder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EffectsActivityTest {

	private File in = new File(Environment.getExternalStorageDirectory(), "in.png");
	/**
	 * Passed as "savepath"; the second test deletes it between cases so it can check that nothing
	 * is written.
	 */
	private File out = new File(Environment.getExternalStorageDirectory(), "Collages/.temp/Edit_1/1.png");

	private EffectsActivity open(String input) throws Exception {
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(200, 40, 40));
		FileOutputStream os = new FileOutputStream(in);
		b.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		// Every test here opens the screen with "isFreeFlow" set true.
		Intent i = new Intent().putExtra("inputpath", input)
				.putExtra("savepath", out.getPath()).putExtra("isFreeFlow", true);
		return Robolectric.buildActivity(EffectsActivity.class, i).setup().get();
	}

	private void pick(Activity a, String name) {
		// The strip's first child holds one item per filter, and child 1 of each item is its
		// label.
		ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.scrlView)).getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++) {
			ViewGroup item = (ViewGroup) strip.getChildAt(i);
			if (((TextView) item.getChildAt(1)).getText().toString().equals(name)) {
				item.performClick();
				return;
			}
		}
		// Fails with the missing label as the message when no item matches.
		fail(name);
	}

	@Test
	public void greyThenApplyWritesGreyPng() throws Exception {
		EffectsActivity a = open(in.getPath());
		pick(a, "Invert");
		// Only the last pick counts, so Invert followed by Grey gives grey.
		pick(a, "Grey");
		a.findViewById(R.id.buttonEffectApply).performClick();
		ShadowActivity sa = shadowOf(a);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, sa.getResultCode());
		// bitmapchanged is true once a filter other than the original has been applied.
		assertTrue(sa.getResultIntent().getBooleanExtra("bitmapchanged", false));
		Bitmap saved = BitmapFactory.decodeFile(out.getPath());
		assertEquals(60, saved.getWidth());
		// Grey of 200,40,40 is 88,88,88, the same value EffectsLoaderTest expects; the width stays
		// at 60.
		assertEquals(Color.rgb(88, 88, 88), saved.getPixel(30, 20));
	}

	@Test
	public void originalApplyCancelAndBadInput() throws Exception {
		EffectsActivity a = open(in.getPath());
		a.findViewById(R.id.buttonEffectApply).performClick();
		// Apply with no filter picked reports no change but still writes the unchanged red image.
		assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("bitmapchanged", true));
		assertEquals(Color.rgb(200, 40, 40), BitmapFactory.decodeFile(out.getPath()).getPixel(0, 0));
		out.delete();

		a = open(in.getPath());
		pick(a, "Grey");
		a.findViewById(R.id.buttonEffectCancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		// Cancel after a pick leaves nothing at the save path.
		assertFalse(out.exists());

		a = open(in.getPath() + ".missing");
		// A missing input file finishes the activity during setup, with RESULT_CANCELED and a
		// toast.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertFalse(out.exists());
	}
}
