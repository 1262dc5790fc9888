// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/**
 * Stand-in for the UI host: a message shown at the top of the screen. Its text is a text code
 * (or a text); the type is "error", "alert", "confirm" or null.
 */
public class Message extends UIObject
{
    private static final long serialVersionUID = 1L;

    private String languageCode;
    private String type;

    public Message(String languageCode)
    {
        this(languageCode, null);
    }

    public Message(String languageCode, String type)
    {
        this.name = "message";
        this.languageCode = languageCode;
        this.type = type;
    }

    public String getLanguageCode()
    {
        return languageCode;
    }

    public void setLanguageCode(String languageCode)
    {
        this.languageCode = languageCode;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
