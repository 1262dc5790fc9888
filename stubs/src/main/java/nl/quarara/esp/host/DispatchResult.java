// Stand-in for the UI host (the ESP host and its dispatcher).
package nl.quarara.esp.host;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;

/**
 * Stand-in for the UI host: what one request gave: the page (HTML) or the download, the adapter
 * whose screen it shows.
 */
public class DispatchResult
{
    private final String html;
    private final BinaryObject download;
    private final Adapter adapter;

    DispatchResult(String html, BinaryObject download, Adapter adapter)
    {
        this.html = html;
        this.download = download;
        this.adapter = adapter;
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
}
