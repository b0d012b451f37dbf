/*
 * Loads the bundled color swatch plist for the device locale into a caller-supplied map.
 * addAllColors opens and parses the asset, then resets keys 0 to 9 to fresh lists and fills keys 0
 * to 8 through addAllColorsFromType. That method turns each dict in a named array into a Color
 * that carries the array's name as its type. Key 9 stays empty.
 */
package comz.nipponpaint.icolor.util;

import android.content.Context;

import comz.nipponpaint.icolor.model.rsp.Color;
import comz.nipponpaint.icolor.util.xml.plist.PListXMLHandler;
import comz.nipponpaint.icolor.util.xml.plist.PListXMLParser;
import comz.nipponpaint.icolor.util.xml.plist.domain.Array;
import comz.nipponpaint.icolor.util.xml.plist.domain.Dict;
import comz.nipponpaint.icolor.util.xml.plist.domain.PList;
import comz.nipponpaint.icolor.util.xml.plist.domain.PListObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlistUtils
{
	public static void addAllColors( Context context, Map<Integer, List<Color>> m )
	{
		PListXMLParser parser = new PListXMLParser();
		PListXMLHandler handler = new PListXMLHandler();
		parser.setHandler( handler );
		
		try
		{
			String path;
			// Only country "CN" selects plist_cn, as with zh_CN; any other country, such as TW or
			// US, falls back to plist_tw.
			if( context.getResources().getConfiguration().locale.getCountry().equals( "CN" ) )
				path = "plist_cn/" + "allcolors.plist";
			else
				path = "plist_tw/" + "allcolors.plist";

			InputStream in = context.getAssets().open( path );
   		    parser.parse( in );
   		    in.close();
		}
		catch( IllegalStateException e )
		{
   		    // Open and parse failures are only printed, so execution continues and reads whatever
   		    // plist the handler holds.
   		    e.printStackTrace();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
		
		PList plist = ((PListXMLHandler)parser.getHandler()).getPlist();
		Dict  dict = (Dict)plist.getRootElement();
	
		Map<String, PListObject> color_type_map = dict.getConfigMap();
		
		// Replaces any lists already stored at these keys, so earlier contents for keys 0 to 9 are
		// discarded.
		m.put(  0, new ArrayList<Color>() );
		m.put(  1, new ArrayList<Color>() );
		m.put(  2, new ArrayList<Color>() );
		m.put(  3, new ArrayList<Color>() );
		m.put(  4, new ArrayList<Color>() );
		
		m.put(  5, new ArrayList<Color>() );
		m.put(  6, new ArrayList<Color>() );
		m.put(  7, new ArrayList<Color>() );
		m.put(  8, new ArrayList<Color>() );
		m.put(  9, new ArrayList<Color>() );
		
		addAllColorsFromType( color_type_map, "red", m.get( 0 ) );
		addAllColorsFromType( color_type_map, "orange", m.get( 1 ) );
		addAllColorsFromType( color_type_map, "yellow", m.get( 2 ) );
		addAllColorsFromType( color_type_map, "green", m.get( 3 ) );
		addAllColorsFromType( color_type_map, "blue", m.get( 4 ) );
		addAllColorsFromType( color_type_map, "purple", m.get( 5 ) );
		addAllColorsFromType( color_type_map, "gray", m.get( 6 ) );
		addAllColorsFromType( color_type_map, "middle", m.get( 7 ) );
		addAllColorsFromType( color_type_map, "out", m.get( 8 ) );
	}
	
	public static void addAllColorsFromType( Map<String, PListObject> color_type_map, String type, List<Color> color_list )
	{
		// A type key that is absent from the root dict yields null here, and the loop then throws
		// NullPointerException.
		Array color_type_array = (Array)color_type_map.get(type);
		for( PListObject color_dict : color_type_array )
		{
			Map<String, PListObject> color_map = ((Dict)color_dict).getConfigMap();
			
			// Each entry must be a dict holding plist strings under code, name and color; the
			// color value becomes the rgb field.
			String code = ((comz.nipponpaint.icolor.util.xml.plist.domain.String)color_map.get("code")).getValue();
			String name = ((comz.nipponpaint.icolor.util.xml.plist.domain.String)color_map.get("name")).getValue();
			String rgb = ((comz.nipponpaint.icolor.util.xml.plist.domain.String)color_map.get("color")).getValue();
			
			Color color = new Color();
			color.setCode( code );
			color.setName( name );
			color.setRgb( rgb );
			color.setType( type );
			
			color_list.add( color );
		}
	}
}
