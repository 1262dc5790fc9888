/*
 * HTTP endpoint for the XML service. GET, POST, PUT and DELETE all share one handler: for a
 * multipart/form-data request it parses the body with OXML, hands the object to ServiceHandler and
 * streams the result back as text/xml. The static block registers the mappings before any parse.
 */
package nl.quarara.timeconnect.service.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nl.quarara.oxml.OXML;
import nl.quarara.timeconnect.service.mappings.Mappings;

public class ServiceServlet extends HttpServlet {

	private static final long serialVersionUID = -3613384667775546062L;

	static {
		Mappings.initialize();
	}

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	handle(request, response, "GET");
    }

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	handle(request, response, "POST");
    }

    public void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	handle(request, response, "PUT");
	}

    public void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	handle(request, response, "DELETE");
    }

	private void handle(HttpServletRequest request, HttpServletResponse response, String method) throws ServletException, IOException {
		try {
			Object obj = null;
			// Both checks are exact string matches, so a content type that carries a boundary
			// parameter does not match. A request that does not match gets an empty response.
			if ("multipart/form-data".equals(request.getHeader("Content-Type")) || "multipart/form-data".equals(request.getContentType())) {
				obj = OXML.parse(request.getInputStream());
				Object result = ServiceHandler.handleBean(obj);
				// The content type is set before anything is written, because the servlet API
				// ignores it once the response is committed.
				response.setContentType("text/xml");
				OXML.stream(result, response.getOutputStream());
			}
		} catch (IOException e) {
			throw e;
		} catch (ServletException e) {
			throw e;
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}
}
