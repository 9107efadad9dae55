/*
 * Extracts element text from XML strings with a regular expression instead of a parser. The
 * single-tag overloads pass the same name as both opening and closing tag to the two-tag ones.
 */
package hu.obritor.tera.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMLUtils {

	public static String getXMLValue(String tag, String xml) {
		return getXMLValue(tag, tag, xml);
	}
	
	public static String getXMLValue(String tag1, String tag2, String xml) {
		String ret = null;
		
		// Matches the opening tag with optional whitespace-led attributes, then lazily up to the
		// first closing tag, so nested same-name elements end early. DOTALL lets the content span
		// lines. Returns null when nothing matches.
		Pattern p = Pattern.compile("<" + tag1 + "(\\s[^>]*)?>(.*?)</" + tag2 + ">", Pattern.DOTALL);
		Matcher m = p.matcher(xml);
		if (m.find())
			ret = m.group(2);
		
		return ret;
	}
	
	public static List<String> getXMLValues(String tag, String xml) {
		return getXMLValues(tag, tag, xml);
	}
	
	public static List<String> getXMLValues(String tag1, String tag2, String xml) {
		List<String> ret = new ArrayList<String>();
		
		// Same pattern, collecting every non-overlapping match in order. Returns an empty list
		// when there is none.
		Pattern p = Pattern.compile("<" + tag1 + "(\\s[^>]*)?>(.*?)</" + tag2 + ">", Pattern.DOTALL);
		Matcher m = p.matcher(xml);
		while (m.find())
			ret.add(m.group(2));
		
		return ret;
	}
}
