/*
 * Turns each streamed event into elapsed-time observations between activities of the same case and
 * feeds them to per-pair drift detectors. The event's case and activity go into a CuckooTable,
 * which for a case it already holds returns the milliseconds since each earlier activity of that
 * case. Each of those becomes a Relation that RelationSortedList routes to the matching
 * RelationData. That RelationData returns a drift score, which is pushed to the GUI visualizer.
 * RelationData calls back into log when a drift starts or ends, and the call is forwarded to the
 * visualizer and also appended to a noise/slope file; processing time of the table insert is
 * averaged into a second file.
 */
package org.ralvovik.stream.algorithms;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeTimestampImpl;
import org.ralvovik.stream.algorithms.tesseract.CuckooTable;
import org.ralvovik.stream.algorithms.tesseract.Relation;
import org.ralvovik.stream.algorithms.tesseract.RelationSortedList;
import org.ralvovik.stream.annotations.OnlineAlgorithm;
import org.ralvovik.stream.config.algorithms.TesseractConfiguration;
import org.ralvovik.stream.config.fragments.StrProMParamsConfiguration;
import org.ralvovik.stream.config.interfaces.MinerConfiguration;
import org.ralvovik.stream.exceptions.ClassIsNotOnlineAlgorithmException;
import org.ralvovik.stream.plugins.OnlineMinerPlugin;
import org.ralvovik.stream.plugins.gui.GUIStreamMinerVisualizer;
import org.ralvovik.stream.utils.Utils;

@OnlineAlgorithm(
   name = "Tesseract",
   requiredConfiguration = TesseractConfiguration.class)
public class Tesseract extends OnlineMiningAlgorithm {

	long statTimes = 0;
	long statNumberOfEvents = 0;
	private StrProMParamsConfiguration config;
	private int testCounter = 0;
	private Long testTimer = (long) 500000;
	private int testDrift = 0;
	private int testDriftPeriod = 1000;
	private Double testFactor = (double) 0;
	private int start = 0;
	private Double lastFactor = (double) 0;
	private Double noise = (double) 0;
	private int counter = 0;
	private BufferedWriter noiseSlopeLog;
	private BufferedWriter processingTimeLog;
	private boolean driftDetected = true;
	private int openCases = 0;
	
	Random rand = new Random();
	
	private long testProcessTime = 0;
	private int testProcessTimeCounter = 0;
	
	/**
	 * 500 rows of 10 slots, so at most 5000 open cases are held before older ones are evicted.
	 */
	CuckooTable cTab = new CuckooTable(500, 10);
	/**
	 * Receives this instance so every RelationData it creates can report drift messages back
	 * through log.
	 */
	RelationSortedList relSortList = new RelationSortedList(this);
	
	public Tesseract() {
		super();
	}

	public Tesseract(OnlineMinerPlugin plugin)
			throws ClassIsNotOnlineAlgorithmException {
		super(plugin);
	}

	@Override
	public void setup(MinerConfiguration configuration) {
		// setup may run more than once, so writers left from a previous call are closed before new
		// ones are opened; both files open in append mode, keeping lines from earlier runs.
		try {
			String path = System.getProperty("user.home")+"/Desktop/experiment";
			File file = new File(path);
			file.mkdirs();
			
			if (noiseSlopeLog != null) {
				noiseSlopeLog.close();
			}
			if (processingTimeLog != null) {
				processingTimeLog.close();
			}
			noiseSlopeLog = new BufferedWriter(new FileWriter(path+"/noiseslope.txt", true));
			processingTimeLog = new BufferedWriter(new FileWriter(path+"/processingTime.txt", true));
		} catch (IOException ioe) {
			 ioe.printStackTrace();
			 // If opening fails, a writer that is still null becomes a discarding writer, so
			 // analyzeEvent and log can write without null checks.
			 if (noiseSlopeLog == null) noiseSlopeLog = new BufferedWriter(Writer.nullWriter());
			 if (processingTimeLog == null) processingTimeLog = new BufferedWriter(Writer.nullWriter());
		}
	}

	@Override
	protected void updateModel() {
	}

	@Override
	protected void analyzeEvent(XTrace trace, boolean isTraceStart, boolean isTraceComplete) {
		// Only the trace's first element is analyzed; it must carry a "time:timestamp" attribute
		// of the timestamp implementation type, otherwise the cast or the call on it throws.
		XEvent event = trace.get(0);
		String activityName = Utils.getActivityName(event);	
		String caseId = Utils.getCaseID(trace);	
		Long timestamp = ((XAttributeTimestampImpl)(event.getAttributes().get("time:timestamp"))).getValueMillis();
		// Only the cuckoo-table insert is timed, in nanoseconds.
		long startTime = System.nanoTime();
		HashMap<String,Double> completionTimes = cTab.add(caseId, activityName, timestamp);
		long totalTime = System.nanoTime() - startTime;
		// writes the average processing time of every 100 events
		if(testProcessTimeCounter < 99) {
			testProcessTimeCounter++;
			testProcessTime += totalTime;
		} else {
			testProcessTimeCounter = 0;
			testProcessTime += totalTime;
			try {
				this.processingTimeLog.write(Double.toString(testProcessTime/100.0));
				this.processingTimeLog.newLine();
				this.processingTimeLog.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			testProcessTime = 0;
		}
		
		// Runs after add, so a completing event still produces relations before its case's slot is
		// freed.
		if(isTraceComplete) {	
			cTab.delete(caseId);
		} 
		
		// Null for a case the table had not held before; otherwise each earlier activity maps to
		// the elapsed milliseconds since its last occurrence, including the current activity if it
		// is repeated.
		if(completionTimes != null) {
			for(Map.Entry<String,Double> x: completionTimes.entrySet()) {
				// The earlier activity is the source and the current one the target; the plugin
				// must be a GUIStreamMinerVisualizer or the cast throws.
				Relation r = new Relation(x.getKey(),activityName,x.getValue());
				Double d = relSortList.add(r,timestamp);
				((GUIStreamMinerVisualizer) this.plugin).update(r, d);
			}
		}

		return;
	}

	/**
	 * Fitness, precision and average process time are all reported as zero; the model is updated
	 * inside analyzeEvent instead of updateModel.
	 */
	@Override
	protected double computeFitness() {
		return 0.0;
	}

	@Override
	protected double computePrecision() {
		return 0.0;
	}

	
	@Override
	public long getAvgProcessTime() {
		return 0;
	}
	
	/**
	 * Called by RelationData with "DRIFT_START" or "DRIFT_END". While driftDetected is true, which
	 * it is from construction, each drift start appends "noise,slope,0,1", with slope = testDrift
	 * × testFactor. The second block runs only when testFactor differs from the value remembered
	 * in lastFactor. It writes a row only for a drift start with nonzero slope, and its delay with
	 * the defaults is 0 − 1000 − 50 = −1050. Every message, whatever the component, reaches the
	 * visualizer.
	 */
	public void log(String component, String message) {
		if(driftDetected && component.equals("DRIFT_START")) {
			Double slope = (double) this.testDrift*this.testFactor;
			try {
				this.noiseSlopeLog.write(noise + "," + slope.toString() + "," + 0 + ",1");
				this.noiseSlopeLog.newLine();
				this.noiseSlopeLog.flush();
			} catch (IOException ioe) {
				 ioe.printStackTrace();
			}
		}
		if(lastFactor != this.testFactor) {
			lastFactor = this.testFactor;
			Double slope = (double) this.testDrift*this.testFactor;
			Integer delay = this.start - this.testDriftPeriod - 50;
	
			if(slope != 0 && component.equals("DRIFT_START")) {
				driftDetected = true;
				try {
					this.noiseSlopeLog.write(noise + "," + slope.toString() + "," + delay.toString() + ",0");
					this.noiseSlopeLog.newLine();
					this.noiseSlopeLog.flush();
				} catch (IOException ioe) {
					 ioe.printStackTrace();
				}
			} 
		}
		((GUIStreamMinerVisualizer) this.plugin).log(component, message);
	}
}
