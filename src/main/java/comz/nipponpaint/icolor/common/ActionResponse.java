package comz.nipponpaint.icolor.common;

/**
 * The result of one server call: a code (1 is success), a message and the reply data as given.
 */
public class ActionResponse {
	private int code;
	private String message = "";
	private Object data;

	public ActionResponse(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public ActionResponse(int code, String message, Object data) {
		this(code, message);
		this.data = data;
	}

	/**
	 * A failed HTTP reply: the status is the code and the response itself is the data.
	 */
	public ActionResponse(int code, org.apache.http.HttpResponse response) {
		this.code = code;
		this.data = response;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}
}
