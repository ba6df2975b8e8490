package org.ralvovik.plugins.evaluation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.JFileChooser;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.extension.std.XTimeExtension;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.jbpt.alignment.LabelEntity;
import org.jbpt.bp.BehaviouralProfile;
import org.jbpt.bp.RelSetType;
import org.jbpt.petri.conform.ConformanceAnalysis;
import org.jbpt.petri.log.Trace;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.models.graphbased.directed.petrinet.Petrinet;
import org.ralvovik.models.semantics.petrinet.Marking;
import org.ralvovik.plugins.conformance.BPConformanceAnalysis;
import org.ralvovik.plugins.log.abstraction.activitycluster.ClusterStatistics;
import org.ralvovik.plugins.log.abstraction.activitycluster.InstanceBorderDefinition;
import org.ralvovik.plugins.log.abstraction.activitycluster.MergeActivitiesPlugin;
import org.ralvovik.plugins.log.abstraction.activitycluster.Preferences;
import org.ralvovik.plugins.log.comparison.CompareEventLogsWithSubEventsPlugin;
import org.ralvovik.plugins.log.comparison.Comparison;
import org.ralvovik.plugins.log.statistics.BasicStatistics;
import org.ralvovik.plugins.ui.TimedProgress;

/**
 * Executes the {@link MergeActivitiesPlugin} with several {@link Preferences}
 * combinations
 */
@Plugin(name = "Merge activities with different parameters", parameterLabels = { "Input Log",
		"Gold Standard Log", "Petri net", "Marking", "Instance Border Definitions" }, returnLabels = {
		"Result statistics" }, returnTypes = { XLog.class }, userAccessible = true, help = "Execute the 'Merge activities' plugin with different preferences")
public class MergeActivitiesPreferenceEvaluationPlugin {
	
	// Reassigned on every run of the full method and read by writeStatisticFileHeader. Because it
	// is static, all runs share one map.
	protected static HashMap<RelSetType, String> relationTypes;

	/**
	 * Wrapper method
	 * 
	 * @param context
	 *            input, used to forward context information to the activity
	 *            merging algorithm
	 * @param log
	 *            input-log
	 * @return result-log
	 */
	@PluginVariant(variantLabel = "Merge activities", requiredParameterLabels = { 0 })
	@UITopiaVariant(affiliation = "Humboldt", author = "Alex Sample", email = "alex.sample@mail.example")
	public static XLog mergeActivities(UIPluginContext context, XLog log) {
		// Every wrapper routes to the file-chooser variant; a null input turns off the step that
		// needs it.
		return mergeActivities(context, log, null, null, null, null);
	}
	
	/**
	 * Wrapper method
	 * 
	 * @param context
	 *            input, used to forward context information to the activity
	 *            merging algorithm
	 * @param log
	 *            input-log
	 * @param petriNet
	 * 			  additional input for conformance metrics on the merged log
	 * @param marking
	 * 			  additional input for conformance metrics on the merged log
	 * @return result-log
	 */
	@PluginVariant(variantLabel = "Merge activities", requiredParameterLabels = { 0, 2, 3 })
	@UITopiaVariant(affiliation = "Humboldt", author = "Alex Sample", email = "alex.sample@mail.example")
	public static XLog mergeActivities(UIPluginContext context, XLog log, Petrinet petriNet, Marking marking) {
		// The marking is passed through to the conformance analysis together with the Petri net.
		return mergeActivities(context, log, null, petriNet, marking, null);
	}
	
	/**
	 * Wrapper method
	 * 
	 * @param context
	 *            input, used to forward context information to the activity
	 *            merging algorithm
	 * @param log
	 *            input-log
	 * @param petriNet
	 * 			  additional input for process mining algorithms
	 * @return result-log
	 */
	@PluginVariant(variantLabel = "Merge activities", requiredParameterLabels = { 0, 2 })
	@UITopiaVariant(affiliation = "Humboldt", author = "Alex Sample", email = "alex.sample@mail.example")
	public static XLog mergeActivities(UIPluginContext context, XLog log, Petrinet petriNet) {
		// The conformance analysis then receives a null marking.
		return mergeActivities(context, log, null, petriNet, null, null);
	}
	
	/**
	 * Wrapper method
	 * 
	 * @param context
	 *            input, used to forward context information to the activity
	 *            merging algorithm
	 * @param log
	 *            input-log
	 * @param goldStandardLog
	 *            additional input for further evaluation of generated
	 *            statistics; see
	 *            {@link CompareEventLogsWithSubEventsPlugin#doComparison(UIPluginContext, XLog, XLog, boolean)}
	 * @param petriNet
	 * 			  additional input for process mining algorithms
	 * @return result-log
	 */
	@PluginVariant(variantLabel = "Merge activities", requiredParameterLabels = { 0, 1, 2 })
	@UITopiaVariant(affiliation = "Humboldt", author = "Alex Sample", email = "alex.sample@mail.example")
	public static XLog mergeActivities(UIPluginContext context, XLog log, XLog goldStandardLog, Petrinet petriNet) {
		return mergeActivities(context, log, goldStandardLog, petriNet, null, null);
	}

	/**
	 * Wrapper method
	 * 
	 * @param context
	 *            input, used to forward context information to the activity
	 *            merging algorithm
	 * @param log
	 *            input-log
	 * @param goldStandardLog
	 *            additional input for further evaluation of generated
	 *            statistics; see
	 *            {@link CompareEventLogsWithSubEventsPlugin#doComparison(UIPluginContext, XLog, XLog, boolean)}
	 * @return result-log
	 */
	@PluginVariant(variantLabel = "Merge activities", requiredParameterLabels = { 0, 1 })
	@UITopiaVariant(affiliation = "Humboldt", author = "Alex Sample", email = "alex.sample@mail.example")
	public static XLog mergeActivities(UIPluginContext context, XLog log, XLog goldStandardLog) {
		return mergeActivities(context, log, goldStandardLog, null, null, null);
	}	
	
	/**
	 * Wrapper method; asks for the result folder with a file chooser.
	 * 
	 * @param context
	 *            input, used to forward context information to the activity
	 *            merging algorithm
	 * @param log
	 *            input-log
	 * @param goldStandardLog
	 *            additional input for further evaluation of generated
	 *            statistics; see
	 *            {@link CompareEventLogsWithSubEventsPlugin#doComparison(UIPluginContext, XLog, XLog, boolean)}
	 * @param petriNet
	 * 			  additional input for process mining algorithms
	 * @param marking
	 * 			  additional input for process mining algorithms
	 * @param gsInstanceBorderDef
	 *            gold standard instance border definitions
	 * @return result-log
	 */
	@PluginVariant(variantLabel = "Merge activities", requiredParameterLabels = { 0, 1, 2, 3, 4 })
	@UITopiaVariant(affiliation = "Humboldt", author = "Alex Sample", email = "alex.sample@mail.example")
	public static XLog mergeActivities(UIPluginContext context, XLog log,
			XLog goldStandardLog, Petrinet petriNet, Marking marking, InstanceBorderDefinition gsInstanceBorderDef) {
		// Indeterminate until the real maximum is set in the full method.
		context.getProgress().setIndeterminate(true);
		String resultFilePath;
		JFileChooser fc = new JFileChooser();
		// A folder is chosen; statistics.csv, the performance file and the logrelations folder are
		// created inside it.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (fc.showSaveDialog(null) != JFileChooser.APPROVE_OPTION || fc.getSelectedFile() == null) {
			context.getFutureResult(0).cancel(true);
			return null;
		}
		resultFilePath = fc.getSelectedFile().getAbsolutePath();
		return mergeActivities(context, log, goldStandardLog, petriNet, marking, gsInstanceBorderDef, resultFilePath);
	}
	
	/**
	 * Wrapper method
	 * 
	 * @param context
	 *            input, used to forward context information to the activity
	 *            merging algorithm
	 * @param log
	 *            input-log
	 * @param gsInstanceBorderDef
	 *            gold standard instance border definitions
	 * @return result-log
	 */
	@PluginVariant(variantLabel = "Merge activities", requiredParameterLabels = { 0, 4 })
	@UITopiaVariant(affiliation = "Humboldt", author = "Alex Sample", email = "alex.sample@mail.example")
	public static XLog mergeActivities(UIPluginContext context, XLog log,InstanceBorderDefinition gsInstanceBorderDef) {
		// gsInstanceBorderDef becomes the border definition of the GoldStandard configuration
		// only. In the other wrappers it is null and is passed to MergeActivitiesPlugin as such.
		return mergeActivities(context, log, null, null, null, gsInstanceBorderDef);
	}

	/**
	 * This methods executes the
	 * {@link MergeActivitiesPlugin#mergeActivities(UIPluginContext, XLog, Preferences, InstanceBorderDefinition, ClusterStatistics)}
	 * plugin with several preferences configurations. These configurations are
	 * stored in a list of type {@link Preferences}: <br>
	 * 
	 * 1. gold standard instance borders <br>
	 * 2. maxMergeDistance=1 <br>
	 * 3. maxMergeDistance=2 <br>
	 * 4. no maxMergeDistance
	 * 
	 * For each {@link Preferences} configuration the
	 * number of merged events is counted, on a per-task basis.
	 * 
	 * If a gold-standard log is given as input, the comparison to that log is
	 * made, again for each {@link Preferences}
	 * configuration {@link CompareEventLogsWithSubEventsPlugin#doComparison(UIPluginContext, XLog, XLog, boolean)}.
	 * 
	 * Behavioral profiles relations are calculated for the merged event logs,
	 * if a petrinet is given: they measure how often the relations of the
	 * process model match the relations of a behavioral profile of the merged
	 * log, and vice versa.
	 * 
	 * The statistics files are stored in the folder <code>resultFilePath</code>.
	 * 
	 * @param context
	 *            input, used to forward context information to the activity
	 *            merging algorithm
	 * @param log
	 *            input-log
	 * @param petriNet
	 * 			  additional input for process mining algorithms
	 * @param marking
	 * 			  additional input for process mining algorithms
	 * @param goldStandardLog
	 *            additional input for further evaluation of generated
	 *            statistics; see
	 *            {@link CompareEventLogsWithSubEventsPlugin#doComparison(UIPluginContext, XLog, XLog, boolean)}
	 * @param gsInstanceBorderDef
	 *            gold standard instance border definitions
	 * @param resultFilePath
	 *            destination of the result statistics
	 * @return result-log
	 */
	public static XLog mergeActivities(UIPluginContext context, XLog log, XLog goldStandardLog, 
			Petrinet petriNet, Marking marking, InstanceBorderDefinition gsInstanceBorderDef, String resultFilePath) {
		
		// Always true here, so the performance merge runs for every configuration.
		boolean doPerformanceAnalysis = true;
		long timer = System.currentTimeMillis();
		List<Preferences> prefList = new ArrayList<Preferences>();
		Preferences casePrefs = new Preferences();
		ActivityPerformanceStatistics performanceStat = new ActivityPerformanceStatistics();
		
		// 1. gold standard settings
		casePrefs.setSaveToDisk(true);
		casePrefs.setResultFilePath(resultFilePath);
		casePrefs.setKeepStartEvent(false);
		casePrefs.setSimulateMerge(true);
		casePrefs.setPrefName("GoldStandard");
		casePrefs.setLocalInstancesBordersUsed(true);
		casePrefs.setInstanceBorderDef(gsInstanceBorderDef);
		casePrefs.setOptimizeClusters(true);
		// Each entry is a clone because casePrefs keeps being changed below; settings not reset
		// carry over from earlier configurations, so SaveToDisk, KeepStartEvent=false and
		// OptimizeClusters=true hold for all four entries.
		prefList.add((Preferences) casePrefs.clone());
		
		// 2. max-merge-dist = 1, normal setting besides max-merge-dist
		casePrefs.setPrefName("max-dist=1 opt=no");
		casePrefs.setLocalInstancesBordersUsed(false);
		casePrefs.setInstanceBorderDef(new InstanceBorderDefinition());
		casePrefs.setMaxMergeDistance(1);
		prefList.add((Preferences) casePrefs.clone());		
		
		// 3. max-merge-dist = 2, normal setting besides max-merge-dist
		casePrefs.setPrefName("max-dist=2 opt=no");
		casePrefs.setMaxMergeDistance(-1);
		casePrefs.setInstanceBorderDef(new InstanceBorderDefinition());
		// Only the distance and the name differ from configuration 2.
		casePrefs.setMaxMergeDistance(2);
		prefList.add((Preferences) casePrefs.clone());		

		// 4. without matching instance borders
		casePrefs.setPrefName("no-instanceborder opt=no");
		// Per the method's own list, configuration 4 has no max merge distance; -1 is the value
		// set for that case.
		casePrefs.setMaxMergeDistance(-1);
		casePrefs.setInstanceBorderDef(new InstanceBorderDefinition());
		prefList.add((Preferences) casePrefs.clone());	
		
		// init relation types
		relationTypes = new HashMap<RelSetType, String>();
		relationTypes.put(RelSetType.Interleaving, "Interleaving");
		relationTypes.put(RelSetType.ReverseOrder, "ReverseOrder");
		relationTypes.put(RelSetType.Exclusive, "Exclusive");
		
		// One step for the merge, plus one each for the gold standard comparison and the
		// conformance analysis when those inputs are given.
		int progressFactor = 1;
		if (goldStandardLog != null) progressFactor ++;
		if (petriNet != null) progressFactor ++;
		int numberOfMergingConfigurations = prefList.size();
		context.getProgress().setMinimum(0);
		// Example: with a gold standard log and a Petri net (factor 3), 4 configurations and a log
		// of 100 traces, the maximum is 3 * 4 * 100 * 2 = 2400. This method itself calls inc()
		// once per configuration plus once for each optional step.
		context.getProgress().setMaximum(progressFactor * numberOfMergingConfigurations * log.size() * 2);
		context.getProgress().setIndeterminate(false);
		// One timed step per configuration, started at startStep and ended at progress.inc.
		TimedProgress progress = new TimedProgress(numberOfMergingConfigurations);
		
		XLog mergedLog = null;
		BufferedWriter out = null;
		List<PrintWriter> openPrinters = new ArrayList<PrintWriter>();
		try {
			// Overwrites any earlier statistics.csv in the folder. If opening fails, the
			// IOException is caught below and null is returned.
			out = new BufferedWriter(new FileWriter(resultFilePath + "/statistics.csv"));
			// write statistic file header
			writeStatisticFileHeader(out, (goldStandardLog != null), 
					(petriNet != null));
			for (Preferences prefs : prefList) {
				progress.startStep();
				// set preferences -> cluster statistics
				ClusterStatistics clusterStatistics = new ClusterStatistics();
				// The list entries were cloned with SimulateMerge=true, so it is switched off here
				// for the real merge. The same prefs object is flipped again before the gold
				// standard and performance runs, so each run must set this flag itself.
				prefs.setSimulateMerge(false);
				// run plugin
				mergedLog = MergeActivitiesPlugin.mergeActivities(context, log, prefs, prefs.getInstanceBorderDef(), clusterStatistics);
				context.getProgress().inc();
				// Preference fields go through out.write unchanged, while numeric statistics go
				// through writeOut. Column order must match writeStatisticFileHeader.
				out.write(prefs.getPrefName() + ";");
				out.write(prefs.isOptimizeClusters() + ";");
				out.write(prefs.isLocalInstancesBordersUsed() + ";");
				out.write(prefs.isMergeEventsFromSameSource() + ";");
				out.write(prefs.isMergeEventsFromSameSourceAndResource() + ";");
				out.write(prefs.isMergeEventsFromDifferentResources() + ";");
				out.write(prefs.getMaxClusterSize() + ";");
				out.write(prefs.getMaxMergeDistance() + ";");
				writeOut(out, clusterStatistics.getAvgClusterSize() + ";");
				writeOut(out, clusterStatistics.getMinSize() + ";");
				writeOut(out, clusterStatistics.getLowerQuartile() + ";");
				writeOut(out, clusterStatistics.getMedian() + ";");
				writeOut(out, clusterStatistics.getUpperQuartile() + ";");
				writeOut(out, clusterStatistics.getMaxSize() + ";");
				// compare with gold standard log
				if (goldStandardLog != null) {
					prefs.setSimulateMerge(true);
					// The same clusterStatistics object is reused, but its values for this row
					// have already been written above.
					XLog simMergedLog = MergeActivitiesPlugin.mergeActivities(context, log, prefs, prefs.getInstanceBorderDef(), clusterStatistics);
					Comparison goldStandardComp = CompareEventLogsWithSubEventsPlugin.doComparison(context, 
										simMergedLog, goldStandardLog, true);
					int correctTraces = goldStandardComp.getNumOfEqualSubObjects();
					// Incorrect traces are counted against the size of the simulated merged log,
					// so correct plus incorrect equals that size.
					int incorrectTraces = simMergedLog.size() - goldStandardComp.getNumOfEqualSubObjects();
					int correctEvents = goldStandardComp.getNumOfEqualSubSubObjects();
					int incorrectEvents = goldStandardComp.getNumOfUnEqualSubSubObjects();
					NumberFormat nf = NumberFormat.getPercentInstance();
					writeOut(out, correctTraces + ";");
					writeOut(out, incorrectTraces + ";");
					// Double division: 80 correct of 100 gives 0.8, formatted as "80%" in the
					// default locale. If there are no traces the quota is NaN instead of an
					// exception.
					writeOut(out, nf.format((double)correctTraces / (correctTraces + incorrectTraces)) + ";");
					writeOut(out, correctEvents + ";");
					writeOut(out, incorrectEvents + ";");
					writeOut(out, nf.format((double)correctEvents / (correctEvents + incorrectEvents)) + ";");
					context.getProgress().inc();
				}
				// calculate and compare behavioral profiles with original model
				if (petriNet != null) {
					// No newline, so the next console output continues on the same line.
					System.out.print("calculating behavioral profiles...");
					ConformanceAnalysis conformanceAnalysis = BPConformanceAnalysis.instance().doConformanceAnalysis(mergedLog, petriNet, marking);
					ArrayList<Double> constRelBPCValues = new ArrayList<Double>();
					ArrayList<Double> modelRelBPCValues = new ArrayList<Double>();
					ArrayList<Double> constRelCooccCValues = new ArrayList<Double>();
					ArrayList<Double> modelRelCooccCValues = new ArrayList<Double>();
					ArrayList<Double> constRelCValues = new ArrayList<Double>();
					ArrayList<Double> modelRelCValues = new ArrayList<Double>();
					// The order of this list fixes the column order. It must stay
					// Constraint-Overall, Constraint-BPC, Constraint-Co-occurrence, Model-Overall,
					// Model-BPC, Model-Co-occurrence to match the header.
					ArrayList<ArrayList<Double>> conformanceValues = new ArrayList<ArrayList<Double>>();
					conformanceValues.add(constRelCValues);
					conformanceValues.add(constRelBPCValues);
					conformanceValues.add(constRelCooccCValues);
					conformanceValues.add(modelRelCValues);
					conformanceValues.add(modelRelBPCValues);
					conformanceValues.add(modelRelCooccCValues);
					
					// One task per analysed trace; all six lists get one value per task, so they
					// have equal length.
					for (ConformanceAnalysis.TraceAnalysisTask traceAnalysisTask : conformanceAnalysis.getAnalysisTasks()) {
						constRelBPCValues.add((double) traceAnalysisTask.getConstraintRelativeBehaviouralProfileConformance());
						modelRelBPCValues.add((double) traceAnalysisTask.getModelRelativeBehaviouralProfileConformance());
						constRelCooccCValues.add((double) traceAnalysisTask.getConstraintRelativeCooccurrenceConformance());
						modelRelCooccCValues.add((double) traceAnalysisTask.getModelRelativeCooccurrenceConformance());
						constRelCValues.add((double) traceAnalysisTask.getConstraintRelativeConformance());
						modelRelCValues.add((double) traceAnalysisTask.getModelRelativeConformance());
					}
					/**
					 * averages of all conformance values first,
					 * then the full statistics of each
					 */
					for (ArrayList<Double> confValues : conformanceValues) {
						BasicStatistics bpConfStatistics = new BasicStatistics(confValues);
						bpConfStatistics.calculateStatistics();
						writeOut(out, bpConfStatistics.getAverage() + ";");
					}
					for (ArrayList<Double> confValues : conformanceValues) {
						BasicStatistics bpConfStatistics = new BasicStatistics(confValues);
						bpConfStatistics.calculateStatistics();
						writeOut(out, bpConfStatistics.getAverage() + ";");
						writeOut(out, bpConfStatistics.getMinimum() + ";");
						writeOut(out, bpConfStatistics.getLowerQuartile() + ";");
						writeOut(out, bpConfStatistics.getMedian() + ";");
						writeOut(out, bpConfStatistics.getUpperQuartile() + ";");
						writeOut(out, bpConfStatistics.getMaximum() + ";");
					}
					
					/**
					 * calculate number of Interleaving, Exclusive and ReverseOrder relations
					 * for each trace of the merged log
					 */
					HashMap<RelSetType, Integer> numOfRelationAllLogs = new HashMap<RelSetType, Integer>();
					HashMap<RelSetType, ArrayList<Double>> numOfRelationPerLog = new HashMap<RelSetType, ArrayList<Double>>();
					HashMap<RelSetType, PrintWriter> relationPrinter = new HashMap<RelSetType, PrintWriter>();
					// Relation files sit in one folder shared by all configurations. PrintWriter
					// truncates existing files, so after the run they hold the relations of the
					// last configuration that reached this point.
					File logRelDir = new File(resultFilePath + "/logrelations");
					if (!(logRelDir.exists())) {
						logRelDir.mkdir();
					}
					for (RelSetType relationType : relationTypes.keySet()) {
						numOfRelationAllLogs.put(relationType, new Integer(0));
						numOfRelationPerLog.put(relationType, new ArrayList<Double>());
						// Opening a writer may throw FileNotFoundException, which ends the whole
						// loop through the outer catch.
						relationPrinter.put(relationType, new PrintWriter(logRelDir + "/" + relationTypes.get(relationType) + ".txt"));
						openPrinters.add(relationPrinter.get(relationType));
					}
					for (ConformanceAnalysis.TraceAnalysisTask traceAnalysisTask : conformanceAnalysis.getAnalysisTasks()) {
						BehaviouralProfile<Trace, LabelEntity> profile  = traceAnalysisTask.getTraceProfile();
						// Every type requested from relationTypes is read from this map below
						// without a null check.
						HashMap<RelSetType, HashSet<String>> relations = profile.getRelationsByType(relationTypes.keySet()); 
						HashMap<RelSetType, PrintWriter> relCasePrinter = new HashMap<RelSetType, PrintWriter>();
						// The case id becomes part of a file name, one file per case and relation
						// type.
						String caseId = profile.getModel().getId();
						for (RelSetType relationType : relationTypes.keySet()) {
							relCasePrinter.put(relationType, 
									new PrintWriter(logRelDir + "/" + caseId + "_" + relationTypes.get(relationType) + ".txt"));
							numOfRelationAllLogs.put(relationType, 
									numOfRelationAllLogs.get(relationType) + relations.get(relationType).size());
							// Counts are stored as doubles for BasicStatistics.
							numOfRelationPerLog.get(relationType).add((double)relations.get(relationType).size());
							relationPrinter.get(relationType).println(caseId + ";" + relations.get(relationType).size());
							relCasePrinter.get(relationType).println(relations.get(relationType));
							relCasePrinter.get(relationType).flush();
							// Per-case writers are closed straight away; only the three summary
							// writers stay open until all traces are done.
							relCasePrinter.get(relationType).close();
						}
					}
					for (RelSetType relationType : relationTypes.keySet()) {
						BasicStatistics relStatistics = new BasicStatistics(numOfRelationPerLog.get(relationType));
						// Columns are the total over all traces, then min, quartiles, median, max
						// and average of the per-trace counts, in the order written by the header
						// loop.
						writeOut(out, numOfRelationAllLogs.get(relationType) + ";");
						writeOut(out, relStatistics.getMinimum() + ";");
						writeOut(out, relStatistics.getLowerQuartile() + ";");
						writeOut(out, relStatistics.getMedian() + ";");
						writeOut(out, relStatistics.getUpperQuartile() + ";");
						writeOut(out, relStatistics.getMaximum() + ";");
						writeOut(out, relStatistics.getAverage() + ";");
						relationPrinter.get(relationType).flush();
						relationPrinter.get(relationType).close();
					}
					
					context.getProgress().inc();
				}
				
				// calculate performance metrics on a per-task level
				if (doPerformanceAnalysis) {
					// Third merge per configuration, with start events kept, so timestamps are
					// taken from a log that still contains them. It is keyed by event name and
					// preference name.
					prefs.setSimulateMerge(false);
					prefs.setKeepStartEvent(true);
					XLog mergedLogStartEvents = MergeActivitiesPlugin.mergeActivities(context, log, prefs, prefs.getInstanceBorderDef(), clusterStatistics);
					for (XTrace xTrace : mergedLogStartEvents) {
						for (XEvent xEvent : xTrace) {
							performanceStat.addTimeStamp(XConceptExtension.instance().extractName(xEvent), 
									prefs.getPrefName(),
									XTimeExtension.instance().extractTimestamp(xEvent));
						}
					}					
				}
				// write line in statistics.csv
				out.write("\n");
				progress.inc(context);
			}
			out.flush();
			out.close();
			// Written only once, after all configurations have contributed timestamps.
			performanceStat.writeToFile(new File(resultFilePath + "/PerformaceStatistics.xls"));
			// Reached only when the loop finishes without an exception.
			BPConformanceAnalysis.instance().clean();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			for (PrintWriter printer : openPrinters) {
				printer.close();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		timer = System.currentTimeMillis() - timer;
		// Integer division truncates: 2999 ms prints as 2 seconds.
		System.out.println("Completed in " + timer / 1000 + " seconds");
		
		// Holds the merged log of the last configuration that completed, or null if the first
		// merge never returned.
		return mergedLog;
	}
	
	/**
	 * Writes an output string to the output stream <code>out</code>. In this
	 * method all occurrences of "." are replaced by ",".
	 * 
	 * @param out
	 * 		output steam
	 * @param output
	 * 		string to be written
	 * @throws IOException
	 */
	private static void writeOut(BufferedWriter out, String output) throws IOException {
		// The dot is escaped because replaceAll takes a regular expression; an unescaped "." would
		// replace every character. Example: "2.5;" becomes "2,5;".
		out.write(output.replaceAll("\\.", ","));
	}

	/**
	 * Writes a header line into the output stream <code>out</code>.
	 * 
	 * @param out
	 * 		output stream
	 * @param useGoldStandard
	 *      add gs-events and gs-trace-coverage
	 * @param usePetrinet
	 * 		will behavioral profiles on the log be calculated?
	 * 
	 * @throws IOException
	 * 		throws the exception when passed on from the output stream 
	 * 		<code>out</code>.
	 */
	private static void writeStatisticFileHeader(BufferedWriter out, boolean useGoldStandard, boolean usePetrinet) throws IOException {
		
		// Each column ends with ";", as each data value does. Column order must follow the writes
		// in the configuration loop.
		out.write("prefName;optimizeClusters;localInstanceBorders;" + 
				"mergeEventsFromSameSource;mergeEventsFromSameSourceAndResource;mergeEventsFromDifferentResources;" + 
				"maxClusterSize;maxMergeDistance;" +
				"Avg#MergedEventsOneTask;min#MergedEventsOneTask;1Q#MergedEventsOneTask;" + 
					"med#MergedEventsOneTask;3Q#MergedEventsOneTask;max#MergedEventsOneTask;");
				
		// Same condition as the comparison block in the loop, so header and rows have the same
		// number of columns.
		if (useGoldStandard) {
			out.write("CorrectTraces;IncorrectTraces;CorrectTraceQuota;" + 
					"CorrectEvents;IncorrectEvents;CorrectEventQuota;");
		}
		
		// Same condition as the conformance block in the loop; relationTypes must already be
		// filled.
		if (usePetrinet) {
			// get the average of the BP conformance checking values
			out.write("Avg#Constraint-RelOverall;Avg#Constraint-RelBPC;Avg#Constraint-RelCo-occurrence;" +
						"Avg#Model-RelOverall;Avg#Model-RelBPC;Avg#Model-RelCo-occurrence;");
			// get statistics
			out.write("Avg#Constraint-RelOverall;min#Constraint-RelOverall;1Q#Constraint-RelOverall;med#Constraint-RelOverall;" +
						"3Q#Constraint-RelOverall;max#Constraint-RelOverall;" +
						"Avg#Constraint-RelBPC;min#Constraint-RelBPC;1Q#Constraint-RelBPC;med#Constraint-RelBPC;" +
						"3Q#Constraint-RelBPC;max#Constraint-RelBPC;" +
						"Avg#Constraint-RelCo-occurrence;min#Constraint-RelCo-occurrence;1Q#Constraint-RelCo-occurrence;" +
						"med#Constraint-RelCo-occurrence;3Q#Constraint-RelCo-occurrence;max#Constraint-RelCo-occurrence;" +
						"Avg#Model-RelOverall;min#Model-RelOverall;1Q#Model-RelOverall;med#Model-RelOverall;" + 
						"3Q#Model-RelOverall;max#Model-RelOverall;" +
						"Avg#Model-RelBPC;min#Model-RelBPC;1Q#Model-RelBPC;med#Model-RelBPC;" + 
						"3Q#Model-RelBPC;max#Model-RelBPC;" + 
						"Avg#Model-RelCo-occurrence;min#Model-RelCo-occurrence;1Q#Model-RelCo-occurrence;" +
						"med#Model-RelCo-occurrence;3Q#Model-RelCo-occurrence;max#Model-RelCo-occurrence;");
			// get statistics for relations
			for (RelSetType relationType : relationTypes.keySet()) {
				out.write("#" + relationTypes.get(relationType) + ";");
				out.write("min#" + relationTypes.get(relationType) + ";");
				out.write("1Q#" + relationTypes.get(relationType) + ";");
				out.write("med#" + relationTypes.get(relationType) + ";");
				out.write("3Q#" + relationTypes.get(relationType) + ";");
				out.write("max#" + relationTypes.get(relationType) + ";");
				out.write("Avg#" + relationTypes.get(relationType) + ";");
			}
		}
		
		// Data rows end with a newline after their last ";" in the same way.
		out.write("\n");
	}
}
