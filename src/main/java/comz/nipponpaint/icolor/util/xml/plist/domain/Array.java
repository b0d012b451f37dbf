/*
 * A plist array: its elements in document order.
 */
package comz.nipponpaint.icolor.util.xml.plist.domain;

import java.util.ArrayList;

public class Array extends ArrayList<PListObject> implements PListObject
{
}
