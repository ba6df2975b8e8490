package org.ralvovik.plugins.ppm.example;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.deckfour.xes.in.XesXmlParser;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.plugins.ppm.ExportPPMCharts;
import org.ralvovik.plugins.ppm.ppmchart.ui.PPMChartPanel;
import org.ralvovik.plugins.simplelogoperations.XLogFunctions;

/**
 * Example: shows the PPM chart of one modelling session with its filter panel.
 * Arguments: a PPM log (.xes, one trace per session) and optionally the session's case id
 * (default: the first session).
 */
public class PPMChartExample {

	public static void main(String[] args) throws Exception {
		XLog log = new XesXmlParser().parse(new File(args[0])).get(0);
		XTrace session = log.get(0);
		for (XTrace trace : log) {
			if (args.length > 1 && XLogFunctions.getID(trace).equals(args[1])) {
				session = trace;
			}
		}
		final XTrace chosen = session;
		SwingUtilities.invokeLater(() -> {
			PPMChartPanel chart = new PPMChartPanel(ExportPPMCharts.convertTrace(chosen));
			JFrame frame = new JFrame("PPM chart of session " + XLogFunctions.getID(chosen));
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(new JScrollPane(chart), BorderLayout.CENTER);
			frame.add(chart.getFilterPanel(), BorderLayout.EAST);
			frame.pack();
			frame.setVisible(true);
		});
	}
}
