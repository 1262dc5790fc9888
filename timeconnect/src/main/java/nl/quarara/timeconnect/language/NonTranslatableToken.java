/*
 * Wraps any object as a Token whose value is its toString text, or "null".
 */
package nl.quarara.timeconnect.language;

public class NonTranslatableToken implements Token {

	private Object object;

	public NonTranslatableToken(Object object) {
		this.object = object;
	}

	@Override
	public String getValue() {
		return object != null ? object.toString() : "null";
	}

	@Override
	public String toString() {
		return getValue();
	}
}
