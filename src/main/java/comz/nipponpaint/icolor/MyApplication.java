/*
 * Application object that lives for the whole process. At startup it sets up the global image
 * loader and keeps shared state for the screens: a bitmap slot, request settings, a download path
 * and the color map that MainActivity fills. Every field is mutable through plain getters and
 * setters.
 */
package comz.nipponpaint.icolor;

import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import comz.nipponpaint.icolor.model.rsp.Color;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
	/**BitMap*/
	private Bitmap bitmap = null;
	/**服务器地址*/
	private String SERVER_URL = "http://appserver.example/api";
	/**http请求接口名称*/
	private String HTTP_GET = "get";
	private String HTTP_POST = "post";
	private String HTTP_DOWNLOAD = "download";
	private String HTTP_UPLOAD = "upload";
	/**http请求返回值*/
	private int HTTP_RSP_CODE_SUCCESS = 200;
	/**下载路径*/
	private static String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "iColor/download/";
	/**存储所有的颜色*/
	private Map<Integer, List<Color>> map = new HashMap<Integer, List<Color>>();
	
	@Override
	public void onCreate() {
		// Runs once per process before any activity, so the image loader is ready for every
		// screen.
		super.onCreate();
		// This configuration tuning is custom.
		// 必选项 
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.threadPriority(Thread.NORM_PRIORITY - 1)//线程优先级
			.denyCacheImageMultipleSizesInMemory()	//当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
			.discCacheFileNameGenerator(new Md5FileNameGenerator())	//将保存的时候的URI名称用MD5 加密
			.discCacheFileCount(100)	//缓存的文件数量
			.discCacheSize(100*1024*1024)		//缓存一百M
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			// 可选项
			.enableLogging()
			.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public String getHTTP_GET() {
		return HTTP_GET;
	}

	public void setHTTP_GET(String hTTP_GET) {
		HTTP_GET = hTTP_GET;
	}

	public String getHTTP_POST() {
		return HTTP_POST;
	}

	public void setHTTP_POST(String hTTP_POST) {
		HTTP_POST = hTTP_POST;
	}

	public String getHTTP_DOWNLOAD() {
		return HTTP_DOWNLOAD;
	}

	public void setHTTP_DOWNLOAD(String hTTP_DOWNLOAD) {
		HTTP_DOWNLOAD = hTTP_DOWNLOAD;
	}

	public String getHTTP_UPLOAD() {
		return HTTP_UPLOAD;
	}

	public void setHTTP_UPLOAD(String hTTP_UPLOAD) {
		HTTP_UPLOAD = hTTP_UPLOAD;
	}

	public int getHTTP_RSP_CODE_SUCCESS() {
		return HTTP_RSP_CODE_SUCCESS;
	}

	public void setHTTP_RSP_CODE_SUCCESS(int hTTP_RSP_CODE_SUCCESS) {
		HTTP_RSP_CODE_SUCCESS = hTTP_RSP_CODE_SUCCESS;
	}

	public String getSERVER_URL() {
		return SERVER_URL;
	}

	public void setSERVER_URL(String sERVER_URL) {
		SERVER_URL = sERVER_URL;
	}

	public static String getDOWNLOAD_PATH() {
		return DOWNLOAD_PATH;
	}

	public static void setDOWNLOAD_PATH(String dOWNLOAD_PATH) {
		DOWNLOAD_PATH = dOWNLOAD_PATH;
	}

	public Map<Integer, List<Color>> getMap() {
		return map;
	}

	/**
	 * Replaces the reference; callers that already hold the old map keep seeing the old one.
	 */
	public void setMap(Map<Integer, List<Color>> map) {
		this.map = map;
	}
	
}
