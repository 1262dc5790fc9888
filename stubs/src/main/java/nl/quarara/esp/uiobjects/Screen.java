// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: the screen of one adapter: the objects it shows, kept between requests. */
public class Screen extends UIObject
{
    private static final long serialVersionUID = 1L;

    private boolean contentModified;

    public void setScreenContentModified()
    {
        contentModified = true;
    }

    /** Makes this screen the parent of an object placed into its children directly. */
    public void adopt(UIObject object)
    {
        object.parent = this;
    }
}
