/*
 * Serves the legend for the stacked period graph as a PNG. For each description row from tcsoapi
 * it fills a dot in the matching colour and wraps that row's words onto lines beside the dot. A
 * Batik SVGGraphics2D is shifted down after each text line, and the summed shift sets the canvas
 * height before the SVG is transcoded into the response.
 */
package nl.quarara.timeconnect.ui.periodview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.timeconnect.soapi.TCSOapi_impl;
import nl.quarara.timeconnect.ui.common.TCBaseServlet;

import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

public class LegendStackedGraph extends TCBaseServlet
{
	private static final long serialVersionUID = 3244613242935948739L;

	/**
	 * Parameters: handler is required, l sets the height and w the width, and each size is capped
	 * at MAX_IMAGE_SIZE.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String[] handlers = request.getParameterValues("handler");
		String[] lengths = request.getParameterValues("l");
		String[] widths = request.getParameterValues("w");

		if (handlers == null || handlers.length == 0) {
			sendMessage(response);
			return;
		}

		String handler = handlers[0];

		TCSOapi_impl.Handler handlerObj = tcsoapi.getClientHandler(handler);
		if (handlerObj == null) {
			sendMessage(response);
			return;
		}

		int length = lengths != null ? Math.min(Integer.parseInt(lengths[0]), MAX_IMAGE_SIZE) : 79;
		int width = widths != null ? Math.min(Integer.parseInt(widths[0]), MAX_IMAGE_SIZE) : 100;
		// The scale is clamped to 1..1.5. The defaults 79 and 100 give 179 / 360 ≈ 0.50, which is
		// raised to 1: a 7-point font, an 8-pixel line step and a 72-character wrap limit. A sum
		// of 540 or more gives 1.5: 10 points, 12 pixels and 108 characters.
		double index = Math.min(Math.max(1, ((length + width) / 360.0)), 1.5);

		String[][] values = tcsoapi.getTransactionDescriptions(handler);

		// Get a DOMImplementation.
		DOMImplementation impl = SVGDOMImplementation.getDOMImplementation();

		// Create an instance of org.w3c.dom.Document.
		String svgNS = "http://www.w3.org/2000/svg";
		SVGDocument doc = (SVGDocument) impl.createDocument(svgNS, "svg", null);

		// Create an instance of the SVG Generator.
		SVGGraphics2D svgGraphics = new SVGGraphics2D(doc);

		// Draw a borderless ellipse
		Shape circle = new Ellipse2D.Double(0, 0, 5, 5);
		svgGraphics.setFont(new Font("Helvetica", Font.PLAIN, (int) (7.0 * index)));

		StringBuffer tbDrawed = new StringBuffer();

		// Indexed in step with values, so it needs at least one colour per description row.
		Paint[] paints = tcsoapi.getCurrentColors(handler);

		int totalHeight = 0;
		for(int i = 0; i < values.length; i++) {
			svgGraphics.setPaint(paints[i]);
			svgGraphics.fill(circle);
			svgGraphics.setPaint(Color.black);

			String rest = "";
			tbDrawed.delete(0, tbDrawed.length());

			// wrap the description words over lines of limited length
			for(int j = 0; j < values[i].length && values[i][j].length() > 0; j++) {
				if (rest.length() > 0) {
					tbDrawed.append(rest);
					tbDrawed.append(" ");
					rest = "";
				}

				// A word joins the line only while line length plus word length stays below the
				// limit. Otherwise the line is drawn, the word waits in rest and the origin moves
				// down. With index 1, a 60-character line plus a 15-character word gives 75, so
				// the line is flushed.
				if (tbDrawed.length() + values[i][j].length() < (int) (24.0 * (index * 3.0))) {
					tbDrawed.append((values[i][j].length() < (int) (24.0 * (index * 3.0)) ? values[i][j] : values[i][j].substring(0, (int) (24.0 * (index * 3.0)))));
					tbDrawed.append(" ");
				} else {
					rest = values[i][j];
					svgGraphics.drawString((tbDrawed.length() < (int) (24.0 * (index * 3.0)) ? tbDrawed.toString() : tbDrawed.substring(0, (int) (24.0 * (index * 3.0)))), 7f, 7f);
					svgGraphics.translate(0, (int) (8 * index));
					totalHeight += (int) (8 * index);
					tbDrawed.delete(0, tbDrawed.length());
				}
			}

			// A leftover word means the last word overflowed, which also emptied the buffer, so it
			// gets its own line.
			if (rest.length() > 0) {
				svgGraphics.drawString(rest, 7f, 7f);
				svgGraphics.translate(0, (int) (8 * index));
				totalHeight += (int) (8 * index);
			}

			if (tbDrawed.length() > 0) {
				svgGraphics.drawString(tbDrawed.toString(), 7f, 7f);
				svgGraphics.translate(0, (int) (8 * index));
				totalHeight += (int) (8 * index);
			}
		}

		// Height is the requested height or the text height, whichever is larger.
		svgGraphics.setSVGCanvasSize(new Dimension(width, Math.max(length, totalHeight)));

		Element root = doc.getDocumentElement();

		// Fill the document root with the generated SVG content.
		svgGraphics.getRoot(root);

		// A transcoding failure is only printed, after the content type has already been set.
		response.setContentType("image/png");
		PNGTranscoder transcoder = new PNGTranscoder();
		TranscoderInput input = new TranscoderInput(doc);
		try {
			TranscoderOutput output = new TranscoderOutput(response.getOutputStream());
			transcoder.transcode(input, output);
			response.getOutputStream().close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void destroy()
	{
		DBConnectionPool.disconnectAllPools();
	}
}
