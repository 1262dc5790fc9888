package nl.quarara.timeconnect.exceptions;

/**
 * For when there is no preselect.
 *
 */
public class NoPreselectException extends Exception {

	private static final long serialVersionUID = 7703559887551741687L;

	/**
	 * Constructor for new NoPreselectException.
	 */
	public NoPreselectException() {
		// The message is a fixed underscore-joined text, not a sentence.
		super("no_preselects_notify_admin");
	}

}
