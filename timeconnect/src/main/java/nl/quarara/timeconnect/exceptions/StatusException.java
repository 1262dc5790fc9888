package nl.quarara.timeconnect.exceptions;

/**
 * Exception for when a status is not valid.
 *
 */
public class StatusException extends Exception {

	private static final long serialVersionUID = -5229892844790765243L;

	/**
	 * Constructor for new StatusException.
	 */
	public StatusException() {
		// The message is fixed; the invalid status itself is not included.
		super("Status not valid.");
	}

}
