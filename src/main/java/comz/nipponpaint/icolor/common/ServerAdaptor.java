/*
 * Turns GET, POST, download and upload calls into configured AsyncRequestTask runs. getInstance
 * stores the caller's context and its MyApplication in static fields. Each request copies those,
 * plus the listener and any payload, into a task from AsyncRequestTask.instance(), then calls
 * execute with the action or URI. getInstance must run before any request method, and requests
 * carry whichever context was passed to it last.
 */
package comz.nipponpaint.icolor.common;

import android.content.Context;

import comz.nipponpaint.icolor.MyApplication;

import java.util.HashMap;

import org.apache.http.entity.mime.MultipartEntity;

public class ServerAdaptor {
	private static ServerAdaptor serverAdaptor = null;
	private static Context context;
	private static MyApplication myApplication;
	
	public static ServerAdaptor getInstance(Context context) {

		if (serverAdaptor == null) {
			serverAdaptor = new ServerAdaptor();
		}
		// Replaced on every call, even when the instance already exists.
		ServerAdaptor.context = context;
		myApplication = (MyApplication) context.getApplicationContext();
		return serverAdaptor;
	}
	
	public void doGetAction(String action, ServiceSyncListener listener) throws AppException {
		sendGetAsyncJsonMessage(action, listener);
	}
	
	private void sendGetAsyncJsonMessage(String action,ServiceSyncListener listener) {
		AsyncRequestTask asyncRequestTask = AsyncRequestTask.instance();
		// The HTTP type comes from a MyApplication getter; a GET attaches no request map or
		// multipart body.
		asyncRequestTask.setHttpType(myApplication.getHTTP_GET());
		asyncRequestTask.listener = listener;
		asyncRequestTask.context = context;
		asyncRequestTask.myApplication = myApplication;
		asyncRequestTask.execute(action);
	}
	
	public void doPostAction(String action,HashMap<String, String> reqMap,ServiceSyncListener listener) throws AppException {
		sendPostAsyncJsonMessage(action, reqMap,listener);
	}
	
	public void doPostAction(HashMap<String, String> reqMap,ServiceSyncListener listener) throws AppException {
		// Behaves like the three-argument form with an empty action string.
		sendPostAsyncJsonMessage("", reqMap,listener);
	}
	
	private void sendPostAsyncJsonMessage(String action,
		HashMap<String, String> reqMap,ServiceSyncListener listener) {
		AsyncRequestTask asyncRequestTask = AsyncRequestTask.instance();
		asyncRequestTask.setHttpType(myApplication.getHTTP_POST());
		asyncRequestTask.listener = listener;
		asyncRequestTask.context = context;
		asyncRequestTask.requestHashMap = reqMap;
		asyncRequestTask.myApplication = myApplication;
		
		asyncRequestTask.execute(action);
	}
	
	public void doDownLoadAction(String uri,ServiceSyncListener listener) throws AppException {
		// Set up like a GET but with the download type, and the URI passed to execute in place of
		// an action.
		AsyncRequestTask asyncRequestTask = AsyncRequestTask.instance();
		asyncRequestTask.setHttpType(myApplication.getHTTP_DOWNLOAD());
		asyncRequestTask.listener = listener;
		asyncRequestTask.context = context;
		asyncRequestTask.myApplication = myApplication;
		
		asyncRequestTask.execute(uri);
	}
	
	public void doUploadAction(String action,MultipartEntity mpEntity,ServiceSyncListener listener) throws AppException {
		sendUploadAsyncJsonMessage(action, mpEntity,listener);
	}
	
	private void sendUploadAsyncJsonMessage(String action, MultipartEntity mpEntity,ServiceSyncListener listener) {
		AsyncRequestTask asyncRequestTask = AsyncRequestTask.instance();
		asyncRequestTask.setHttpType(myApplication.getHTTP_UPLOAD());
		asyncRequestTask.listener = listener;
		asyncRequestTask.context = context;
		// The multipart body is the only payload an upload attaches; no request map is set.
		asyncRequestTask.mpEntity = mpEntity;
		asyncRequestTask.myApplication = myApplication;
		asyncRequestTask.execute(action);
	}
}
