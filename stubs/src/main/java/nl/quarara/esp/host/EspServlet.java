// Stand-in for the UI host (the ESP host and its dispatcher).
package nl.quarara.esp.host;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the UI host: the ESP dispatcher servlet: one HTTP session is one ESP session; each
 * request goes through EspHost and its page or download is written back.
 */
public class EspServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    /** HTTP session attribute of the ESP session. */
    public static final String SESSION = "esp_session";
    /** HTTP session attribute of the host configuration (read by application event listeners). */
    public static final String CONFIGURATION = "esp_config";

    private final transient EspHost host;

    public EspServlet(EspHost host)
    {
        this.host = host;
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        serve(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        serve(request, response);
    }

    private void serve(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        request.setCharacterEncoding("UTF-8");
        HttpSession httpSession = request.getSession(true);
        HostSession session = (HostSession) httpSession.getAttribute(SESSION);
        if (session == null)
        {
            session = host.newSession();
            session.setLocale(request.getLocale());
            httpSession.setAttribute(SESSION, session);
            httpSession.setAttribute(CONFIGURATION, host.getConfiguration());
        }
        Map<String, String[]> values = request.getParameterMap();
        DispatchResult result;
        try
        {
            result = host.dispatch(session, request, response, values);
        }
        catch (Exception e)
        {
            throw new ServletException(e);
        }
        if (result.getDownload() != null)
        {
            String name = result.getDownload().getFileName() == null ? "download" : result.getDownload().getFileName();
            response.setContentType(result.getDownload().getContentType());
            response.setHeader("Content-Disposition", "attachment; filename=\"" + name.replace("\"", "") + "\"");
            byte[] data = result.getDownload().getData() == null ? new byte[0] : result.getDownload().getData();
            response.setContentLength(data.length);
            try (OutputStream out = response.getOutputStream())
            {
                out.write(data);
            }
            return;
        }
        response.setContentType("text/html;charset=UTF-8");
        response.getWriter().write(result.getHtml());
    }
}
