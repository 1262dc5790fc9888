// Stand-in for the UI host.
package nl.quarara.esp.dataobject;

/** Stand-in for the UI host: a result that the host sends as a download instead of a page. */
public class BinaryObject extends DataObject
{
    private static final long serialVersionUID = 1L;

    private final byte[] data;
    private final String contentType;
    private String fileName;
    private String name;
    private String description;

    public BinaryObject(byte[] data, String contentType, DataObject dataObject)
    {
        super(dataObject);
        this.data = data;
        this.contentType = contentType;
    }

    public byte[] getData()
    {
        return data;
    }

    public String getContentType()
    {
        return contentType;
    }

    /** Sends the data as a file of the given name. */
    public void openSaveAsDialog(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFileName()
    {
        return fileName != null ? fileName : name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
