package org.ralvovik.plugins.ppm.ppmchart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;
import org.ralvovik.plugins.ppm.ExportPPMCharts;
import org.ralvovik.plugins.ppm.Sessions;

public class PPMChartPanelTest {

	private static int rows(PPMChartPanel chart) {
		return (chart.getPreferredSize().height - 30) / 18;
	}

	/** Counts the pixels of the given colour in the drawn chart. */
	private static int pixels(PPMChartPanel chart, Color color) {
		chart.setSize(chart.getPreferredSize());
		BufferedImage image = new BufferedImage(chart.getWidth(), chart.getHeight(), BufferedImage.TYPE_INT_RGB);
		chart.paint(image.getGraphics());
		int count = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == color.getRGB())
					count++;
		return count;
	}

	@Test
	public void chartJobHidesFilteredRowsAndOperations() throws Exception {
		PPMChartPanel chart = new PPMChartPanel(ExportPPMCharts.convertTrace(Sessions.load().get(0)));
		FilterPanel filter = chart.getFilterPanel();
		Color create = new Color(0, 150, 0);
		// s1, a1-a4, g1, g2, end1 and seven edges.
		assertEquals(15, rows(chart));
		int creates = pixels(chart, create);
		assertTrue(creates > 0 && pixels(chart, Color.BLUE) > 0);
		filter.setActSelected(true);
		assertEquals(11, rows(chart));
		filter.setActSelected(false);
		filter.setCreaSelected(true);
		assertEquals(15, rows(chart));
		assertEquals(0, pixels(chart, create));
		// With "hide elements with", every row with a create goes: all of them.
		filter.setAllItemsSelected(true);
		assertEquals(0, rows(chart));
		filter.setCreaSelected(false);
		filter.setMoveSelected(true);
		// Rows with moves: a2, a3, e3 (label), e5 (bendpoints) and end1.
		assertEquals(10, rows(chart));
		assertEquals(0, pixels(chart, Color.BLUE));
		filter.setMoveSelected(false);
		assertEquals(creates, pixels(chart, create));
	}
}
