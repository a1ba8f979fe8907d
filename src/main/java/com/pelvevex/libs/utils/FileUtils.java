package com.pelvevex.libs.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {
	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static void deleteFiles(File file) {
		// listFiles is null for a plain file or a folder that cannot be listed; in both cases only
		// the file itself is deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child);
			}
		}
		// Children are deleted first, because a folder is removed only once it is empty.
		file.delete();
	}

	public static boolean renameFile(File from, File to) {
		return from.renameTo(to);
	}

	/**
	 * Copies a file, or a folder with all it holds, to the target.
	 *
	 * @return false when something could not be copied.
	 */
	public static boolean copyFile(File source, File target) {
		if (source.isDirectory()) {
			// Parent folders are made as needed. An existing target folder is reused, and its
			// other files are kept.
			target.mkdirs();
			boolean fIsCopied = true;
			File[] children = source.listFiles();
			if (children != null) {
				for (File child : children) {
					// With &= the copy carries on past a failed child, but the failure still shows
					// in the result.
					fIsCopied &= copyFile(child, new File(target, child.getName()));
				}
			}
			return fIsCopied;
		}
		// Both streams close even when the copy fails partway. A partly written target is left in
		// place.
		try (InputStream in = new FileInputStream(source);
			 OutputStream out = new FileOutputStream(target)) {
			copy(in, out);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Zips a file or a folder; the archive keeps the folder's name and its tree.
	 *
	 * @return false when the archive could not be written.
	 */
	public static boolean zip(String source, String zipPath) {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
			File fSource = new File(source);
			addToZip(out, fSource, fSource.getName());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void addToZip(ZipOutputStream out, File file, String name) throws IOException {
		if (file.isDirectory()) {
			// The trailing slash marks a folder entry, and writing it keeps empty folders in the
			// archive.
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Entry names always use '/', whatever the platform separator is.
					addToZip(out, child, name + "/" + child.getName());
				}
			}
		} else {
			out.putNextEntry(new ZipEntry(name));
			try (InputStream in = new FileInputStream(file)) {
				copy(in, out);
			}
			out.closeEntry();
		}
	}

	/**
	 * Neither stream is closed here; the caller owns both. This lets zip streams go on to their
	 * next entry.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
	}
}
