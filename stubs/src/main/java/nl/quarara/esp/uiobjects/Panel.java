// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: a container of screen objects. */
public class Panel extends UIObject
{
    private static final long serialVersionUID = 1L;

    protected boolean forceBorder;

    public Panel()
    {
    }

    public Panel(String label)
    {
        this.label = label;
    }

    public void add(UIObject object)
    {
        addUIObject(object);
    }

    public void setCSSClass(String cssClass)
    {
    }

    public void setForceBorder(boolean forceBorder)
    {
        this.forceBorder = forceBorder;
    }

    public void forceBorder(boolean forceBorder)
    {
        this.forceBorder = forceBorder;
    }
}
