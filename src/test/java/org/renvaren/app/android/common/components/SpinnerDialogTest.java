/*
 * Checks the two ways to open a SpinnerDialog: the full form, with a title-less window holding a
 * progress bar and a cancel listener, and the short form, which ignores the back key.
 */
package org.renvaren.app.android.common.components;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpinnerDialogTest {
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void showSpinnerDialogShowsACancelableSpinnerInItsStyle() {
		boolean[] cancelled = {false};
		SpinnerDialog dialog = SpinnerDialog.showSpinnerDialog(activity, "Title", "Message", true, true, d -> cancelled[0] = true);

		assertTrue(dialog.isShowing());
		assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		ViewGroup content = dialog.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof ProgressBar);

		dialog.onBackPressed();
		// The cancel listener runs through the main looper, so the looper is idled before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cancelled[0]);
	}

	@Test
	public void showSpinnerIsNotCancelable() {
		SpinnerDialog dialog = SpinnerDialog.showSpinner(activity);
		// The dialog stays open because this form cannot be cancelled.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
	}
}
