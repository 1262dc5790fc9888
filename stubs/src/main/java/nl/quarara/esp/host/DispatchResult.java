// Stand-in for the UI host (the ESP host and its dispatcher).
package nl.quarara.esp.host;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;

/**
 * Stand-in for the UI host: what one request gave: the page (HTML) or the download, the adapter
 * whose screen it shows, and the DataObject of the request.
 */
public class DispatchResult
{
    private final String html;
    private final BinaryObject download;
    private final Adapter adapter;
    private final DataObject dataObject;

    DispatchResult(String html, BinaryObject download, Adapter adapter, DataObject dataObject)
    {
        this.html = html;
        this.download = download;
        this.adapter = adapter;
        this.dataObject = dataObject;
    }

    /** The page, or null for a download. */
    public String getHtml()
    {
        return html;
    }

    /** The download, or null for a page. */
    public BinaryObject getDownload()
    {
        return download;
    }

    public Adapter getAdapter()
    {
        return adapter;
    }

    public DataObject getDataObject()
    {
        return dataObject;
    }
}
