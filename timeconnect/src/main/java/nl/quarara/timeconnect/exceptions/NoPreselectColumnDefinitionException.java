package nl.quarara.timeconnect.exceptions;

/**
 * Exception for if there is no preselect column defintion.
 *
 */
public class NoPreselectColumnDefinitionException extends Exception {

	private static final long serialVersionUID = -6183893918055185084L;

	/**
	 * Constructor for new NoPreselectColumnDefinitionException.
	 */
	public NoPreselectColumnDefinitionException() {
		// The message is fixed and carries no detail about the column.
		super("No preselectcolumndefinition.");
	}

}
