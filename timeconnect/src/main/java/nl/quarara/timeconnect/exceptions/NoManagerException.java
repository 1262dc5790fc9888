package nl.quarara.timeconnect.exceptions;

/**
 * Exception for when there is no manager.
 *
 */
public class NoManagerException extends Exception {

	private static final long serialVersionUID = -558388010006677394L;

	/**
	 * Constructor for new NoManagerException
	 */
	public NoManagerException() {
		// The message is fixed and names no environment.
		super("No manager found in current environment.");
	}

}
