/*
 * Checks that XMLUtils finds a tag's content by its full name, with or without attributes, and
 * across line breaks.
 */
package hu.obritor.tera.utils;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The tables of the map server's feature info, read by RequestManager.getFeatureInfo. */
public class XMLUtilsTest {

    @Test
    public void tagsAreMatchedByTheirWholeNameAcrossLines() {
        String table = "<table class=\"featureInfo\">\n<thead><tr><th>fid</th><th class=\"x\">hiba</th></tr></thead>\n"
                + "<tr><td>burkolathibak.1</td><td>k\u00e1ty\u00fa</td></tr>\n</table>";
        assertEquals("fid", XMLUtils.getXMLValue("th", table));
        // The thead element is not taken for th, and a th with a class attribute still counts.
        assertEquals(Arrays.asList("fid", "hiba"), XMLUtils.getXMLValues("th", table));
        // The table's value runs from the newline after its opening tag up to its closing tag,
        // which is left out.
        assertEquals(table.substring(table.indexOf('\n'), table.lastIndexOf('<')), XMLUtils.getXMLValue("table", table));
    }
}
