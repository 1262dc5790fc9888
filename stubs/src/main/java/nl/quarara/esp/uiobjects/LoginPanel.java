// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/**
 * Stand-in for the UI host: the login form: header, message, user and password inputs, the two
 * "remember" boxes and a float bar named "float-bar".
 */
public class LoginPanel extends Panel
{
    private static final long serialVersionUID = 1L;

    private Header header;
    private Message message;
    private String versionInfo;

    public LoginPanel()
    {
        name = "login-panel";
        message = new Message("msg-login-welcome");
        message.parent = this;
    }

    public void setHeader(String labelCode)
    {
        setHeader(new Header(labelCode, "screen_name"));
    }

    public void setHeader(Header header)
    {
        if (this.header != null)
            removeUIObject(this.header, false);
        this.header = header;
        children.add(0, header);
        header.parent = this;
    }

    public Header getHeader()
    {
        return header;
    }

    public Message getMessage()
    {
        return message;
    }

    public void setMessage(String languageCode)
    {
        if (message == null)
        {
            message = new Message(languageCode);
            message.parent = this;
        }
        else
            message.setLanguageCode(languageCode);
    }

    public void setVersionInfo(String versionInfo)
    {
        this.versionInfo = versionInfo;
    }

    public String getVersionInfo()
    {
        return versionInfo;
    }
}
