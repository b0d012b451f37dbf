/*
 * Reads the server's version file and compares it with the installed version code. It keeps the
 * file's fields in a static map that DownloadService reads to find the package.
 */
package comz.nipponpaint.icolor.util;

import android.content.Context;

import comz.nipponpaint.icolor.DownloadService;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Utils {
	/**版本文件的内容*/
	private static Map<String, String> versionInfo;

	/**
	 * 读取服务器上的版本文件。返回0：有新版本；1：已是最新版本；-1：无法读取
	 */
	public static int isNewVersion(Context context) {
		try {
			InputStream in = new URL(Cons.DOWNLOAD_URL + Cons.UPDATE_XML_NAME).openStream();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			in.close();
			Map<String, String> map = new HashMap<String, String>();
			// Takes the trimmed text of the first element for each field and leaves out fields
			// whose tag is missing.
			for (DownloadService.versionInfoField field : DownloadService.versionInfoField.values()) {
				NodeList nodes = doc.getElementsByTagName(field.toString());
				if (nodes.getLength() > 0) {
					map.put(field.toString(), nodes.item(0).getTextContent().trim());
				}
			}
			// Stored before the version is parsed, so the fields stay available even when the
			// result is -1.
			versionInfo = map;
			// For example, server 5 against installed 4 gives 0, and equal versions give 1. A
			// missing or non-numeric version throws here and gives -1.
			int serverVersion = Integer.parseInt(map.get(DownloadService.versionInfoField.version.toString()));
			int currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			return serverVersion > currentVersion ? 0 : 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public static Map<String, String> getVersionInfo() {
		return versionInfo;
	}
}
