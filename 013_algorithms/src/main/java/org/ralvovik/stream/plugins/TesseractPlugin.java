package org.ralvovik.stream.plugins;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import org.deckfour.xes.factory.XFactory;
import org.deckfour.xes.factory.XFactoryRegistry;
import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeTimestampImpl;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.stream.algorithms.Tesseract;
import org.ralvovik.stream.config.algorithms.TesseractConfiguration;
import org.ralvovik.stream.exceptions.ClassIsNotOnlineAlgorithmException;
import org.ralvovik.stream.plugins.gui.GUIStreamMinerVisualizer;

/**
 * Replays a log as an event stream through the Tesseract drift miner and returns its live view.
 */
public class TesseractPlugin {

	private record TimedEvent(XTrace trace, XEvent event, long time) {
	}

	@Plugin(name = "Tesseract", parameterLabels = { "Event log" }, returnLabels = { "Tesseract drifts" }, returnTypes = { JComponent.class }, help = "Replays the log's events in time order and reports concept drift in the time between activity pairs")
	public static JComponent mine(PluginContext context, XLog log) throws ClassIsNotOnlineAlgorithmException {
		GUIStreamMinerVisualizer view = new GUIStreamMinerVisualizer();
		Tesseract tesseract = new Tesseract(view);
		tesseract.setup(new TesseractConfiguration());

		// Events without a timestamp cannot be placed in the stream and are left out. The sort is
		// stable, so events at the same time keep their order in the log.
		List<TimedEvent> stream = new ArrayList<TimedEvent>();
		Map<XTrace, Integer> remaining = new IdentityHashMap<XTrace, Integer>();
		for (XTrace trace : log) {
			for (XEvent event : trace) {
				XAttribute time = event.getAttributes().get("time:timestamp");
				if (time instanceof XAttributeTimestampImpl) {
					stream.add(new TimedEvent(trace, event, ((XAttributeTimestampImpl) time).getValueMillis()));
					remaining.merge(trace, 1, Integer::sum);
				}
			}
		}
		stream.sort(Comparator.comparingLong(TimedEvent::time));

		context.getProgress().setMinimum(0);
		context.getProgress().setMaximum(stream.size());
		context.getProgress().setCaption("Replaying " + stream.size() + " events...");
		context.getProgress().setIndeterminate(false);
		XFactory factory = XFactoryRegistry.instance().currentDefault();
		Map<XTrace, Boolean> started = new IdentityHashMap<XTrace, Boolean>();
		for (TimedEvent entry : stream) {
			XTrace trace = entry.trace();
			// The one-event trace shares the case's attributes, so it carries the case id.
			XTrace single = factory.createTrace(trace.getAttributes());
			single.add(entry.event());
			boolean isTraceStart = started.put(trace, true) == null;
			boolean isTraceComplete = remaining.merge(trace, -1, Integer::sum) == 0;
			tesseract.process(single, isTraceStart, isTraceComplete);
			context.getProgress().inc();
		}
		return view;
	}
}
