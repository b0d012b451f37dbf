/*
 * Covers the plist layer at two levels. The low-level parser and handler read an inline document
 * with nested containers, and PlistUtils.addAllColors groups the bundled palette by family number
 * under the default and zh-rCN locales. value() reads parsed leaves by casting them to the plist
 * string type.
 */
package comz.nipponpaint.icolor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comz.nipponpaint.icolor.model.rsp.Color;
import comz.nipponpaint.icolor.util.xml.plist.PListXMLHandler;
import comz.nipponpaint.icolor.util.xml.plist.PListXMLParser;
import comz.nipponpaint.icolor.util.xml.plist.domain.Array;
import comz.nipponpaint.icolor.util.xml.plist.domain.Dict;
import comz.nipponpaint.icolor.util.xml.plist.domain.PListObject;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PlistUtilsTest {

	@Test
	public void parserKeepsKeysAndOrderAcrossNestedContainers() throws Exception {
		// The DOCTYPE names a DTD on a closed loopback port, so the parse can pass only if that
		// DTD is never fetched. The dict nested in the array checks that key b still pairs with
		// "after" once the array closes.
		String xml = "<?xml version=\"1.0\"?><!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://127.0.0.1:9/x.dtd\">"
				+ "<plist><dict><key>a</key><array><dict><key>x</key><string>1 &amp; 2</string></dict><string>y</string></array>"
				+ "<key>b</key><string>after</string><key>c</key><true/></dict></plist>";
		PListXMLParser parser = new PListXMLParser();
		parser.setHandler(new PListXMLHandler());
		parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		Map<String, PListObject> root = ((Dict) ((PListXMLHandler) parser.getHandler()).getPlist().getRootElement()).getConfigMap();
		Array a = (Array) root.get("a");
		PListObject first = a.iterator().next();
		// The &amp; entity must come back decoded as a single ampersand.
		assertEquals("1 & 2", value(((Dict) first).getConfigMap().get("x")));
		int n = 0;
		// Counting by iteration shows the array holds exactly its two children, the dict and the
		// trailing string.
		for (PListObject o : a) n++;
		assertEquals(2, n);
		assertEquals("after", value(root.get("b")));
		// A <true/> element is held as the string type with the value "true", which is why value()
		// can read it.
		assertEquals("true", value(root.get("c")));
	}

	@Test
	public void paletteIsReadByFamilyFromTheLocalesFile() {
		Map<Integer, List<Color>> map = new HashMap<Integer, List<Color>>();
		PlistUtils.addAllColors(RuntimeEnvironment.getApplication(), map);
		// Ten families are expected, and family 9 is present but empty, so the map gets an entry
		// even for a family with no colours.
		assertEquals(10, map.size());
		assertTrue(map.get(9).isEmpty());
		// The first colour of family 0 carries its code, a traditional-script name and an "r,g,b"
		// string of decimals.
		Color red = map.get(0).get(0);
		assertEquals("NN1001-1", red.getCode());
		assertEquals("玫瑰紅", red.getName());
		assertEquals("196,60,72", red.getRgb());
		assertTrue(map.get(7).get(0).getCode().startsWith("NN17"));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void chinaReadsTheSimplifiedPalette() {
		Map<Integer, List<Color>> map = new HashMap<Integer, List<Color>>();
		PlistUtils.addAllColors(RuntimeEnvironment.getApplication(), map);
		assertEquals("玫瑰红", map.get(0).get(0).getName());
	}

	private static String value(PListObject o) {
		return ((comz.nipponpaint.icolor.util.xml.plist.domain.String) o).getValue();
	}
}
