package comz.nipponpaint.icolor.util.xml.plist.domain;

/** A plist scalar kept as its text. */
public class String implements PListObject
{
	private java.lang.String value;

	public String( java.lang.String value )
	{
		this.value = value;
	}

	public java.lang.String getValue()
	{
		return value;
	}
}
