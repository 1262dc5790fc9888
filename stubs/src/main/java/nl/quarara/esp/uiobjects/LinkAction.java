// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: a link to a URL. */
public class LinkAction extends Action
{
    private static final long serialVersionUID = 1L;

    private final String url;

    public LinkAction(String label, String url)
    {
        super(label);
        this.url = url;
    }

    public String getUrl()
    {
        return url;
    }
}
