package com.pelvevex.utils;

import com.pelvevex.libs.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHelper {
	/**
	 * Extracts every entry, folders included, into the target.
	 *
	 * @return false when the archive could not be read or an entry not written.
	 */
	public static boolean unzip(String zipPath, File target) {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
			ZipEntry fEntry;
			while ((fEntry = in.getNextEntry()) != null) {
				File fFile = new File(target, fEntry.getName());
				if (fEntry.isDirectory()) {
					fFile.mkdirs();
				} else {
					// Parents are made for every file, since an archive may list a file before its
					// folder entry, or with none at all.
					fFile.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(fFile)) {
						// copy reads only to the end of this entry and leaves the zip stream open
						// for the next one.
						FileUtils.copy(in, out);
					}
				}
				in.closeEntry();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
