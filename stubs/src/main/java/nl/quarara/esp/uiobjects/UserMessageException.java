// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/**
 * Stand-in for the UI host: an exception whose message is a text code the host shows to the user.
 */
public class UserMessageException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final Object[] arguments;

    public UserMessageException(String message)
    {
        this(message, (Object[]) null);
    }

    public UserMessageException(String message, Object... arguments)
    {
        super(message);
        this.arguments = arguments;
    }

    /** Values the host shows after the translated text. */
    public Object[] getArguments()
    {
        return arguments;
    }
}
