// Stand-in for the UI host.
package nl.quarara.esp.dataobject;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import nl.quarara.esp.host.HostSession;

/** Stand-in for the UI host: a DataObject of an HTTP request. */
public class HttpDataObject extends DataObject
{
    private static final long serialVersionUID = 1L;

    private final transient HttpServletRequest request;

    public HttpDataObject(HostSession session, Map<String, String[]> values, HttpServletRequest request)
    {
        super(session, values);
        this.request = request;
        if (request != null)
            setCookies(request.getCookies());
    }

    public HttpServletRequest getRequest()
    {
        return request;
    }

    public ServletContext getContext()
    {
        return request == null ? null : request.getSession().getServletContext();
    }
}
