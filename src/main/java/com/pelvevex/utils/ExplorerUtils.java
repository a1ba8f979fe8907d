/*
 * Turns files into ItemModel records and assembles the lists the screens show. Every list is built
 * by first collecting File objects, either from one folder or from a recursive walk of external
 * storage filtered by extension. Those files are then mapped through getItemFromFile, which drops
 * any that no longer exist. Type detection matches extensions against the upper-cased name. No
 * state is kept between calls, so each call reads the disk again.
 */
package com.pelvevex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.MimeTypeMap;

import com.pelvevex.explorer.R;
import com.pelvevex.model.ItemModel;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Builds the ItemModel of files and folders, and the lists the screens show.
 */
@SuppressLint("DefaultLocale")
public class ExplorerUtils {

	/**
	 * @return null when the file does not exist.
	 */
	public static ItemModel getItemFromFile(Context context, File file) {
		if (!file.exists()) {
			return null;
		}
		ItemModel fItem = new ItemModel();
		fItem.mName = file.getName();
		fItem.mDir = file.getAbsolutePath();
		fItem.mPath = fItem.mDir.split("\\/");
		fItem.mIsDirectory = file.isDirectory();
		// The date is formatted in the default time zone and locale, and mModified holds the same
		// text.
		fItem.mDate = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(file.lastModified()));
		fItem.mModified = fItem.mDate;
		// For a folder this is the File.length of the folder entry itself, not of its contents,
		// and getProperty replaces it with the total.
		fItem.mSize = getReadableSize(file.length());
		if (!fItem.mIsDirectory) {
			// Folders leave the type, image string and icon id at their defaults.
			fItem.mType = getType(fItem.mName.toUpperCase());
			if (fItem.mType.equals(KeyUtils.PICTURES)) {
				fItem.mImageString = fItem.mDir;
			}
			fItem.mImageId = R.drawable.ic_file;
		}
		return fItem;
	}

	/**
	 * The first matching group wins, so a name ending in extensions from two arrays takes the
	 * earlier one, and the APK check runs before the ZIP group.
	 */
	private static String getType(String upperName) {
		if (isOfType(upperName, KeyUtils.IMAGE_TYPE)) {
			return KeyUtils.PICTURES;
		} else if (isOfType(upperName, KeyUtils.VIDEO_TYPE)) {
			return KeyUtils.VIDEOS;
		} else if (isOfType(upperName, KeyUtils.MUSIC_TYPE)) {
			return KeyUtils.MUSIC;
		} else if (upperName.endsWith(".APK")) {
			return KeyUtils.APK;
		} else if (isOfType(upperName, KeyUtils.ZIP_TYPE)) {
			return KeyUtils.ZIP;
		} else if (isOfType(upperName, KeyUtils.WORD_TYPE)) {
			return KeyUtils.WORD;
		} else if (isOfType(upperName, KeyUtils.EXCEL_TYPE)) {
			return KeyUtils.EXCEL;
		} else if (isOfType(upperName, KeyUtils.POWER_POINT_TYPE)) {
			return KeyUtils.POWER_POINT;
		} else if (isOfType(upperName, KeyUtils.WEB_TYPE)) {
			return KeyUtils.WEB;
		} else if (isOfType(upperName, KeyUtils.TEXT_TYPE)) {
			return KeyUtils.TEXT;
		} else if (upperName.endsWith(KeyUtils.PDF) || upperName.endsWith(KeyUtils.ACCESS)) {
			return KeyUtils.DOCUMENT;
		}
		return KeyUtils.NONE;
	}

	private static boolean isOfType(String upperName, String[] extensions) {
		for (String extension : extensions) {
			if (upperName.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	private static String getReadableSize(long size) {
		// Zero or negative sizes skip the logarithm, which is undefined there.
		if (size <= 0) {
			return "0 B";
		}
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		// The unit comes from the log base 1024, capped at TB. For 1536 the log is about 1.06,
		// which gives KB, and 1536/1024 formats as "1.5 KB". For 1023 the log is just under 1,
		// which gives "1,023 B".
		int unit = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, unit)) + " " + units[unit];
	}

	/**
	 * The folder's items, folders first, each group by name ignoring case; empty when the folder
	 * cannot be read.
	 */
	public static ArrayList<ItemModel> getItems(Context context, String folder) {
		ArrayList<File> fFiles = new ArrayList<File>();
		File[] fList = new File(folder).listFiles();
		if (fList != null) {
			Collections.addAll(fFiles, fList);
		}
		ArrayList<ItemModel> fItems = getItems(context, fFiles);
		Collections.sort(fItems, new Comparator<ItemModel>() {
			@Override
			public int compare(ItemModel a, ItemModel b) {
				if (a.mIsDirectory != b.mIsDirectory) {
					return a.mIsDirectory ? -1 : 1;
				}
				return a.mName.compareToIgnoreCase(b.mName);
			}
		});
		return fItems;
	}

	public static ArrayList<ItemModel> getItems(Context context, ArrayList<File> files) {
		ArrayList<ItemModel> fItems = new ArrayList<ItemModel>();
		// A missing file gives a null model and is skipped, so the result can be shorter than the
		// input.
		for (File fFile : files) {
			ItemModel fItem = getItemFromFile(context, fFile);
			if (fItem != null) {
				fItems.add(fItem);
			}
		}
		return fItems;
	}

	public static ArrayList<ItemModel> getDocument(Context context) {
		return getLibrary(context, KeyUtils.DOCUMENT_TYPE);
	}

	public static ArrayList<ItemModel> getMusic(Context context) {
		return getLibrary(context, KeyUtils.MUSIC_TYPE);
	}

	public static ArrayList<ItemModel> getVideo(Context context) {
		return getLibrary(context, KeyUtils.VIDEO_TYPE);
	}

	public static ArrayList<ItemModel> getPicture(Context context) {
		return getLibrary(context, KeyUtils.IMAGE_TYPE);
	}

	/**
	 * Every file under external storage, through all its folders, with one of the extensions.
	 */
	private static ArrayList<ItemModel> getLibrary(Context context, String[] extensions) {
		ArrayList<File> fFiles = new ArrayList<File>();
		// The walk starts at the SDCARD_PATH static, which the tests point at their own folder,
		// and each call walks the whole tree again.
		findFiles(new File(KeyUtils.SDCARD_PATH), extensions, fFiles);
		return getItems(context, fFiles);
	}

	private static void findFiles(File folder, String[] extensions, ArrayList<File> found) {
		File[] fList = folder.listFiles();
		if (fList == null) {
			return;
		}
		for (File fFile : fList) {
			if (fFile.isDirectory()) {
				findFiles(fFile, extensions, found);
			} else if (isOfType(fFile.getName().toUpperCase(), extensions)) {
				found.add(fFile);
			}
		}
	}

	/**
	 * The item for the properties dialog; a folder's size is the total of all it holds.
	 */
	public static ItemModel getProperty(Context context, File file) {
		ItemModel fItem = getItemFromFile(context, file);
		if (fItem != null && fItem.mIsDirectory) {
			fItem.mSize = getReadableSize(getTotalSize(file));
		}
		return fItem;
	}

	private static long getTotalSize(File file) {
		File[] fList = file.listFiles();
		// listFiles returns null both for plain files, which count their length, and for
		// unreadable folders, which count 0.
		if (fList == null) {
			return file.isDirectory() ? 0 : file.length();
		}
		long fSize = 0;
		for (File fFile : fList) {
			fSize += getTotalSize(fFile);
		}
		return fSize;
	}

	/**
	 * The name itself when no item has it, else the first free numbered variant, the number
	 * before the extension: "a.txt", "a1.txt", "a2.txt".
	 */
	public static String getNewName(String name, ArrayList<ItemModel> items) {
		// A dot at index 0, as in ".nomedia", is not taken as the start of an extension, so the
		// number goes at the end: ".nomedia1".
		int fDot = name.lastIndexOf('.');
		String fBase = fDot > 0 ? name.substring(0, fDot) : name;
		String fExtension = fDot > 0 ? name.substring(fDot) : "";
		String fName = name;
		// The number rises until a free name appears, and each try rescans all items. With items
		// a.txt and a1.txt, the loop tests a.txt, then a1.txt, then returns a2.txt.
		for (int i = 1; isNameUsed(fName, items); i++) {
			fName = fBase + i + fExtension;
		}
		return fName;
	}

	private static boolean isNameUsed(String name, ArrayList<ItemModel> items) {
		for (ItemModel fItem : items) {
			if (name.equals(fItem.mName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * "folder" for a folder, else the MIME type from the extension, any type when unknown.
	 */
	public static String getTypeShare(Context context, String path) {
		File fFile = new File(path);
		if (fFile.isDirectory()) {
			return "folder";
		}
		String fName = fFile.getName();
		String fType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				fName.substring(fName.lastIndexOf('.') + 1).toLowerCase());
		return fType == null ? "*/*" : fType;
	}
}
