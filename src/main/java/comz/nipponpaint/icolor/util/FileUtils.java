package comz.nipponpaint.icolor.util;

import java.io.File;

public class FileUtils {

	/**
	 * Deletes a file, or a folder with everything in it. Returns false if anything was left.
	 */
	public static boolean deleteFolder(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		return file.delete();
	}
}
