/*
 * Builds the content URI used to share a file, asking the support FileProvider for the authority
 * made from the app's package name and a fixed suffix.
 */
package org.renvaren.app.android.common;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

import org.renvaren.app.lib.common.AppInfo;

/**
 * Content URIs for shared files, from the FileProvider that the app declares with the authority
 * "<app package>.fileprovider".
 */
public class ShareUriProvider {
	private Context context;
	private AppInfo appInfo;
	
	public ShareUriProvider(Context context, AppInfo app) {
		this.context = context;
		this.appInfo = app;
	}
	
	public Uri getUri(File file) {
		// The file must lie under a path that provider declares, or getUriForFile throws
		// IllegalArgumentException.
		return FileProvider.getUriForFile(context, appInfo.getPackageName() + ".fileprovider", file);
	}
}
