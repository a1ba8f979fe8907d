/*
 * Mutable data holder with public fields and no methods; each field starts null, false or zero
 * until set.
 */
package com.pelvevex.model;

public class ItemModel {
	public String mSize;
	public String mType;
	public String mModified;
	public String mName;
	public boolean mIsDirectory;
	public String mDir;
	public String mId;
	public String mDate;
	/**
	 * Starts null, so callers must assign an array before reading or storing elements.
	 */
	public String[] mPath;
	public String mImageString;
	public int mImageId;
	public boolean mIsCheck;
}
