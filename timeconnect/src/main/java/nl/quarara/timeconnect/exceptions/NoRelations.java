package nl.quarara.timeconnect.exceptions;

/**
 * Exception for when there is no relation for the columns.
 *
 */
public class NoRelations extends Exception {

	private static final long serialVersionUID = -3178953371221419932L;

	/**
	 * Constructor for new NoRelations
	 */
	public NoRelations() {
		// The message is fixed and reports no column definitions in the set.
		super("No columndefinitions in the current set.");
	}

}
