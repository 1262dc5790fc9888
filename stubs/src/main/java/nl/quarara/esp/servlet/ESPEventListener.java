// Stand-in for the UI host.
package nl.quarara.esp.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Stand-in for the UI host: told by the host at the start of each request. */
public interface ESPEventListener
{
    void onInitRequest(HttpServletRequest request, HttpServletResponse response);
}
