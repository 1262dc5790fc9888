package nl.quarara.timeconnect.exceptions;

/**
 * Exception for when there no sets were found.
 *
 */
public class NoSetFoundException extends Exception {

	private static final long serialVersionUID = -80967649444722929L;

	/**
	 * Constructor for new NoSetFoundException
	 */
	public NoSetFoundException() {
		// The message is fixed and states that exactly one set is expected.
		super("No sets found, there should be one.");
	}

}
