package comz.nipponpaint.icolor.util.xml.plist.domain;

/** Common type of every plist value. */
public interface PListObject
{
}
