/*
 * Serves the period's stacked bar chart as a PNG for the client handler named in the request. Rows
 * of values and their colours come from tcsoapi, and the series title is the preselect's
 * description or an accepted marker. jCharts lays out seven day columns and ServletEncoderHelper
 * writes the image. Chart data, property and I/O errors are only printed.
 */
package nl.quarara.timeconnect.ui.periodview;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.soapi.TCSOapi_impl;
import nl.quarara.timeconnect.ui.common.TCBaseServlet;

import org.jCharts.axisChart.AxisChart;
import org.jCharts.chartData.AxisChartDataSet;
import org.jCharts.chartData.ChartDataException;
import org.jCharts.chartData.DataSeries;
import org.jCharts.encoders.ServletEncoderHelper;
import org.jCharts.properties.AxisProperties;
import org.jCharts.properties.ChartProperties;
import org.jCharts.properties.PropertyException;
import org.jCharts.properties.StackedBarChartProperties;
import org.jCharts.properties.util.ChartFont;
import org.jCharts.types.ChartType;

public class StackedGraphPeriodViewServlet extends TCBaseServlet {
	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		try {
			String[] handlers = req.getParameterValues("handler");
			String[] lengths = req.getParameterValues("l");
			String[] widths = req.getParameterValues("w");

			if (handlers == null || handlers.length == 0) {
				sendMessage(res);
				return;
			}

			String handler = handlers[0];

			TCSOapi_impl.Handler handlerObj = tcsoapi.getClientHandler(handler);
			if (handlerObj == null) {
				sendMessage(res);
				return;
			}

			// l is the image height and w the width, each capped at MAX_IMAGE_SIZE. A non-numeric
			// value throws NumberFormatException, which the catches below do not cover.
			int length = lengths != null ? Math.min(Integer.parseInt(lengths[0]), MAX_IMAGE_SIZE) : 79;
			int width = widths != null ? Math.min(Integer.parseInt(widths[0]), MAX_IMAGE_SIZE) : 100;

			// Math.min(...) to restrict index to a maximum value, Math.max(...) to fix a minimum value
			double index = Math.min(Math.max(1, ((length + width) / 360.0)), 1.5);

			// Seven column labels, matching the seven zeros of the empty fallback row.
			String[] xAxisLabels = { "M", "D", "W", "D", "V", "Z", "Z" };

			String username = " ";
			// Any failure, including a missing description, leaves the title a single space. A
			// longer description is cut to 10 characters.
			try {
				ECColumnValue value = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(handlerObj.getPreselect());
				username = value.getDescription();
				username = username.length() > 10 ? username.substring(0, 10) : username;
			} catch (Exception e) {
			}

			// An accepted period replaces the title with the accepted marker, and the title font
			// below turns red.
			DataSeries dataSeries = new DataSeries(xAxisLabels, null, null, tcsoapi.isPeriodAccepted(handler) ? " (ge-accepteerd)" : username);

			double[][] data = tcsoapi.getAllValues(handler);

			double[][] empty = { { 0, 0, 0, 0, 0, 0, 0 } };

			// only add a empty chart
			if (data.length == 0)
				data = empty;

			// Every row gets an empty legend label.
			String[] legendLabels = new String[data.length];
			for(int i = 0; i < data.length; i++)
				legendLabels[i] = "";
			Paint[] paints = tcsoapi.getCurrentColors(handler);

			// With no colours, a single black paint is supplied instead.
			if (paints.length == 0) {
				paints = new Paint[1];
				paints[0] = Color.BLACK;
			}

			StackedBarChartProperties stackedBarChartProperties = new StackedBarChartProperties();
			stackedBarChartProperties.setShowOutlinesFlag(false);
			stackedBarChartProperties.setWidthPercentage(0.9f);

			AxisChartDataSet axisChartDataSet = new AxisChartDataSet(data, legendLabels, paints, ChartType.BAR_STACKED, stackedBarChartProperties);

			dataSeries.addIAxisPlotDataSet(axisChartDataSet);

			ChartProperties chartProperties = new ChartProperties();
			// Vertical gradient from white at y 0 to translucent cyan at y 800.
			GradientPaint paint = new GradientPaint(250.0f, 0, Color.white, 250.0f, 800.0f, new Color(0, 255, 255, 220));
			chartProperties.setBackgroundPaint(paint);

			chartProperties.setEdgePadding(1f);

			chartProperties.setTitleFont(new ChartFont(new Font("Helvetica", Font.PLAIN, (int) (7.0 * index)), tcsoapi.isPeriodAccepted(handler) ? Color.red : Color.black));

			chartProperties.setTitlePadding(0);

			AxisProperties axisProperties = new AxisProperties(false);

			axisProperties.getXAxisProperties().setPaddingBetweenAxisAndLabels(0);
			axisProperties.getXAxisProperties().setPaddingBetweenAxisTitleAndLabels(0);
			axisProperties.getXAxisProperties().setPaddingBetweenXAxisLabels(0);
			axisProperties.getXAxisProperties().setAxisTickMarkPixelLength(0);
			axisProperties.getXAxisProperties().setScaleChartFont(new ChartFont(new Font("Helvetica", Font.PLAIN, (int) (6.0 * index)), Color.black));

			axisProperties.getYAxisProperties().setScaleChartFont(new ChartFont(new Font("Helvetica", Font.PLAIN, (int) (6.0 * index)), Color.black));
			axisProperties.getYAxisProperties().setPaddingBetweenAxisTitleAndLabels(0);
			axisProperties.getYAxisProperties().setPaddingBetweenLabelsAndTicks(2);
			axisProperties.getYAxisProperties().setAxisTickMarkPixelLength(1);
			axisProperties.getYAxisProperties().setShowGridLines(1);

			// Width and length are passed as the chart's pixel width and height.
			AxisChart axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, null, width, length);

			ServletEncoderHelper.encodePNG(axisChart, res);

		} catch (ChartDataException e) {
			e.printStackTrace();
		} catch (PropertyException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void destroy() {
		DBConnectionPool.disconnectAllPools();
	}
}
