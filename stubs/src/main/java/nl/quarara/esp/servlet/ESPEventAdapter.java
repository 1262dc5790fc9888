// Stand-in for the UI host.
package nl.quarara.esp.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Stand-in for the UI host: an event listener that does nothing. */
public class ESPEventAdapter implements ESPEventListener
{
    public void onInitRequest(HttpServletRequest request, HttpServletResponse response)
    {
    }
}
