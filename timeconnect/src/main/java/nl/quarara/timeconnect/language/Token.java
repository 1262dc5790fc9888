/*
 * Gives a string value for one piece of text.
 */
package nl.quarara.timeconnect.language;

public interface Token {

	String getValue();
}
