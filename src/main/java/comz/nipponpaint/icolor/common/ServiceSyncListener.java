/*
 * Request callbacks with empty defaults; subclasses override only those they need.
 */
package comz.nipponpaint.icolor.common;

public abstract class ServiceSyncListener {
	public void setProgressMessage(String s){
		
	}
	public void onSuccess(ActionResponse returnObj){
		
	}
	public void onError(ActionResponse returnObj){
		
	}
}
