/*
 * Robolectric tests for AppSharer that read back what it starts. Each share opens a chooser; the
 * test takes that chooser from the activity's shadow and checks the wrapped send intent: text with
 * addresses and subject, the app recommendation with its store link, and an APK copied to external
 * storage and shared through a content URI. The sharer is built with the activity's own package
 * name, so the store link and file provider authority are derived from it.
 */
package org.renvaren.app.android.common.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvaren.app.lib.common.AppInfo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSharerTest {
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private AppSharer sharer = new AppSharer(activity, new AppInfo("Renvaren", activity.getPackageName(), "renvaren.apk"));

	/**
	 * Each call consumes the next started activity, so it must follow exactly one share; the real
	 * send intent travels inside the chooser as EXTRA_INTENT.
	 */
	private Intent sharedIntent() {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void shareTextCarriesTheMessageAddressesAndSubject() {
		sharer.setEmailAddresses("a@example.org, b@example.org");
		sharer.setSubject("Hello");
		sharer.shareText("Share via", "The message");
		Intent sent = sharedIntent();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals("The message", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertArrayEquals(new String[] {"a@example.org", "b@example.org"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hello", sent.getStringExtra(Intent.EXTRA_SUBJECT));

		// A list of only blanks and separators splits to nothing, so no EMAIL extra is set, and an
		// empty subject falls back to the app name.
		sharer.setEmailAddresses(" , ");
		sharer.setSubject("");
		sharer.shareText("Share via", "The message");
		sent = sharedIntent();
		assertFalse(sent.hasExtra(Intent.EXTRA_EMAIL));
		assertEquals("Renvaren", sent.getStringExtra(Intent.EXTRA_SUBJECT));

		// Shared from an Application context instead of an Activity, the started intent must carry
		// FLAG_ACTIVITY_NEW_TASK; the test reads it from the activity's shadow.
		new AppSharer(activity.getApplication(), new AppInfo("Renvaren", "", "")).shareText("Share via", "The message");
		assertTrue((shadowOf(activity).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void shareAppLinkCarriesTheRecommendationAndStoreLink() {
		sharer.shareAppLink();
		String text = sharedIntent().getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("I recommend this app."));
		// The trailing space in the expected text means the store link is followed by a space in
		// the message.
		assertTrue(text.contains("https://play.google.com/store/apps/details?id=org.renvaren.app.android.common "));
	}

	@Test
	public void shareApkCopiesTheApkAndSharesItsContentUri() throws Exception {
		File source = new File(activity.getFilesDir(), "installed.apk");
		byte[] bytes = {'P', 'K', 3, 4, 1, 2, 3};
		Files.write(source.toPath(), bytes);
		// Pointing publicSourceDir at the test file makes shareApk copy these bytes, which are
		// then compared byte for byte.
		activity.getApplicationInfo().publicSourceDir = source.getPath();

		sharer.shareApk();

		// The copy lands in the external storage root under the APK file name given in AppInfo.
		File copy = new File(Environment.getExternalStorageDirectory(), "renvaren.apk");
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
		Intent sent = sharedIntent();
		assertEquals("application/vnd.android.package-archive", sent.getType());
		Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		// The authority is the package name plus ".fileprovider", as ShareUriProvider builds it.
		assertEquals("org.renvaren.app.android.common.fileprovider", uri.getAuthority());
	}
}
