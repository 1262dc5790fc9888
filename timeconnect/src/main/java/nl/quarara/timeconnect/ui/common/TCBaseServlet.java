package nl.quarara.timeconnect.ui.common;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

import nl.quarara.timeconnect.soapi.TCSOapi_impl;

/**
 * Base servlet; each instance creates its own TCSOapi_impl.
 */
public class TCBaseServlet
  extends HttpServlet
{
  private static final long serialVersionUID = 498597257259665498L;
  protected TCSOapi_impl tcsoapi = new TCSOapi_impl();
  /** The largest width or length in pixels that a chart is drawn at; a larger one asked is cut to it. */
  protected static final int MAX_IMAGE_SIZE = 2000;

  protected void sendMessage(HttpServletResponse res)
    throws IOException
  {
    // Writes a plain status text; no content type is set here.
    res.getWriter().write("TimeConnect service here!");
  }

}
