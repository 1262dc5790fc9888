// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: an input that formats its own id and checks its own value. */
public interface FormattedField
{
    String getFormattedId() throws Exception;

    void validate() throws Exception;
}
