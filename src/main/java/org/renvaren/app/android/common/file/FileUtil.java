/*
 * Static file helpers: a copy that reports failure as false instead of throwing, and a
 * regular-file check.
 */
package org.renvaren.app.android.common.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {
	
	public static boolean copyFile(File from, File to) {
		try {
			// REPLACE_EXISTING lets repeated copies overwrite the previous target.
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean fileExists(String path) {
		// Directories and missing paths both give false.
		return new File(path).isFile();
	}
}
