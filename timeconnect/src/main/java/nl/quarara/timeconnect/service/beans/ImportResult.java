/*
 * Holds the outcome of an import: a success flag and a message.
 */
package nl.quarara.timeconnect.service.beans;

public class ImportResult {

	private boolean ok;
	private String message;

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
