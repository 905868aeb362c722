/*
 * Fills a caller's map with country code to integer price pairs, read from the country start tags
 * of an XML resource, and closes the parser when done.
 */
package com.evrotia.goscreenlock.theme.bird.vip.getjar;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * 解析国家价格表：&lt;country code="us" price="100" /&gt;
 */
public class ThemeGetJarPriceParser {

	/**
	 * @return false:解析失败 true:解析成功
	 */
	public boolean parserThemeXml(XmlResourceParser parser, HashMap<String, Integer> map) {
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "country".equals(parser.getName())) {
					// A repeated code overwrites the earlier price. A missing or non-numeric price
					// throws, which makes the method return false and leaves the entries read so
					// far in the map.
					map.put(parser.getAttributeValue(null, "code"),
							Integer.parseInt(parser.getAttributeValue(null, "price")));
				}
				event = parser.next();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on success and on failure alike, so the parser can't be read again after this
			// call.
			parser.close();
		}
	}
}
