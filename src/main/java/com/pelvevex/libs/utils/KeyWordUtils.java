/*
 * String keys, plus the request code that IntentUtils.getPhotoPath sends.
 */
package com.pelvevex.libs.utils;

public class KeyWordUtils {
	public static String WALLPAPER = "wallpaper";
	public static String COLOR = "color";
	public static String SEND_TEXT = "send_text";
	public static int GALLERY_PICTURE = 1001;
}
