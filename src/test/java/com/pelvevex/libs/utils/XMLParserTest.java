/*
 * Checks XMLParser.parseRSS against small RSS documents built in memory. item() writes one item's
 * markup, parse() wraps the items in a channel and passes them to the parser with an item cap, and
 * each test asserts on the returned ItemModel fields. The cases cover HTML removed from
 * descriptions, relative links, the cap, images found in description text, trimming at a marker,
 * and empty descriptions.
 */
package com.pelvevex.libs.utils;

import static org.junit.Assert.assertEquals;

import com.pelvevex.AppTestCase;
import com.pelvevex.libs.model.ItemModel;

import org.junit.Test;

import java.util.ArrayList;

/** XMLParser.parseRSS. */
public class XMLParserTest extends AppTestCase {

    /**
     * Each item gets the title "T " plus its link, a CDATA description and a fixed date. The image
     * markup is appended as given, so passing "" leaves the item with no image tag.
     */
    private static String item(String link, String description, String image) {
        return "<item><title>T " + link + "</title><link>" + link + "</link>"
                + "<description><![CDATA[" + description + "]]></description>"
                + "<pubDate>Mon, 01 Jun 2026</pubDate>" + image + "</item>";
    }

    /**
     * The channel's own title comes before every item, so the first title in the text belongs to
     * no item.
     */
    private static ArrayList<ItemModel> parse(int maxItem, String... items) {
        return XMLParser.parseRSS("<rss><channel><title>Feed</title>" + String.join("", items)
                + "</channel></rss>", maxItem);
    }

    @Test
    public void itemsGiveTitleLinkTextDateAndImage() {
        ArrayList<ItemModel> items = parse(10,
                item("http://a.test/1", "<p>Hello <b>world</b></p>", "<image>http://a.test/1.png</image>"),
                item("/2", "Second", ""));
        assertEquals(2, items.size());
        ItemModel first = items.get(0);
        assertEquals("T http://a.test/1", first.mTitle);
        assertEquals("http://a.test/1", first.mLink);
        // The expected text has a space where each of <p> and </p> stood, while <b> and </b>
        // vanish without one.
        assertEquals(" Hello world ", first.mDescription);
        assertEquals("Mon, 01 Jun 2026", first.mDate);
        assertEquals("http://a.test/1.png", first.mImage);
        // The relative link "/2" is expected back with the parser's fixed site prefix in front of
        // it.
        assertEquals("http://cand.com.vn/2", items.get(1).mLink);
    }

    @Test
    public void maxItemStopsTheFeed() {
        assertEquals(1, parse(1, item("http://a.test/1", "a", ""), item("http://a.test/2", "b", "")).size());
    }

    @Test
    public void descriptionWithoutImageGivesTheImageInItsTextNotTheItemBefore() {
        // Only the first item has an image tag. The second item's image must come from the img src
        // in its own description, not from the item before, and the img tag must be gone from the
        // text.
        ItemModel item = parse(5, item("http://a.test/0", "a", "<image>http://a.test/0.png</image>"),
                item("http://a.test/1", "<img src=\"http://img.test/p.jpg\" width=\"1\"/> Story", "")).get(1);
        assertEquals("http://img.test/p.jpg", item.mImage);
        assertEquals(" Story", item.mDescription);
    }

    @Test
    public void textFromTheTnoMarkerOnEvenPastTheMiddleAndTheItemsAfter() {
        // The "(TNO)" marker sits past the middle of the description. Everything before it is
        // dropped, and the next item must still be parsed.
        ArrayList<ItemModel> items = parse(5,
                item("http://a.test/1", "A long lead that runs on and on (TNO) The news", ""),
                item("http://a.test/2", "Next", ""));
        assertEquals(2, items.size());
        assertEquals("(TNO) The news", items.get(0).mDescription);
    }

    @Test
    public void anEmptyDescriptionKeepsItsItemAndTheItemsAfter() {
        // This item has no link, date or image, and its description is empty.
        ArrayList<ItemModel> items = parse(5,
                "<item><title>E</title><description></description></item>",
                item("http://a.test/2", "Next", ""));
        assertEquals(2, items.size());
        assertEquals("E", items.get(0).mTitle);
    }
}
