/*
 * Holds the single top-level value read from a plist document.
 */
package comz.nipponpaint.icolor.util.xml.plist.domain;

public class PList
{
	private PListObject rootElement;

	public PListObject getRootElement()
	{
		return rootElement;
	}

	public void setRootElement( PListObject rootElement )
	{
		this.rootElement = rootElement;
	}
}
