/*
 * Runs the platform SAX parser over a stream with the handler set beforehand; parser setup and SAX
 * errors become IllegalStateException, while IO errors pass through unchanged.
 */
package comz.nipponpaint.icolor.util.xml.plist;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PListXMLParser
{
	private DefaultHandler handler;

	public void setHandler( DefaultHandler handler )
	{
		this.handler = handler;
	}

	public DefaultHandler getHandler()
	{
		return handler;
	}

	public void parse( InputStream in ) throws IllegalStateException, IOException
	{
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse( in, handler );
		}
		catch( ParserConfigurationException e )
		{
			throw new IllegalStateException( e );
		}
		catch( SAXException e )
		{
			throw new IllegalStateException( e );
		}
	}
}
