/*
 * Central string constants: share app identifiers, two broadcast action names, folder names under
 * the icolor root, and the image directory and server base URLs.
 */
package comz.nipponpaint.icolor.util;

import android.os.Environment;

import java.io.File;

public class Cons {
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String SINA_WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	
	public static final String ACTION_INIT_COLOR = "comz.nipponpaint.icolor.ACTION_INIT_COLOR";
	public static final String ACTION_PICK_COLOR = "comz.nipponpaint.icolor.ACTION_PICK_COLOR";
	
	public static final String ROOT_PATH = "icolor";
	public static final String APK_PATH = ROOT_PATH + "/apk";
	public static final String FAVORITE_PATH = ROOT_PATH + "/favorite";
	public static final String TEMP_PATH = ROOT_PATH + "/temp";
	
	/**
	 * Built once when Cons is first loaded; for example, external storage at /sdcard gives
	 * "/sdcard/icolor/". Unlike the final paths, this field and the URLs below can be reassigned
	 * at runtime.
	 */
	public static String IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + ROOT_PATH
			+ File.separatorChar;
	
	public static String DOWNLOAD_URL = "https://app.vendor.example/download/iColorconfig/";
	public static String IMAGE_URL = "http://appservertest.vendor.example/upload/product/";
	
	public static final String UPDATE_XML_NAME = "iColorandroidversionInfo.xml";
}
