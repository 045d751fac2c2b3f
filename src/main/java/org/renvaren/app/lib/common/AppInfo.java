/*
 * Immutable holder for the app's display name, package name and the file name used for its APK.
 */
package org.renvaren.app.lib.common;

public class AppInfo {
	private String appName;
	private String packageName;
	private String apkFilename;
	
	/**
	 * Nothing is checked here, so null or empty values pass through to callers.
	 */
	public AppInfo(String appName, String packageName, String apkFilename) {
		this.appName = appName;
		this.packageName = packageName;
		this.apkFilename = apkFilename;
	}
	
	public String getAppName() {
		return appName;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public String getApkFilename() {
		return apkFilename;
	}
}
