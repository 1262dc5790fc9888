// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: an image. */
public class Image extends UIObject
{
    private static final long serialVersionUID = 1L;

    private String source;
    private String alignment;

    public Image(String source)
    {
        this.source = source;
    }

    public Image(String source, String label)
    {
        this.source = source;
        this.label = label;
    }

    public String getSource()
    {
        return source;
    }

    public Image setSource(String source)
    {
        this.source = source;
        return this;
    }

    public Image setAlignment(String alignment)
    {
        this.alignment = alignment;
        return this;
    }

    public Image setWidth(String width)
    {
        super.setWidth(width);
        return this;
    }

    public Image setHeight(String height)
    {
        super.setHeight(height);
        return this;
    }
}
