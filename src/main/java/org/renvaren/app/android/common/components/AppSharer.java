/*
 * Launches Android share choosers for three payloads: a copy of the installed APK, free text, and
 * a store link built from the package name. Each public method builds an ACTION_SEND intent, wraps
 * it in a chooser and passes it to startForResult. startForResult uses startActivityForResult or a
 * new-task start, depending on the context. Recipients and subject are set beforehand through the
 * setters, and only shareText reads them. Only the APK path needs the lazily created
 * ShareUriProvider and the permission grants.
 */
package org.renvaren.app.android.common.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.List;

import org.renvaren.app.android.common.ShareUriProvider;
import org.renvaren.app.android.common.file.FileUtil;
import org.renvaren.app.lib.common.AppInfo;
import org.renvaren.app.lib.common.util.StringUtil;
import org.renvaren.app.lib.common.util.Translation;

public class AppSharer {
	private Context context;
	private AppInfo appInfo;
	private ShareUriProvider uriProvider = null;
	private String emailAddresses;
	private String subject;
	
	public AppSharer(Context context, AppInfo app) {
		this.context = context;
		this.appInfo = app;
	}
	
	public void setEmailAddresses(String emailAddresses) {
		this.emailAddresses = emailAddresses;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	private String translate(String key) {
		return Translation.INSTANCE.translate(key);
	}
	
	/**
	 * Splits on commas into the EXTRA_EMAIL array. Nothing is attached when the field is empty or
	 * the split yields no entries.
	 */
	private void attachEmails(Intent sendIntent) {
        if (hasEmails()) {
			List<String> addresses = StringUtil.split(emailAddresses, ',');
			if (!addresses.isEmpty()) {
				sendIntent.putExtra(Intent.EXTRA_EMAIL, addresses.toArray(new String[0]));
			}
        }
	}
	
	private void attachSubject(Intent sendIntent) {
		// An empty or unset subject falls back to the app name.
		String subjectLine = hasSubject() ? subject : appInfo.getAppName();
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subjectLine);
	}
	
	/**
	 * A null context makes this a silent no-op. Outside an Activity there is no result callback,
	 * so the request code is dropped and FLAG_ACTIVITY_NEW_TASK is added, which Android requires
	 * when starting an activity from a non-Activity context.
	 */
	private void startForResult(Intent intent, int requestCode) {
		if (context != null) {
			if (context instanceof Activity) {
				((Activity)context).startActivityForResult(intent, requestCode);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * setFlags replaces any flags already on the intent. Every package whose activity matches the
	 * intent under MATCH_DEFAULT_ONLY is granted read and write access to the URI. The match uses
	 * the intent's type and stream, so this must run after they are set and before the chooser
	 * wraps the intent.
	 */
	private void grantUriPermissions(Intent intent, Uri uri) {
        // give read and write access to the URI to all activities that can handle this intent
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> resInfoList = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
	}
	
	public void shareApk() {
		
		// Copy the apk from its install location to external storage before sharing it
		String source = context.getApplicationInfo().publicSourceDir;
		
		// An empty install path skips sharing without any log.
		if (StringUtil.isNotEmpty(source)) {
			String apkName = appInfo.getApkFilename();
	  		String apkFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + apkName;
	  		
	  		Log.i("Sharing", "From: " + source);
	  		Log.i("Sharing", "To:   " + apkFileName);

	  		// A copy left by an earlier share is deleted first, so the copy writes to a fresh
	  		// file.
	  		File file = new File(apkFileName);
	  		if (file.exists() && file.isFile()) {
	  			file.delete();
  	  			file = new File(apkFileName);
	  		}
	  		
  			// Sharing proceeds only when the copy reports success and the file is found
  			// afterwards; otherwise the failure is only logged.
  			if (FileUtil.copyFile(new File(source), file) && 
  	  			FileUtil.fileExists(apkFileName)) {
  		  		Intent share = new Intent(Intent.ACTION_SEND);
  		  		share.putExtra(Intent.EXTRA_SUBJECT, appInfo.getAppName());
  		  		// Before KITKAT the generic type is used instead of the APK type.
  		  		String mime = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 
  		  			"application/vnd.android.package-archive" : "*/*";
  		  		  
			    share.setType(mime);
			  
			    Uri shareFileUri = getUriProvider().getUri(file);
			  
			    share.putExtra(Intent.EXTRA_STREAM, shareFileUri);
    	        grantUriPermissions(share, shareFileUri);
        
			    // Request code 900 is shared with shareAppLink; shareText uses 901.
			    startForResult(Intent.createChooser(share, translate("Share_Apk_File_Via")), 900);
  			} else {
	  			Log.e("Sharing", "File not found: " + apkFileName);
  			}
		}
	}
	
	/**
	 * Reads the emails and subject set through the setters, so call those first. They persist
	 * across later calls.
	 */
	public void shareText(String chooserTitle, String fullMessage) {
	    Intent sendIntent = new Intent();
	    sendIntent.setAction(Intent.ACTION_SEND);
	    sendIntent.setType("text/plain");
	    sendIntent.putExtra(Intent.EXTRA_TEXT, fullMessage);
	    
        attachEmails(sendIntent);
	    
	    attachSubject(sendIntent);
	    
	    startForResult(Intent.createChooser(sendIntent, chooserTitle), 901);
	}
	
	
	/**
	 * Share app link : Shares the link for the app's Google Play Store URL with recommendation text.
	 */
	public void shareAppLink() {
		// Any exception while building or launching the chooser is printed and swallowed.
		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
		  	share.putExtra(Intent.EXTRA_SUBJECT, appInfo.getAppName());
			share.putExtra(Intent.EXTRA_TEXT,
					"\n" + translate("Share_App_Link_Recommend") + "\n\nhttps://play.google.com/store/apps/details?id=" + appInfo.getPackageName() + " \n\n");
			startForResult(Intent.createChooser(share, translate("Share_App_Link_Via")), 900);
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Created on first use and reused by later APK shares.
	 */
	private ShareUriProvider getUriProvider() {
		if (uriProvider == null)
			uriProvider = new ShareUriProvider(context, appInfo);
		return uriProvider;
	}
	
	private boolean hasEmails() {
		return StringUtil.isNotEmpty(emailAddresses);
	}
	
	private boolean hasSubject() {
		return StringUtil.isNotEmpty(subject);
	}
}
