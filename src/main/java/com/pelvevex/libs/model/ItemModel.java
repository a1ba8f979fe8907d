package com.pelvevex.libs.model;

/**
 * One feed item as XMLParser.parseRSS reads it.
 */
public class ItemModel {
	public String mTitle;
	public String mLink;
	/**
	 * Plain public fields; nothing here checks or fills them.
	 */
	public String mDescription;
	public String mDate;
	public String mImage;
}
