package nl.quarara.timeconnect.exceptions;

/**
 * Exception for when there are not enough EC column values.
 *
 */
public class NotEnoughECColumnValuesException extends Exception {

	private static final long serialVersionUID = 7472295203201079823L;

	/**
	 * Not Enough EC Columns Values Exception
	 */
	public NotEnoughECColumnValuesException() {
		// The message states the rule: at least one column value is required.
		super("Number of ECColumnvalues must be one or higher.");
	}

}
