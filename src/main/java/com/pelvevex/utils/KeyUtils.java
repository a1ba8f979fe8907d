/*
 * Shared string constants. Storage paths come from Environment when the class loads, keys name
 * intent extras, view modes, library categories and file actions, and the upper-case extension
 * arrays group file types by kind. Every field is public static and not final.
 */
package com.pelvevex.utils;

import android.os.Environment;

public class KeyUtils {
	/**
	 * Appending "" turns the File into its path string. This is evaluated once, at class load.
	 */
	public static String SDCARD_PATH = Environment.getExternalStorageDirectory()
			+ "";
	public static String INTERNAL_PATH = Environment.getDataDirectory() + "";
	/**
	 * The slide menu's Internal row opens this root path.
	 */
	public static String ROOT_PATH = "/";
	public static String PARENT = "PARENT";
	public static String PATH = "path";
	public static String HISTORY_PATH = "HISTORY_PATH";
	public static String VIEW = "view";
	public static String VIEW_LIBRARY = "view_library";
	public static String LARGE_ICON = "LargeIcon";
	public static String MEDIUM_ICON = "MediumIcon";
	public static String SMALL_ICON = "SmallIcon";
	public static String LIST = "List";
	public static String DETAIL = "Detail";

	/**
	 * These category names are passed as the PATH extra when GroupSlideMenuView opens
	 * LibraryActivity.
	 */
	public static String VIDEOS = "Videos";
	public static String PICTURES = "Pictures";
	public static String MUSIC = "Music";
	public static String DOCUMENT = "Documents";
	public static String TEXT = "Text";
	public static String NONE = "None";
	public static String APK = "APK";

	public static String WORD = "Word";
	public static String EXCEL = "Excel";
	public static String POWER_POINT = "PowerPoint";
	public static String WEB = "Web";
	public static String ZIP = "Zip";

	/**
	 * These are names for actions offered on selected items.
	 */
	public static String SHARE = "Share";
	public static String COPY = "Copy";
	public static String CUT = "Cut";
	public static String DELETE = "Delete";
	public static String RENAME = "Rename";
	public static String RENAME2 = "Rename2";
	public static String OPEN_WITH = "OPEN_WITH";
	public static String ADD_TO_FAVORITE = "AddToFavorite";
	public static String ADD_TO_DESKTOP = "AddToDesktop";
	public static String EXTRAC_TO = "ExtractTo";
	public static String MOVE_TO = "MoveTo";
	public static String COPY_TO = "CopyTo";

	public static String PROPERTIES = "Properties";
	public static String NAME = "name";
	public static String FAVOURITE = "favourite";
	public static String ID = "id";
	public static String DELETE_FAV = "delete fav";
	/**
	 * Entries are upper case with a leading dot.
	 */
	public static String[] WORD_TYPE = {".DOC", ".DOCX"};
	public static String[] EXCEL_TYPE = {".XLS", ".XLSX"};
	public static String[] POWER_POINT_TYPE = {".PPT", ".PPTX"};
	public static String ACCESS = ".ACCDB";
	public static String PDF = ".PDF";
	/**
	 * ".TIF" appears both here and in IMAGE_TYPE.
	 */
	public static String[] TEXT_TYPE = {".PUB", ".TIF", ".TXT"};
	public static String[] WEB_TYPE = {".HTM", ".XML", ".HTML", ".PHP"};
	/**
	 * This array is exactly the union of WEB_TYPE, WORD_TYPE, EXCEL_TYPE, POWER_POINT_TYPE,
	 * ACCESS, PDF and TEXT_TYPE. An extension added to one of those must be added here too for the
	 * two to stay equal.
	 */
	public static String[] DOCUMENT_TYPE = {
			".HTM", ".XML", ".HTML", ".PHP", ".DOC", ".DOCX", ".XLS",
			".XLSX", ".PPT", ".PPTX", ".ACCDB", ".PDF", ".PUB", ".TIF", ".TXT"};

	public static String[] ZIP_TYPE = {".7z", ".ZIP", ".GZIP", ".BZIP2", ".TAR", ".RAR",
			".CAB", ".ISO", ".ARJ", ".LZH", ".CHM", ".MSI"};
	public static String[] IMAGE_TYPE = {
			".BMP", ".RLE", ".DIC", ".DFF", ".TDI", ".JPG", ".JPGE", ".JPE",
			".PCX", ".PXR", ".PNG", ".TIF", ".TIFF", ".GIL", ".PBM", ".JPEG",
			".GIF", ".PSD"};
	public static String[] VIDEO_TYPE = {
			".AVI", ".FLV", ".WMV", ".3GP", ".MKV", ".MP4", ".MOV", ".MPG"};
	public static String[] MUSIC_TYPE = {".MP3", ".WMA", ".WAV", ".RA", ".RAM",
			".RM", ".MID", ".OGG", ".M4A"};
}
