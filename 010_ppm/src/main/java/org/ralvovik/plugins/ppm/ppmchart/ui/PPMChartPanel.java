package org.ralvovik.plugins.ppm.ppmchart.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.plugins.simplelogoperations.XLogFunctions;

/**
 * Chart of a modelling session: one row per model element (one trace of the chart log) with a mark
 * for each of its operations over time. Rows and operations that the filter panel hides are left
 * out; the time axis spans the whole log, so it stays put while filtering.
 */
public class PPMChartPanel extends JPanel
{
	private static final long serialVersionUID = 3482270498316151029L;

	private static final int LABEL_WIDTH = 150;
	private static final int CHART_WIDTH = 600;
	private static final int ROW_HEIGHT = 18;
	private static final int AXIS_HEIGHT = 30;

	private XLog log;
	private FilterPanel filter;
	private BufferedImage image;
	private long firstTime = Long.MAX_VALUE;
	private long lastTime = Long.MIN_VALUE;

	/**
	 * @param log the chart log: one trace per model element, named by its id.
	 */
	public PPMChartPanel (XLog log)
	{
		this.log = log;
		for (XTrace trace : log)
		{
			for (XEvent event : trace)
			{
				firstTime = Math.min(firstTime, XLogFunctions.getTime(event).getTime());
				lastTime = Math.max(lastTime, XLogFunctions.getTime(event).getTime());
			}
		}
		filter = new FilterPanel(this, log);
		setBackground(Color.WHITE);
		initBufferedImage();
	}

	public FilterPanel getFilterPanel ()
	{
		return filter;
	}

	/**
	 * Redraws the chart with the current filter.
	 */
	public void initBufferedImage ()
	{
		int rows = 0;
		for (XTrace trace : log)
			if (!filter.hideInstance(XLogFunctions.getName(trace)))
				rows++;
		image = new BufferedImage(LABEL_WIDTH + CHART_WIDTH + 20, rows * ROW_HEIGHT + AXIS_HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());

		int y = 0;
		for (XTrace trace : log)
		{
			if (filter.hideInstance(XLogFunctions.getName(trace)))
				continue;
			g.setColor(Color.LIGHT_GRAY);
			g.drawLine(LABEL_WIDTH, y + ROW_HEIGHT / 2, LABEL_WIDTH + CHART_WIDTH, y + ROW_HEIGHT / 2);
			g.setColor(Color.BLACK);
			g.drawString(XLogFunctions.getName(trace), 4, y + ROW_HEIGHT - 5);
			for (XEvent event : trace)
			{
				String operation = XLogFunctions.getName(event);
				if (filter.hideTask(operation))
					continue;
				g.setColor(getColor(operation));
				g.fillRect(getX(XLogFunctions.getTime(event).getTime()) - 3, y + 4, 7, ROW_HEIGHT - 8);
			}
			y += ROW_HEIGHT;
		}

		// Time axis with the first and last time of the log.
		g.setColor(Color.BLACK);
		g.drawLine(LABEL_WIDTH, y + 2, LABEL_WIDTH + CHART_WIDTH, y + 2);
		if (firstTime <= lastTime)
		{
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
			g.drawString(format.format(new Date(firstTime)), LABEL_WIDTH, y + 20);
			String last = format.format(new Date(lastTime));
			g.drawString(last, LABEL_WIDTH + CHART_WIDTH - g.getFontMetrics().stringWidth(last), y + 20);
		}
		g.dispose();
		setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
	}

	private int getX (long time)
	{
		if (lastTime <= firstTime)
			return LABEL_WIDTH;
		return LABEL_WIDTH + (int) ((time - firstTime) * CHART_WIDTH / (lastTime - firstTime));
	}

	/**
	 * Creates green, moves blue, deletes red, (re)names orange, anything else grey.
	 */
	private Color getColor (String operation)
	{
		String name = operation.toUpperCase();
		if (name.endsWith("_BENDPOINT") || name.startsWith("MOVE_"))
			return Color.BLUE;
		if (name.startsWith("CREATE_"))
			return new Color(0, 150, 0);
		if (name.startsWith("DELETE_"))
			return Color.RED;
		if (name.contains("NAME_"))
			return Color.ORANGE;
		return Color.GRAY;
	}

	@Override
	protected void paintComponent (Graphics g)
	{
		super.paintComponent(g);
		g.drawImage(image, 0, 0, null);
	}
}
