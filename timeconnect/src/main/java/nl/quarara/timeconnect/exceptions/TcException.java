package nl.quarara.timeconnect.exceptions;

/**
 * Exception carrying a custom message.
 *
 */
public class TcException extends Exception {

	private static final long serialVersionUID = 7925874925022707005L;

	/**
	 * Construct a TcException
	 * 
	 * @param msg
	 *            String
	 */
	public TcException(String msg) {
		// The message is passed through unchanged, and no cause is attached.
		super(msg);
	}
}
