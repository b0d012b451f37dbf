package comz.nipponpaint.icolor.util.xml.plist;

import java.io.StringReader;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import comz.nipponpaint.icolor.util.xml.plist.domain.Array;
import comz.nipponpaint.icolor.util.xml.plist.domain.Dict;
import comz.nipponpaint.icolor.util.xml.plist.domain.PList;
import comz.nipponpaint.icolor.util.xml.plist.domain.PListObject;

/**
 * Builds a PList from SAX events: dict and array open containers, key names the next dict entry,
 * any other tag becomes a String of its text (true and false keep their tag name).
 */
public class PListXMLHandler extends DefaultHandler
{
	private PList plist;
	private Stack<PListObject> stack = new Stack<PListObject>();
	// The key of each open container's entry in its parent.
	private Stack<String> keys = new Stack<String>();
	private StringBuilder text = new StringBuilder();
	private String key;

	public PList getPlist()
	{
		return plist;
	}

	// The DOCTYPE's DTD is never fetched.
	@Override
	public InputSource resolveEntity( String publicId, String systemId )
	{
		return new InputSource( new StringReader( "" ) );
	}

	@Override
	public void startElement( String uri, String localName, String qName, Attributes attributes )
	{
		text.setLength( 0 );
		if( qName.equals( "plist" ) )
			plist = new PList();
		else if( qName.equals( "dict" ) || qName.equals( "array" ) )
		{
			keys.push( key );
			stack.push( qName.equals( "dict" ) ? new Dict() : new Array() );
		}
	}

	@Override
	public void characters( char[] ch, int start, int length )
	{
		text.append( ch, start, length );
	}

	@Override
	public void endElement( String uri, String localName, String qName )
	{
		if( qName.equals( "plist" ) )
			return;
		if( qName.equals( "key" ) )
			key = text.toString();
		else if( qName.equals( "dict" ) || qName.equals( "array" ) )
		{
			key = keys.pop();
			add( stack.pop() );
		}
		else if( qName.equals( "true" ) || qName.equals( "false" ) )
			add( new comz.nipponpaint.icolor.util.xml.plist.domain.String( qName ) );
		else
			add( new comz.nipponpaint.icolor.util.xml.plist.domain.String( text.toString() ) );
		text.setLength( 0 );
	}

	private void add( PListObject o )
	{
		if( stack.isEmpty() )
			plist.setRootElement( o );
		else if( stack.peek() instanceof Dict )
			((Dict)stack.peek()).getConfigMap().put( key, o );
		else
			((Array)stack.peek()).add( o );
	}
}
