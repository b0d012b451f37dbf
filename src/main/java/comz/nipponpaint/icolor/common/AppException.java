/*
 * A checked exception that carries only a message.
 */
package comz.nipponpaint.icolor.common;

public class AppException extends Exception {
	private static final long serialVersionUID = 1L;

	public AppException(String message) {
		super(message);
	}
}
