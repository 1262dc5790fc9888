// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: a refusal of user input; its message is a text code or a text. */
public class UserErrorMessage extends UserMessageException
{
    private static final long serialVersionUID = 1L;

    public UserErrorMessage(String message)
    {
        super(message);
    }

    public UserErrorMessage(String message, Object... arguments)
    {
        super(message, arguments);
    }
}
