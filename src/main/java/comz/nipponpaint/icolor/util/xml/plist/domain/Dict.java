/*
 * A plist dict whose LinkedHashMap keeps entries in document order; a repeated key replaces the
 * value in place.
 */
package comz.nipponpaint.icolor.util.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dict implements PListObject
{
	private Map<java.lang.String, PListObject> configMap = new LinkedHashMap<java.lang.String, PListObject>();

	public Map<java.lang.String, PListObject> getConfigMap()
	{
		return configMap;
	}
}
