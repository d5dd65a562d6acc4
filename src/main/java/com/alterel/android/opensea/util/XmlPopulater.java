package com.alterel.android.opensea.util;

import org.xmlpull.v1.XmlPullParser;

import com.alterel.android.opensea.level.MissionDataFactory;

/**
 * Base of the objects read from xml data files: each attribute (or text value) sets the field
 * of the same name, parsed according to the field's type.
 */
public class XmlPopulater {

	/**
	 * Sets a field from each attribute of the parser's current start tag.
	 */
	public void populateWithAttributes(XmlPullParser parser) {
		final int count = parser.getAttributeCount();
		for (int i = 0; i < count; i++) {
			setField(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
	}

	/**
	 * Sets the field named name; unknown names and unparsable values change nothing.
	 */
	public void setField(String name, String value) {
		MissionDataFactory.setField(this, name, value);
	}

	/**
	 * @return the value of the attribute named name on the current start tag, or null
	 */
	public static String getValueFromParser(XmlPullParser parser, String name) {
		return parser.getAttributeValue(null, name);
	}
}
