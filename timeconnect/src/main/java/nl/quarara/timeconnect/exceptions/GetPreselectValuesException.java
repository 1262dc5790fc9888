/*
 * Checked exception whose message is a fixed key prefix followed by the wrapped exception's
 * localized message.
 */
package nl.quarara.timeconnect.exceptions;

public class GetPreselectValuesException extends Exception{

	private static final long serialVersionUID = -6827240845434053676L;

	public GetPreselectValuesException(Exception e) {
		super("problem_getting_preselect_values: " + e.getLocalizedMessage());
	}

}
