package nl.quarara.timeconnect.exceptions;

/**
 * Exception when more EC column values are supplied than allowed.
 *
 */
public class ToMuchECColumnValuesException extends Exception {

	private static final long serialVersionUID = -5479580088713704484L;

	/**
	 * Constructor for new ToMuchECColumnValuesException
	 */
	public ToMuchECColumnValuesException() {
		// The message is fixed and does not state how many values were allowed.
		super("To much values supplied");
	}

}
