/*
 * Thin pass-through to FileManager.isExists, with the same empty-path rule.
 */
package com.zentevex.zhuan.utils;

public class FileHelper {

	public static boolean isExists(String path) {
		return FileManager.isExists(path);
	}
}
