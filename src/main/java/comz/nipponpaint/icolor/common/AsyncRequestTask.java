/*
 * Runs one HTTP request off the main thread and reports its outcome to a ServiceSyncListener. The
 * caller gets a fresh task from instance(), sets httpType and the fields the chosen mode reads
 * (myApplication and listener always, requestHashMap for POST, mpEntity for upload), then calls
 * execute with a path as the first parameter. onPreExecute picks a base URL from the mode.
 * doInBackground appends the path and dispatches to GET, form POST, multipart upload or image
 * download, each of which turns the reply into an ActionResponse. onPostExecute calls onSuccess
 * when the code is 1 and onError otherwise.
 */
package comz.nipponpaint.icolor.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import comz.nipponpaint.icolor.MyApplication;
import comz.nipponpaint.icolor.util.Cons;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AsyncRequestTask extends AsyncTask<Object, String, ActionResponse> {

	private static final String TAG = "AsyncRequestTask";
	/**
	 * Holds only the most recently created task; each call makes a new one, as an AsyncTask can
	 * execute only once.
	 */
	private static AsyncRequestTask instance;
	private String httpType;// 获取HTTP类型（GET/POST）
	protected MyApplication myApplication;
	protected HashMap<String, String> requestHashMap;
	protected MultipartEntity mpEntity;
	protected ServiceSyncListener listener;
	protected ArrayList<NameValuePair> postParams;
	protected Object jsonObject;
	protected Context context;
	private String serverUrl;
	/**
	 * Running total of bytes written by doDownLoadAction for this task.
	 */
	private int count;

	public String getHttpType() {
		return httpType;
	}

	public void setHttpType(String httpType) {
		this.httpType = httpType;
	}

	public static AsyncRequestTask instance() {
		instance = new AsyncRequestTask();
		return instance;
	}

	@Override
	protected void onPreExecute() {
		if (httpType.equalsIgnoreCase(myApplication.getHTTP_GET())) {
			serverUrl = myApplication.getSERVER_URL() + "/";
		} else if (httpType.equalsIgnoreCase(myApplication.getHTTP_POST())) {
			serverUrl = "http://" + myApplication.getSERVER_URL() + "/";
		} else if (httpType.equalsIgnoreCase(myApplication.getHTTP_UPLOAD())) {
			serverUrl = "http://" + myApplication.getSERVER_URL() + "/";
		} else if (httpType
				.equalsIgnoreCase(myApplication.getHTTP_DOWNLOAD())) {
			serverUrl = Cons.IMAGE_URL;
		}

		super.onPreExecute();
	}

	@Override
	protected ActionResponse doInBackground(Object... params) {
		serverUrl = serverUrl + params[0];
		Log.e(TAG, "Request Url: " + serverUrl);
		ActionResponse response = null;
		try {
			if (httpType.equalsIgnoreCase(myApplication.getHTTP_GET())) {
				response = doGetAction();
			} else if (httpType.equalsIgnoreCase(myApplication.getHTTP_POST())) {
				response = doPostAction();
			} else if (httpType.equalsIgnoreCase(myApplication
					.getHTTP_DOWNLOAD())) {
				response = doDownLoadAction(String.valueOf(params[0]));
			} else if (httpType
					.equalsIgnoreCase(myApplication.getHTTP_UPLOAD())) {
				response = doUploadAction();
			}
		} catch (AppException e1) {
			e1.printStackTrace();
			// Transport and parse failures become code -1 carrying the AppException message, so
			// they reach listener.onError.
			response = new ActionResponse(-1, e1.getMessage());
		}
		return response;
	}

	/**
	 * Desc: POST-Action
	 */
	private ActionResponse doPostAction() throws AppException {
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpPost httpPost = new HttpPost(serverUrl);
		httpPost.setHeader("Content-type",
				"application/x-www-form-urlencoded;charset=utf-8");
		ActionResponse returnObject;
		try {
			// Rebuilt on each call from requestHashMap; a null value is sent as the text "null"
			// because of String.valueOf.
			postParams = new ArrayList<NameValuePair>();
			Iterator<Map.Entry<String, String>> entryKeyIterator = requestHashMap
					.entrySet().iterator();
			StringBuilder sb = new StringBuilder();
			while (entryKeyIterator.hasNext()) {
				Map.Entry<String, String> e = entryKeyIterator.next();
				postParams.add(new BasicNameValuePair(e.getKey(), String
						.valueOf(e.getValue())));
				sb.append("key：" + e.getKey() + "   value：" + e.getValue() + "\n");
			}
			Log.d(TAG, "Request result：\n" + sb.toString());
			
			httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
			HttpResponse response = httpclient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == myApplication
					.getHTTP_RSP_CODE_SUCCESS()) {
				String strResult = EntityUtils.toString(response.getEntity());
				Log.d(TAG, "Response data：" + strResult);
				// A reply wrapped as a one-element JSON array, such as "[{...}]", is unwrapped to
				// "{...}" so JSONObject can parse it.
				if (strResult.startsWith("[") && strResult.endsWith("]")) {
					strResult = strResult.substring(1, strResult.length() - 1);
				}
				JSONObject responseData = new JSONObject(strResult);
				// POST replies must carry "result", "message" and "object"; a non-numeric result
				// makes Integer.valueOf throw, which becomes an AppException.
				returnObject = new ActionResponse(Integer.valueOf(responseData
						.getString("result")), responseData
						.getString("message"), responseData
						.getString("object"));
			} else {
				Log.e(TAG,
						"Error Response: "
								+ response.getStatusLine().toString());
				// The HTTP status code becomes the response code, so even a 200 that is not the
				// configured success code goes to onError.
				returnObject = new ActionResponse(response.getStatusLine()
						.getStatusCode(), response);
			}
		} catch (Exception e) {
			// Any failure, including missing JSON keys, is rethrown as an AppException with the
			// original message.
			throw new AppException(e.getLocalizedMessage());
		}
		httpclient.getConnectionManager().shutdown();
		return returnObject;
	}

	/**
	 * Desc: GET-Action
	 */
	private ActionResponse doGetAction() throws AppException {
		HttpGet httpRequest = new HttpGet(serverUrl);
		try {
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			ActionResponse returnObject = null;
			if (httpResponse.getStatusLine().getStatusCode() == myApplication
					.getHTTP_RSP_CODE_SUCCESS()) {
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				// GET replies use different keys from POST and upload: "retcode" and "data"
				// instead of "result" and "object".
				JSONObject responseData = new JSONObject(strResult);
				returnObject = new ActionResponse(
						Integer.valueOf(responseData.getString("retcode")),
						responseData.getString("message"),
						responseData.getString("data"));
				Log.e(TAG, "Response result：" + strResult);
			} else {
				Log.d(TAG, "Error Response: "
						+ httpResponse.getStatusLine().toString());
				// Every non-success status, whatever its value, is reported as code 500.
				returnObject = new ActionResponse(500, "请求失败");
			}
			return returnObject;
		} catch (Exception e) {
			throw new AppException("网络连接失败，请稍后再试");
		}
	}

	@Override
	protected void onPostExecute(ActionResponse returnObject) {
		// Only code 1 counts as success; every other code, including HTTP statuses passed through
		// by doPostAction, goes to onError.
		if (returnObject.getCode() == 1) {
			// 执行成功
			listener.onSuccess(returnObject);
		} else {
			// 执行失败
			listener.onError(returnObject);
		}
	}

	/**
	 * Desc: 上传文件
	 */
	private ActionResponse doUploadAction() throws AppException {
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(serverUrl);
		httppost.setEntity(mpEntity);
		ActionResponse returnObject;
		try {
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == myApplication
					.getHTTP_RSP_CODE_SUCCESS()) {
				// 上传文件成功
				String strResult = EntityUtils.toString(response.getEntity());
				Log.d(TAG, "Response result：" + strResult);
				JSONObject responseData = new JSONObject(strResult);
				returnObject = new ActionResponse(Integer.valueOf(responseData
						.getString("result")), responseData
						.getString("message"), responseData
						.getString("object"));
			} else {
				// 上传文件失败
				Log.e(TAG,
						"Error Response: "
								+ response.getStatusLine().toString());
				returnObject = new ActionResponse(500, "请求失败");
			}
		} catch (Exception e) {
			throw new AppException("网络连接失败，请稍后再试");
		}
		httpclient.getConnectionManager().shutdown();
		return returnObject;
	}

	/**
	 * Desc: 下载文件
	 */
	private ActionResponse doDownLoadAction(String imageName)
			throws AppException {
		ActionResponse returnObject;
		returnObject = new ActionResponse(-1, "文件下载失败");
		// The requested path doubles as a path under Cons.IMAGE_PATH, so it is checked before any
		// file is touched.
		File file = new File(Cons.IMAGE_PATH + imageName);
		try {
			// A name such as "../x.png" resolves outside the image folder and returns the failure
			// result without any network access.
			if (!isInImageFolder(file)) {
				return returnObject;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return returnObject;
		}
		// A file already on disk counts as a successful download, and no request is made.
		if (file.exists()) {
			returnObject.setCode(1);
			returnObject.setMessage("文件下载成功");
			return returnObject;
		}
		InputStream inputStream = null;
		FileOutputStream out = null;
		try {
			if (!file.exists()) {
				// Missing parent folders are created, so names with subfolders like "a/b.png" can
				// be saved.
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			URL url = new URL(serverUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.connect();
			inputStream = urlConnection.getInputStream();
			// Reads up to 10 KB at a time and writes exactly the number of bytes read, so the last
			// short chunk is not padded.
			byte[] cache = new byte[10 * 1024];// 缓冲10K
			out = new FileOutputStream(file);
			int nRead = -1;
			while ((nRead = inputStream.read(cache)) != -1) {
				count += nRead;
				out.write(cache, 0, nRead);
			}
			// Success is set only after the copy loop reaches end of stream.
			returnObject.setCode(1);
			returnObject.setMessage("文件下载成功");
			Log.e("下载图片成功", serverUrl);
		} catch (Exception e) {
			// Errors are swallowed, so the result keeps code -1 unless the copy loop completed.
			// The empty or partial file is removed, so a later call fetches it again.
			e.printStackTrace();
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {

				}
			}
		}
		return returnObject;
	}

	private static boolean isInImageFolder(File file) throws IOException {
		// Both paths are made canonical so that ".." and links are resolved, and a trailing
		// separator is added so that a sibling folder such as "images2" does not match a base of
		// "images"; the folder itself also fails the check.
		String base = new File(Cons.IMAGE_PATH).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
}
