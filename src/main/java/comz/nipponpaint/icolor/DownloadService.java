/*
 * A bound service that downloads a new install package and opens the system installer for it. The
 * binder's start runs download on a new thread, then posts back through the handler to clear the
 * busy flag and install the file. download reads the file name from Utils.getVersionInfo, so
 * Utils.isNewVersion must have succeeded first.
 */
package comz.nipponpaint.icolor;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import comz.nipponpaint.icolor.util.Cons;
import comz.nipponpaint.icolor.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载新版本的安装包，下载完成后交给系统安装
 */
public class DownloadService extends Service {
	/**版本文件的字段*/
	public enum versionInfoField { version, url, description }

	private DownloadBinder binder = new DownloadBinder();
	/**
	 * Starts true because no download is running until start sets it false.
	 */
	private boolean cancelled = true;
	private Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		// Created on the main thread in onCreate, so the posted finish step runs there.
		handler = new Handler();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class DownloadBinder extends Binder {
		/**没有下载在进行时为true*/
		public boolean isCancelled() {
			return cancelled;
		}

		public void start() {
			cancelled = false;
			new Thread() {
				@Override
				public void run() {
					final File file = download();
					handler.post(new Runnable() {
						@Override
						public void run() {
							cancelled = true;
							if (file != null) install(file);
						}
					});
				}
			}.start();
		}
	}

	private File download() {
		String name = Utils.getVersionInfo().get(versionInfoField.url.toString());
		File dir = new File(Environment.getExternalStorageDirectory(), Cons.APK_PATH);
		dir.mkdirs();
		// Keeps only the last part of the url field, so "apk/icolor.apk" is saved as icolor.apk.
		File file = new File(dir, new File(name).getName());
		try {
			InputStream in = new URL(Cons.DOWNLOAD_URL + name).openStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[10 * 1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because the installer is started from a service, not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
