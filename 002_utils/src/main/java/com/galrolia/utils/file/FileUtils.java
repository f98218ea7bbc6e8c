package com.galrolia.utils.file;

import java.io.File;

public class FileUtils {

	private FileUtils() {
		// Nothing to do
	}

	/**
	 * Size in bytes of a file, or of every file under a folder; 0 when it does not exist.
	 */
	public static long getFileSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}
}
