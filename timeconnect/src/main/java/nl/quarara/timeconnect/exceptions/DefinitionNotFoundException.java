package nl.quarara.timeconnect.exceptions;

/**
 * Exception when no definition is found.
 *
 */
public class DefinitionNotFoundException extends Exception {

	private static final long serialVersionUID = 9167850533186772363L;

	/**
	 * Constructor for new DefinitionNotFoundException
	 */
	public DefinitionNotFoundException() {
		// The message is fixed and names no definition.
		super("No definition found.");
	}
}
