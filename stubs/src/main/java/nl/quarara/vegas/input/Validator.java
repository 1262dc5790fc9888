// Stand-in for the UI host.
package nl.quarara.vegas.input;

/**
 * Stand-in for the UI host: a check on the text of an input. The host runs it when an action
 * enables validation; a refusal is thrown.
 */
public interface Validator
{
    void validate(String value, String label) throws Exception;
}
