package com.pelvevex.libs.utils;

import android.util.Xml;

import com.pelvevex.libs.model.ItemModel;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class XMLParser {
	/**
	 * Returns at most maxItem items, in feed order. Any parse failure returns the items collected
	 * so far, never null.
	 */
	public static ArrayList<ItemModel> parseRSS(String XML, int maxItem) {
		ArrayList<ItemModel> fList = new ArrayList<ItemModel>();
		try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(new StringReader(XML));
			int eventType = xpp.getEventType();
			String Title = "", Link = "", Description = "", Date = "", Images = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					// START OF A NEW ITEM
					if (xpp.getName().equals("item")) {
						Title = Link = Description = Date = Images = "";
					}
					// FOUND THE TITLE
					else if (xpp.getName().equals("title")) {
						xpp.next();
						Title = xpp.getText();
					}
					// FOUND THE LINK
					else if (xpp.getName().equals("link")) {
						// The link is read only when the next event is text. Links without "http"
						// are treated as relative and get the site prefix.
						if (xpp.next() == XmlPullParser.TEXT) {
							Link = xpp.getText();
							if (!Link.contains("http")) {
								Link = "http://cand.com.vn" + Link;
							}
						}
					}
					// FOUND THE DESCRIPTION
					else if (xpp.getName().equals("description")) {
						// An empty description has no text event and stays "".
						if (xpp.next() == XmlPullParser.TEXT) {
							Description = xpp.getText();
						}
					}
					// FOUND THE DATE/TIME
					else if (xpp.getName().equals("pubDate")) {
						xpp.next();
						Date = xpp.getText();
					}
					// FOUND THE IMAGES
					else if (xpp.getName().equals("summaryImg")) {
						xpp.next();
						Images = xpp.getText();
					}
					// FOUND THE IMAGES
					else if (xpp.getName().equals("image")) {
						xpp.next();
						Images = xpp.getText();
					}
					else if (xpp.getName().equals("content")) {
						// Reads the first attribute. A content tag with no attributes throws, and
						// Images keeps its earlier value.
						try { // image url is the first attribute
							Images = xpp.getAttributeValue(0);
							xpp.next();
						} catch (Exception e) {
						}
					}
				} else if (eventType == XmlPullParser.END_TAG
						&& xpp.getName().equals("item")) {
					ItemModel fItem = new ItemModel();
					fItem.mDate = Date;
					fItem.mTitle = Title;
					fItem.mLink = Link;
					fItem.mDescription = getDescriptionText(Description);
					// getText can return null, so both null and empty fall back to the
					// description.
					if (Images != null && !Images.equals("")) {//RSS has image
						Images = Images.trim();
						if (fItem.mLink.contains("24h.com.vn")) {// add the site prefix
							Images = "http://24h.com.vn" + Images;
						}
						fItem.mImage = Images;
					} else {// RSS doesn't have image => getDescriptionImage
						fItem.mImage = getDescriptionImage(Description);
					}
					fList.add(fItem);
					// The check runs after the add, so a maxItem of zero or less still yields one
					// item.
					if (fList.size() >= maxItem) {
						break;
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return fList;
	}

	/**
	 * Replaces tags with spaces and collapses whitespace
	 */
	private static String removeTags(String text) {
		// The non-greedy pattern replaces each tag on its own, so "<b>a</b>  b" becomes " a b ".
		return text.replaceAll("<.*?>"," ").replaceAll("\\s+"," ");
	}

	/**
	 * format string for TextView
	 */
	private static String getDescriptionText(String Description) {
		String dc = Description;
		//clean
		dc = removeTags(dc);
		// If either marker is missing, indexOf gives -1 and substring throws. dc then keeps the
		// tag-stripped text unless it contains "(TNO)".
		try {
			// cut at the first '>'
			dc = dc.substring(0, dc.indexOf(">"));
			// cut at the first &nbsp;
			dc = dc.substring(0, dc.indexOf("&nbsp;"));
		} catch(Exception e) {
			// text containing (TNO)
			if (dc.contains("(TNO)")) {
				dc = dc.substring(dc.lastIndexOf("(TNO)"));
			} 
		}
		return dc;
	}

	/**
	 * extract the image url from the description
	 */
	private static String getDescriptionImage(String Description) {
		String dc = Description;
		try {		
			if (dc.contains(".jpg")) {
				dc = dc.substring(0, dc.lastIndexOf(".jpg")) + ".jpg";
			} else if (dc.contains(".JPG")) {
				dc = dc.substring(0, dc.lastIndexOf(".JPG")) + ".JPG";
			} else if (dc.contains(".png")) {
				dc = dc.substring(0, dc.lastIndexOf(".png")) + ".png";
			} else if (dc.contains(".PNG")) {
				dc = dc.substring(0, dc.lastIndexOf(".PNG")) + ".PNG";
			}
			if (dc.contains("http")) {
				dc = dc.substring(dc.lastIndexOf("http"), dc.length());
			} else if (dc.contains("src=\"")) {
				dc = dc.substring(dc.lastIndexOf("src=\""), dc.length());
				// A relative src gets the host prefix in place of src=".
				dc = dc.replace("src=\"", "http://khoahoc.tv");
			}
		} catch (Exception e) {
		}

		return dc;
	}
}
