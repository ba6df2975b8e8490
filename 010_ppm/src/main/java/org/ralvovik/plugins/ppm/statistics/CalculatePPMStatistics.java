/*
 * Computes per-case statistics from a process-modeling log and writes them to a
 * semicolon-separated CSV file. In the log, each trace is one modeling session and each event is
 * one editing operation with a name such as CREATE_ACTIVITY or MOVE_XOR. The plugin entry
 * calculate walks the log and records each trace ID and its PROCESS attribute in models and task.
 * For each trace it runs calculateFitStatistics, which fills per-key maps with progress,
 * layout-distance, chunk-overlap, pause, alteration and order-difference figures. exportToCsv then
 * asks for a file and writes one row per recorded ID in log order, with a comma as the decimal
 * separator. Further helpers put activity counts, aspect- and flow-orientedness and
 * between-element measures into maps of the same kind, and every statistic map is an instance
 * field keyed by trace ID.
 */
package org.ralvovik.plugins.ppm.statistics;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.deckfour.xes.model.XAttributeLiteral;
import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.plugins.ppm.ExportPPMCharts;
import org.ralvovik.plugins.ppm.ppmchart.model.BPMNModel;
import org.ralvovik.plugins.ppm.ppmchart.model.ChunkModel;
import org.ralvovik.plugins.ppm.ppmchart.model.ChunkModelElement;
import org.ralvovik.plugins.ppm.ppmchart.model.DurationModel;
import org.ralvovik.plugins.ppm.statistics.ordermodel.OrderModel;
import org.ralvovik.plugins.simplelogoperations.XLogFunctions;

public class CalculatePPMStatistics {

	/**
	 * Weights used by getAspectDistance. A different operation type (the text before the first
	 * underscore) adds 5, and a different element type adds 1, so a change of operation always
	 * outweighs a change of element.
	 */
	private final static int OPERATION_TYPE = 5;
	private final static int ELEMENT_TYPE = 1;
	/**
	 * Number of earlier events of interest kept as benchmarks in calculateAspectOrientedness; with
	 * 1, each event is compared only with the event of interest just before it.
	 */
	private final static int LOOKBACK_WINDOW = 1;
	private final static boolean SIMUL_OPERATIONS_IS_ONE = false;
	
	private final static String ACT_SIZE_HEIGHT = "activity_size_height";
	private final static String ACT_SIZE_WIDTH = "activity_size_width";
	private final static String DISP_HEIGHT = "display_resolution_height";
	private final static String DISP_WIDTH = "display_resolution_width";
	private final static String DURATION = "durationInSeconds";
	private final static String EXP_WF_DUR = "experimental workflow activity duration";
	private final static String MODEL_ACT = "How many activities did all these models have on average?";
	private final static String YEARS_BPMN = "How many months ago did you start using BPMN? (The first version of BPMN stems from May 2004, i.e. 60 months until May 2009)";
	private final static String MODELS_ANALYSED = "How many process models have you analyzed or read within the last 12 months? (A year has about 250 work days. In case you read one model per day, this would sum up to 250 models per year)";
	private final static String MODELS_CREATED = "How many process models have you created or edited within the last 12 months?";
	private final static String FORMAL_TRAINING = "How many work days of formal training on process modeling have you received within the last 12 months? (This includes e.g. university lectures, certification courses, training courses. 15 weeks of a 90 minutes university lecture is roughly 3 work days)_duration";
	private final static String SELF_EDUCATION = "How many work days of self education have you made within the last 12 months? (This includes e.g. learning-by-doing, learning-on-the-fly, self-study of textbooks or specifications) _duration";
	private final static String YEARS_MODEL = "How many years ago did you start process modeling?";
	private final static String MENTAL_EFFORT1 = "How would you assess the mental effort for completing the first modeling task?";
	private final static String MENTAL_EFFORT2 = "How would you assess the mental effort for completing the second modeling task?";
	private final static String KNOW_PREFLIGHT = "I am familiar with Pre-Flight Processes.";
	private final static String KNOW_MORTGAGE = "I am very familiar with mortgage processes.";
	private final static String EXPERT = "I consider myself being a process modeling expert.";
	private final static String RELIEF_SATISFACTION = "I feel relief rather than satisfaction after completing a task that required a lot of mental effort.";
	private final static String COMPETENT_USE_BPMN = "I feel very competent in using the BPMN for process modeling.";
	private final static String COMPETENT_GET_BPMN = "I feel very confident in understanding process models created with the BPMN.";
	private final static String LIKE_DELIBERATING = "I find satisfaction in deliberating hard and for long hours.";
	private final static String LIKE_LITTLE_THOUGHT = "I like tasks that require little thought once I&apos;ve learned them.";
	private final static String LIKE_LOT_THINKING = "I like to have the responsibility of handling a situation that requires a lot of thinking.";
	private final static String THINK_LESS = "I only think as hard as I have to.";
	private final static String LIKE_PUZZLES = "I prefer my Iife to be filled with puzzles that I must solve.";
	private final static String LIKE_SMALL_PROJECTS = "I prefer to think about small, daily projects to long-term ones.";
	private final static String LIKE_NOVELTY = "I really enjoy a task that involves coming up with new solutions to problems.";
	private final static String AVOID_THINKING = "I try to anticipate and avoid situations where there is likely chance I will have to think in depth about something.";
	private final static String USUALLY_DELIBERATE = "I usually end up deliberating about issues even when they do not affect me personally.";
	private final static String LIKE_INTELLECTUAL = "I would prefer a task that is intellectual, difficult, and important to one that is somewhat important but does not require much thought.";
	private final static String LIKE_COMPLEXITY = "I would prefer complex to simple problems.";
	private final static String PREFER_LITTLE_THOUGHT = "I would rather do something that requires little thought than something that is sure to challenge my thinking abilities.";
	private final static String HOW_IS_UNIMPORTANT = "It&apos;s enough for me that something gets the job done; I don&apos;t care how or why it works.";
	private final static String NOT_LIKE_NOVERLTY = "Learning new ways to think doesn&apos;t excite me very much.";
	private final static String FAMILIAR_BPMN = "Overall, I am very familiar with the BPMN.";
	private final static String OTHER_TECHNIQUES = "Please specify further modeling techniques you are familiar with (e.g. BPMN, Petri nets). If those techniques are closely associated to tools (e.g., Mavim, BizzDesigner), please specify those tools.";
	private final static String MOST_FAMILIAR_TECHNIQUE = "Please specify the modeling technique you are most familiar with (e.g. BPMN, Petri nets). If that technique is closely associated to a modeling tool (e.g., Mavim, BizzDesigner), please specify that tool.";
	private final static String THOUGHT_TO_TOP = "The idea of relying on thought to make my way to the top appeals to me.";
	private final static String LIKE_ABSTRACTION = "The notion of thinking abstractly is appealing to me.";
	private final static String NOT_LIKE_THINKING = "Thinking is not my idea of fun.";
	private final static String CURRENT_PROFESSION = "What is your current profession (e.g., student, consultant)?";
	private final static String WF_CONFIG_ID = "workflow_configuration_id";
	
	/**
	 * Static, so every instance shares it; each constructor applies the same settings again, and
	 * format depends on them.
	 */
	private static NumberFormat dblformat = NumberFormat.getNumberInstance(); 
	
	/**
	 * Trace IDs in log order, one per trace; exportToCsv writes one row per entry, so a duplicate
	 * ID gives two rows showing the same per-key values.
	 */
	private ArrayList<String> models = new ArrayList<String>();
	/**
	 * Trace ID to the literal PROCESS attribute of the trace, or an empty string when the trace
	 * has none.
	 */
	private HashMap<String,String> task = new HashMap<String,String>();
	private CountHashMap act_size_height = new CountHashMap();
	private CountHashMap act_size_width = new CountHashMap();
	private CountHashMap disp_height = new CountHashMap();
	private CountHashMap disp_width = new CountHashMap();
	private CountHashMap duration = new CountHashMap();
	private CountHashMap exp_wf_dur = new CountHashMap();
	private CountHashMap model_act = new CountHashMap();
	private CountHashMap years_bpmn = new CountHashMap();
	private CountHashMap models_analysed = new CountHashMap();
	private CountHashMap models_created = new CountHashMap();
	private CountHashMap formal_training = new CountHashMap();
	private CountHashMap self_education = new CountHashMap();
	private CountHashMap years_model = new CountHashMap();
	private HashMap<String,String> mental_effort1 = new HashMap<String,String>();
	private HashMap<String,String> mental_effort2 = new HashMap<String,String>();
	private HashMap<String,String> know_preflight = new HashMap<String,String>();
	private HashMap<String,String> know_mortgage = new HashMap<String,String>();
	private HashMap<String,String> expert = new HashMap<String,String>();
	private HashMap<String,String> relief_satisfaction = new HashMap<String,String>();
	private HashMap<String,String> competent_use_bpmn = new HashMap<String,String>();
	private HashMap<String,String> competent_get_bpmn = new HashMap<String,String>();
	private HashMap<String,String> like_deliberating = new HashMap<String,String>();
	private HashMap<String,String> like_little_thought = new HashMap<String,String>();
	private HashMap<String,String> like_lot_thinking = new HashMap<String,String>();
	private HashMap<String,String> think_less = new HashMap<String,String>();
	private HashMap<String,String> like_puzzles = new HashMap<String,String>();
	private HashMap<String,String> like_small_projects = new HashMap<String,String>();
	private HashMap<String,String> like_noverlty = new HashMap<String,String>();
	private HashMap<String,String> avoid_thinking = new HashMap<String,String>();
	private HashMap<String,String> usually_deliberate = new HashMap<String,String>();
	private HashMap<String,String> like_intellectual = new HashMap<String,String>();
	private HashMap<String,String> like_complexity = new HashMap<String,String>();
	private HashMap<String,String> prefer_little_thought = new HashMap<String,String>();
	private HashMap<String,String> how_is_unimportant = new HashMap<String,String>();
	private HashMap<String,String> not_like_noverlty = new HashMap<String,String>();
	private HashMap<String,String> familiar_bpmn = new HashMap<String,String>();
	private HashMap<String,String> other_techniques = new HashMap<String,String>();
	private HashMap<String,String> most_familiar_technique = new HashMap<String,String>();
	private HashMap<String,String> thought_to_top = new HashMap<String,String>();
	private HashMap<String,String> like_abstraction = new HashMap<String,String>();
	private HashMap<String,String> not_like_thinking = new HashMap<String,String>();
	private HashMap<String,String> current_profession = new HashMap<String,String>();
	private HashMap<String,String> wf_config_id = new HashMap<String,String>();
	
	/**
	 * Per-trace results of calculateAspectOrientedness and calculateFlowOrientedness, read back by
	 * the matching write methods.
	 */
	private DoubleHashMap aspect_orientedness = new DoubleHashMap();
	private DoubleHashMap flow_orientedness = new DoubleHashMap();
	/**
	 * Unlike the other maps these are keyed by element id, not trace id, and register fills them
	 * across all traces, so coordinates of an id seen in an earlier trace stay available.
	 */
	private DoubleHashMap x_values = new DoubleHashMap();
	private DoubleHashMap y_values = new DoubleHashMap();
	
	/**
	 * Per-trace counts of each operation kind. getNumMap selects the map for an event name, and
	 * numCreate, numMove, numDelete and numRename add them up.
	 */
	private CountHashMap num_create_activity = new CountHashMap();
	private CountHashMap num_create_and = new CountHashMap();
	private CountHashMap num_create_xor = new CountHashMap();
	private CountHashMap num_create_start_event = new CountHashMap();
	private CountHashMap num_create_end_event = new CountHashMap();
	private CountHashMap num_create_edge = new CountHashMap();
	private CountHashMap num_create_edge_bendpoint = new CountHashMap();
	
	private CountHashMap num_move_activity = new CountHashMap();
	private CountHashMap num_move_and = new CountHashMap();
	private CountHashMap num_move_xor = new CountHashMap();
	private CountHashMap num_move_start_event = new CountHashMap();
	private CountHashMap num_move_end_event = new CountHashMap();
	private CountHashMap num_move_edge_bendpoint = new CountHashMap();
	private CountHashMap num_move_edge_label = new CountHashMap();
	
	private CountHashMap num_delete_activity = new CountHashMap();
	private CountHashMap num_delete_and = new CountHashMap();
	private CountHashMap num_delete_xor = new CountHashMap();
	private CountHashMap num_delete_start_event = new CountHashMap();
	private CountHashMap num_delete_end_event = new CountHashMap();
	private CountHashMap num_delete_edge = new CountHashMap();
	private CountHashMap num_delete_edge_bendpoint = new CountHashMap();
	
	private CountHashMap num_reconnect_edge = new CountHashMap();
	
	private CountHashMap num_name_activity = new CountHashMap();
	private CountHashMap num_name_edge = new CountHashMap();
	private CountHashMap num_rename_activity = new CountHashMap();
	private CountHashMap num_rename_edge = new CountHashMap();
	
	private CountHashMap num_create_activity_before_create_end_inclgw = new CountHashMap();
	private CountHashMap num_create_activity_before_create_end_exclgw = new CountHashMap();
	private CountHashMap num_create_before_create_end_inclgw = new CountHashMap();
	private CountHashMap num_create_before_create_end_exclgw = new CountHashMap();
	private CountHashMap num_move_activity_before_create_end_inclgw = new CountHashMap();
	private CountHashMap num_move_activity_before_create_end_exclgw = new CountHashMap();
	private CountHashMap num_move_activity_before_last_update_end_inclgw = new CountHashMap();
	private CountHashMap num_move_activity_before_last_update_end_exclgw = new CountHashMap();
	
	private CountHashMap num_element_with_moves = new CountHashMap();
	private DoubleHashMap avg_num_move_move_element = new DoubleHashMap();
	private CountHashMap max_num_move_move_element = new CountHashMap();
	private DoubleHashMap avg_num_update_one_element = new DoubleHashMap();
	private CountHashMap max_num_update_one_element = new CountHashMap();
	
	private DoubleHashMap avg_num_consecutive_create = new DoubleHashMap();
	private CountHashMap max_num_consecutive_create = new CountHashMap();
	private DoubleHashMap avg_num_consecutive_move = new DoubleHashMap();
	private CountHashMap max_num_consecutive_move = new CountHashMap();
	private DoubleHashMap avg_num_consecutive_delete = new DoubleHashMap();
	private CountHashMap max_num_consecutive_delete = new CountHashMap();
	
	private DoubleHashMap tot_time = new DoubleHashMap();
	private DoubleHashMap tot_create_time = new DoubleHashMap();
	private DoubleHashMap avg_gap = new DoubleHashMap();
	private DoubleHashMap max_gap = new DoubleHashMap();
	private CountHashMap num_gap5s = new CountHashMap();
	private CountHashMap num_gap10s = new CountHashMap();
	private CountHashMap num_gap15s = new CountHashMap();
	private CountHashMap num_gap20s = new CountHashMap();
	private CountHashMap num_gap25s = new CountHashMap();
	private CountHashMap num_gap30s = new CountHashMap();
	private CountHashMap num_gap31s = new CountHashMap();
	
	private DoubleHashMap avg_intermediate_update_gateway = new DoubleHashMap();
	private CountHashMap max_intermediate_update_gateway = new CountHashMap();
	
	private DoubleHashMap avg_intermediate_create_gateway = new DoubleHashMap();
	private CountHashMap max_intermediate_create_gateway = new CountHashMap();
	
	private DoubleHashMap avg_intermediate_create_block = new DoubleHashMap();
	private CountHashMap max_intermediate_create_block = new CountHashMap();
	
	private DoubleHashMap avg_intermediate_update = new DoubleHashMap();
	private CountHashMap max_intermediate_update = new CountHashMap();
	
	private DoubleHashMap avg_intermediate_create = new DoubleHashMap();
	private CountHashMap max_intermediate_create = new CountHashMap();
	
	private CountHashMap num_block_as_a_whole = new CountHashMap();
	private CountHashMap num_blocks_in_pieces = new CountHashMap();
	private CountHashMap max_simul_block = new CountHashMap();
	
	/**
	 * Filled by calculateBetweenStatistics and written, together with their averages, by
	 * writeBetweenStatistics.
	 */
	private CountHashMap num_elements_between_create_nodes = new CountHashMap();
	private CountHashMap num_ops_between_create_nodes = new CountHashMap();
	private CountHashMap num_elements_between_ops = new CountHashMap();
	private CountHashMap num_create_nodes = new CountHashMap();
	
	public CalculatePPMStatistics() {
		dblformat.setGroupingUsed(false); 
		dblformat.setMaximumFractionDigits(5); 
		dblformat.setRoundingMode(RoundingMode.HALF_UP); 
	}

	/**
	 * Sets the progress bar to one step per trace and computes the fit statistics trace by trace.
	 * It then exports the results and returns the same log object it received.
	 */
	@Plugin(name = "Calculate PPM Statistics", parameterLabels = {"PPM log"}, returnLabels = { "File in filesystem" }, returnTypes = {XLog.class}, userAccessible = true, help = "Calculates statistics from a PPM log")
	@UITopiaVariant(affiliation = "Ghent University", author = "Sam Modeler", email = "sam.modeler@mail.example", website = "http://www.modeler.example")
    public XLog calculate(PluginContext context, XLog log)
	{
		context.getProgress().setMinimum(0);
		context.getProgress().setMaximum(log.size());
		context.getProgress().setCaption("Analysing log...");
		context.getProgress().setIndeterminate(false);
		
		// Iteration order matters: models records keys in log order, and that order becomes the
		// row order of the CSV.
		for(XTrace trace : log) {
			String key = XLogFunctions.getID(trace);
			models.add(key);
			// If a PROCESS attribute is present it must be a literal attribute, because getString
			// casts it.
			task.put(key,this.getString(trace.getAttributes(),"PROCESS"));
			calculateFitStatistics(trace);
			context.getProgress().inc();
		}
		
		// exportToCsv returns either the chosen path or the text ERROR (when the dialog is
		// cancelled or writing fails), and that text is shown as is.
		String filename = exportToCsv();
        JOptionPane.showMessageDialog(null, "Statistics were written to "+ filename);
        return log;
	}
	
	/**
	 * Returns the literal value under key, or an empty string when the map lacks it; a present
	 * attribute of another type fails the cast with a ClassCastException.
	 */
	private String getString(XAttributeMap map, String key) {
		if(!map.containsKey(key))
			return "";
		return ((XAttributeLiteral)map.get(key)).getValue();
	}
	
	/**
	 * Counts each event whose name getNumMap recognizes, ignoring case, into the matching
	 * per-trace counter; other names are skipped because getNumMap returns null for them.
	 */
	private void calculateActivityStatistics(XTrace trace) {
		String key = XLogFunctions.getID(trace);
		for(XEvent event : trace) {
			String activity = XLogFunctions.getName(event);
			if(getNumMap(activity) != null)
				getNumMap(activity).incr(key);
		}
	}
	
	/**
	 * Averages the aspect distance of each event of interest after the first to the benchmark
	 * list. For example, CREATE_ACTIVITY, then MOVE_ACTIVITY, then MOVE_XOR gives distances 5 and
	 * 1, so the stored value is 6 / 2 = 3.
	 */
	private void calculateAspectOrientedness(XTrace trace) {
		String key = XLogFunctions.getID(trace);
		ArrayList<String> benchmarks = new ArrayList<String>();
		int numEvent = 0;
		for(XEvent event : trace) {
			String activity = XLogFunctions.getName(event);
			
			if(!isEventOfInterest(activity)) continue;
			
			// The first qualifying event only seeds the benchmarks, because there is nothing yet
			// to compare it with.
			if(benchmarks.isEmpty()) {
				benchmarks.add(activity);
				continue;
			}
			
			aspect_orientedness.add(key,getAspectDistance(activity,benchmarks));
			numEvent++;
			
			benchmarks.add(activity);
			// Keeps the list at LOOKBACK_WINDOW entries by dropping the oldest, so later events
			// are measured only against recent ones.
			if(benchmarks.size() > LOOKBACK_WINDOW)
				benchmarks.remove(0);
		}
		// numEvent counts only compared events, so when fewer than two events qualify it stays 0
		// and this division is by zero.
		aspect_orientedness.put(key, aspect_orientedness.get(key) / numEvent);
	}
	
	/**
	 * Returns the smallest weighted distance to any benchmark, so it is 0, 1, 5 or 6. The -1 start
	 * marks that no distance exists yet and is returned only for an empty list, which the caller
	 * never passes.
	 */
	private double getAspectDistance(String activity, ArrayList<String> benchmarks) {
		double minDistance = -1;
		for(String benchmark : benchmarks) {
			double distance = 0;
			if(!getOperationType(activity).equals(getOperationType(benchmark)))
				distance += OPERATION_TYPE;
			if(!getElementType(activity).equals(getElementType(benchmark)))
				distance += ELEMENT_TYPE;
			if(minDistance == -1 || distance < minDistance)
				minDistance = distance;
		}
		return minDistance;
	}
	
	/**
	 * Text before the first underscore, e.g. MOVE for MOVE_EDGE_BENDPOINT. Events reach here only
	 * after isEventOfInterest, and every suffix it accepts contains an underscore, so indexOf
	 * finds one.
	 */
	private String getOperationType(String activity) {
		return activity.substring(0,activity.indexOf("_"));
	}
	
	/**
	 * Everything after the first underscore, e.g. EDGE_BENDPOINT for MOVE_EDGE_BENDPOINT; a name
	 * with no underscore gives indexOf -1 and so returns the whole name.
	 */
	private String getElementType(String activity) {
		return activity.substring(activity.indexOf("_")+1);
	}
	
	/**
	 * Adds up the Euclidean distance between the positions of consecutive events of interest and
	 * prints each step and a summary line to standard output. The stored value is this total, not
	 * divided by the number of steps.
	 */
	private void calculateFlowOrientedness(XTrace trace) {
		String key = XLogFunctions.getID(trace);
		XEvent prevEvent = null;
		int numEvent = 0;
		for(XEvent event : trace) {
			String activity = XLogFunctions.getName(event);
			
			if(!isEventOfInterest(activity)) continue;
			
			// register runs before the distance is measured, so an event that carries its own
			// coordinates is located at its new position.
			register(event);
			if(prevEvent != null) {
				System.out.print (getFlowDistance(event,prevEvent)+" ");
				flow_orientedness.add(key,getFlowDistance(event,prevEvent));
				numEvent++;
			}
			prevEvent = event;
		}
		System.out.println(flow_orientedness.get(key)+"-"+this.numEvent(key)+"-"+numEvent);
		flow_orientedness.put(key, flow_orientedness.get(key));
	}
	
	/**
	 * Element id of the event from its id attribute, or an empty string when the attribute is
	 * absent.
	 */
	private String getId(XEvent event) {
		if(event.getAttributes().containsKey("id")) return XLogFunctions.getStringValue(event.getAttributes().get("id")); else return "";
	}
	
	/**
	 * Returns -1 when the event has no x attribute; register checks for x first, so it never
	 * stores this -1.
	 */
	private long getX(XEvent event) {
		if(event.getAttributes().containsKey("x")) return XLogFunctions.getLongValue(event.getAttributes().get("x")); else return -1;
	}
	
	private long getY(XEvent event) {
		if(event.getAttributes().containsKey("y")) return XLogFunctions.getLongValue(event.getAttributes().get("y")); else return -1;
	}
	
	/**
	 * Stores coordinates only when id, x and y are all present. A later event with the same id
	 * overwrites them, so lookups see the latest position.
	 */
	private void register(XEvent event) {
		XAttributeMap attMap = event.getAttributes();
		if(!attMap.containsKey("id") || !attMap.containsKey("x") || !attMap.containsKey("y")) return;
		x_values.put(getId(event),getX(event));
		y_values.put(getId(event),getY(event));
	}
	
	/**
	 * Position of an event on the x axis. If its id is registered, that x is used; for
	 * CREATE_EDGE, the midpoint of its source and target nodes; otherwise -1. Lookups of node ids
	 * go straight to x_values, and getFlowDistance catches a NullPointerException from any of
	 * them.
	 */
	private double getXValue(XEvent event) {
		if(x_values.containsKey(getId(event))) {
			return x_values.get(getId(event));
		}
		else if(XLogFunctions.getName(event).equals("CREATE_EDGE")) {
			double x1 = x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("source_node_id")));
			double x2 = x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("target_node_id")));
			return (x1+x2)/2.0;
		}
		else if(XLogFunctions.getName(event).equals("RECONNECT_EDGE")) {
			if(!event.getAttributes().containsKey("source_node_id"))
				return x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("target_node_id")));
			if(!event.getAttributes().containsKey("target_node_id"))
				return x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("source_node_id")));
			if(!event.getAttributes().containsKey("old_node_id")) {
				double x1 = x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("source_node_id")));
				double x2 = x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("target_node_id")));
				return (x1+x2)/2.0;
			}
			double x1 = x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("old_node_id")));
			double x2; 
			// Any old_node_type other than Source, in any letter case, pairs the old node with the
			// target.
			if(XLogFunctions.getStringValue(event.getAttributes().get("old_node_type")).equalsIgnoreCase("Source"))
				x2 = x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("source_node_id")));
			else
				x2 = x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("target_node_id")));
			return (x1+x2)/2.0;
		}
		else
			return -1.0;
	}
	
	/**
	 * Mirrors getXValue for the y axis; both must choose the same rule for an event, or the point
	 * would mix coordinates from different rules.
	 */
	private double getYValue(XEvent event) {
		if(y_values.containsKey(getId(event))) {
			return y_values.get(getId(event));
		}
		else if(XLogFunctions.getName(event).equals("CREATE_EDGE")) {
			double y1 = y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("source_node_id")));
			double y2 = y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("target_node_id")));
			return (y1+y2)/2.0;
		}
		else if(XLogFunctions.getName(event).equals("RECONNECT_EDGE")) {
			if(!event.getAttributes().containsKey("source_node_id"))
				return y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("target_node_id")));
			if(!event.getAttributes().containsKey("target_node_id"))
				return y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("source_node_id")));
			if(!event.getAttributes().containsKey("old_node_id")) {
				double y1 = y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("source_node_id")));
				double y2 = y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("target_node_id")));
				return (y1+y2)/2.0;
			}
			double y1 = y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("old_node_id")));
			double y2; 
			if(XLogFunctions.getStringValue(event.getAttributes().get("old_node_type")).equalsIgnoreCase("Source"))
				y2 = y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("source_node_id")));
			else
				y2 = y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("target_node_id")));
			return (y1+y2)/2.0;
		}
		else
			return -1.0;
	}
	
	/**
	 * Euclidean distance between two event positions, e.g. (0,0) to (30,40) gives 50. An event
	 * with no position takes -1 for both coordinates, and a NullPointerException during lookup is
	 * printed and the step counts as 0.
	 */
	private double getFlowDistance(XEvent event1, XEvent event2) {
		try {
			double x1 = getXValue(event1);
			double y1 = getYValue(event1);
			double x2 = getXValue(event2);
			double y2 = getYValue(event2);
			return Math.sqrt(Math.pow(x2-x1,2)+Math.pow(y2-y1,2));
		} catch(NullPointerException ex) {
			ex.printStackTrace();
			return 0.0;
		}
	}
	
	/**
	 * Sorts the create events by distance from the start, as given by a DurationModel of the
	 * converted trace. It then counts operations and sorted positions between consecutive node
	 * creations, and sorted positions between consecutive events of interest.
	 */
	private void calculateBetweenStatistics(XTrace trace) {
		String key = XLogFunctions.getID(trace);
		int prevEvent = -1;
		int prevCreateEvent = -1;
		int eventsToIgnore = 0;
		
		XEvent[] distances = null;
		try {
			DurationModel dm = DurationModel.getInstance(ExportPPMCharts.convertTrace(trace), "Distance from start");
			distances = new XEvent[trace.size()];
			
			int i = 0;
			for(XEvent event : trace) {
				if(!isCreate(XLogFunctions.getName(event))) continue;
				
				long dist = getDistance(dm,event);
				int j = i;
				// Insertion sort keyed on distance from the start. The strict comparison leaves
				// equal distances in trace order: creates at distances 5, 2, 9 end up ordered 2,
				// 5, 9.
				while(j > 0 && getDistance(dm,distances[j-1]) > dist) {
					distances[j] = distances[j-1];
					j = j-1;
				}
				distances[j] = event;
				i++;
			}
			dm = null;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		for(int i = 0; i < trace.size(); i++){
			XEvent event = trace.get(i);
			String activity = XLogFunctions.getName(event);
			
			// Ignored events between two node creations are counted so they can be taken out of
			// the raw index gap.
			if(!isEventOfInterest(activity)) {
				eventsToIgnore++;
				continue;
			}
			
			if(isCreate(activity) && isNode(activity)) {
				this.num_create_nodes.incr(key);
				if(prevCreateEvent > -1) {
					// Operations strictly between two node creations, not counting ignored events.
					// Creations at indices 2 and 7, with one ignored event between them, give 7 -
					// 2 - 1 - 1 = 3.
					num_ops_between_create_nodes.add(key,i-prevCreateEvent-eventsToIgnore-1);
					num_elements_between_create_nodes.add(key,elementsBetween(distances,trace,prevCreateEvent,i));
				}
				prevCreateEvent = i;
				// The ignore count restarts at each node creation, so it only covers the span
				// since the previous one.
				eventsToIgnore = 0;
			}
			
			// Each event of interest after the first adds the sorted-position gap to the previous
			// event of interest, whether or not either is a create.
			if(prevEvent > -1) {
				num_elements_between_ops.add(key,elementsBetween(distances,trace,prevEvent,i));
			}
			
			prevEvent = i;
		}
	}
	
	/**
	 * An event without an id gets Long.MAX_VALUE, so the sort puts it after every identified
	 * create.
	 */
	private long getDistance(DurationModel dm, XEvent event) {
		long dist = Long.MAX_VALUE;
		if(event.getAttributes().containsKey("id"))
			dist = dm.getDistanceValue(getId(event));
		return dist;
	}
	
	/**
	 * Number of sorted positions strictly between the two events: positions 1 and 4 give |1 - 4| -
	 * 1 = 2. Any exception, for example from a null or partly filled array, is printed and counts
	 * as 0.
	 */
	private int elementsBetween(XEvent[] distances, XTrace trace, int index1, int index2) {
		try {
		return Math.abs(find(distances,trace.get(index1)) - find(distances,trace.get(index2))) - 1;
		} catch(Exception ex) {
			ex.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Linear search by element id that returns the first match, so events sharing an id map to the
	 * same position. It returns -1 only after scanning a fully filled array; reaching an unfilled
	 * slot throws and is caught by the caller.
	 */
	private int find(XEvent[] distances, XEvent event) {
		for(int i = 0; i < distances.length; i++) {
			if(getId(distances[i]).equals(getId(event)))
				return i;
		}
		return -1;
	}

	/**
	 * Per-trace results of calculateFitStatistics, written in this order by writeFitStatistics.
	 */
	private DoubleHashMap avg_progress = new DoubleHashMap();
	private DoubleHashMap stddev_progress = new DoubleHashMap();
	private DoubleHashMap avg_distance = new DoubleHashMap();
	private DoubleHashMap max_distance = new DoubleHashMap();
	private DoubleHashMap avg_overlap = new DoubleHashMap();
	private DoubleHashMap max_overlap = new DoubleHashMap();
	private CountHashMap num_pauses = new CountHashMap();
	private CountHashMap num_deletes = new CountHashMap();
	private CountHashMap num_moves = new CountHashMap();
	private CountHashMap num_reconnects = new CountHashMap();
	private CountHashMap num_alterations = new CountHashMap();
	private CountHashMap difference = new CountHashMap();
	
	/**
	 * One pass over events of interest does several jobs. It bins operations into three-minute
	 * slots, collects layout distances and time gaps between consecutive operations, and counts
	 * reconnects, deletes and moves. Afterwards it adds chunk overlap, the pause count and the
	 * order difference.
	 */
	private void calculateFitStatistics(XTrace trace) {
		String key = XLogFunctions.getID(trace);
		int numOperations = 0;
		XLog traceLog = ExportPPMCharts.convertTrace(trace);
		
		// Progress
		long timeOfFirstOperation = -1;
		// This uses the last event of the whole trace, whether or not it is of interest. An empty
		// trace gives 0, and every event needs a timestamp.
		long timeOfLastOperation = trace.isEmpty() ? 0 : XLogFunctions.getTime(trace.get(trace.size()-1)).getTime();
		// 180000 milliseconds per slot.
		double numMillisInTimeSlot = 3 * 60 * 1000;	// Eg. 3 minutes
		int numTimeSlots = 0;
		double[] timeSlots = new double[0];
		
		// Distance
		BPMNModel distanceModel = new BPMNModel(traceLog,true,false,true);
		// The Math.max guard stops an empty trace from asking for a negative length. One fewer
		// entry than events is enough, since only events after the first event of interest add a
		// value, and distCounter marks how many are filled.
		double[] distances = new double[Math.max(0, trace.size()-1)];
		int distCounter = 0;
		
		// Gaps
		double[] gaps = new double[Math.max(0, trace.size()-1)];
		int gapCounter = 0;
		
		XEvent prevEvent = null;
		for(XEvent event : trace) {
			String activity = XLogFunctions.getName(event);
			
			if(!isEventOfInterest(activity)) continue;
			
			long timeOfOperation = XLogFunctions.getTime(event).getTime();
			
			// Number of time slots
			if(timeOfFirstOperation == -1) {
				timeOfFirstOperation = timeOfOperation;
				numTimeSlots = Math.max(1, (int) Math.ceil((timeOfLastOperation - timeOfFirstOperation) / numMillisInTimeSlot));
				timeSlots = new double[numTimeSlots];
				for(int i = 0; i < numTimeSlots; i++)
					timeSlots[i] = 0;
			}
			
			// Progress
			int timeSlot = (int)Math.floor((timeOfOperation - timeOfFirstOperation) / numMillisInTimeSlot);
			if(timeSlot == numTimeSlots) {
				timeSlot--;
			}
			timeSlots[timeSlot] += 1;
			
			// Distance
			if(prevEvent != null) {
				// Layout distance between the ids of consecutive operations of interest, as
				// reported by the BPMN model built from the converted trace.
				distances[distCounter++] = distanceModel.getDistance(getId(prevEvent),getId(event));
			}
			
			// Gaps
			if(prevEvent != null) {
				// Gap in seconds, e.g. events 2500 ms apart give 2.5.
				gaps[gapCounter++] = (double)(XLogFunctions.getTime(event).getTime()-XLogFunctions.getTime(prevEvent).getTime()) / 1000.0;
			}
			
			// Update stats
			if(isReconnect(activity)) {
				num_reconnects.incr(key);
				num_alterations.incr(key);
			}
			else if(isDelete(activity)) {
				num_deletes.incr(key);
				num_alterations.incr(key);
			}
			else if(isMove(activity)) {
				num_moves.incr(key);
				num_alterations.incr(key);
			}
			
			prevEvent = event;
			numOperations++;
		}
		
		// The trimmed forms drop only trailing empty slots, which appear when the trace ends with
		// events that are not of interest. Slots [4,0,3,0] average the first three, giving 7 / 3 ≈
		// 2.33; with no event of interest there are no slots and the result is NaN.
		avg_progress.add(key,trimmedAverage(timeSlots));
		stddev_progress.add(key,trimmedStddev(timeSlots));
		// Only the first distCounter entries are used, and average and maximum skip
		// Double.MAX_VALUE and both infinities among them.
		avg_distance.add(key,average(distances,distCounter));
		max_distance.add(key,maximum(distances,distCounter));
		
		// Each block element of the chunk model supplies one overlap value; with no blocks, both
		// average and maximum give NaN.
		ChunkModel chunkModel = new ChunkModel(traceLog, 0, 0, 0, 0);
		double[] overlap = new double[chunkModel.getBlockElements().size()];
		for(int i = 0; i < chunkModel.getBlockElements().size(); i++) {
			overlap[i] = ((ChunkModelElement)chunkModel.getBlockElements().get(i)).getDistance();
		}
		avg_overlap.add(key, average(overlap));
		max_overlap.add(key, maximum(overlap));
		
		// A pause is a gap above the mean plus one population standard deviation of the filled
		// gaps. Gaps 1, 1, 1, 9 have mean 3 and deviation about 3.46, so only 9 counts. Unfilled
		// trailing entries stay 0 and take part in the scan, and with no gaps the threshold is
		// NaN, so nothing counts.
		double threshold = average(gaps,gapCounter) + stddev(gaps,gapCounter);
		int numAboveThreshold = 0;
		for(double gap : gaps){
			if(gap > threshold)
				numAboveThreshold++;
		}
		num_pauses.put(key,numAboveThreshold);
		
		OrderModel orderModel = new OrderModel(traceLog);
		difference.add(key,orderModel.getDifference());
	}
	
	/**
	 * Changes the array in place, setting every element equal to val1 to val2, and returns the
	 * same array.
	 */
	private double[] replace(double[] array, double val1, double val2) {
		for(int i = 0; i < array.length; i++)
			if(array[i] == val1) 
				array[i] = val2;
		return array;
	}
	
	/**
	 * Drops trailing zeros only: [0,3,0] averages the first two values to 1.5, and an all-zero
	 * array leaves nothing, which gives NaN.
	 */
	private double trimmedAverage(double[] values) {
		int num = values.length-1;
		while(num >= 0 && values[num] == 0) num--;
		return average(values,num+1);
	}
	
	private double average(double[] values){
		return average(values, values.length);
	}
	
	/**
	 * Double.MAX_VALUE and both infinities are left out of both the sum and the count, so they do
	 * not move the mean. NaN is not excluded and carries through. If nothing is counted, 0.0 / 0.0
	 * gives NaN, and an n above the length is clamped.
	 */
	private double average(double[] values, int n) {
		int num = Math.min(values.length,n);
		double sum = 0.0;
		double cnt = 0.0;
		for(int i = 0; i < num; i++) {
			if(values[i] != Double.MAX_VALUE && values[i] != Double.NEGATIVE_INFINITY && values[i] != Double.POSITIVE_INFINITY) {
				sum += values[i];
				cnt++;
			}
		}
		return sum / cnt;
	}
	
	/**
	 * Trims trailing zeros as trimmedAverage does, then takes the standard deviation of what is
	 * left.
	 */
	private double trimmedStddev(double[] values) {
		int num = values.length-1;
		while(num >= 0 && values[num] == 0) num--;
		return stddev(values,num+1);
	}
	
	private double stddev(double[] values) {
		return stddev(values, values.length);
	}
	
	/**
	 * Population standard deviation: it divides by the count, not the count minus one, over the
	 * same values average accepts. For 2 and 4 the mean is 3 and the result is 1.
	 */
	private double stddev(double[] values,int n) {
		int num = Math.min(values.length,n);
		double stddev = 0.0;
		double cnt = 0.0;
		double mean = average(values,n);
		for(int i = 0; i < num; i++) {
			if(values[i] != Double.MAX_VALUE && values[i] != Double.NEGATIVE_INFINITY && values[i] != Double.POSITIVE_INFINITY) {
				stddev += Math.pow(mean-values[i],2);
				cnt++;
			}
		}
		stddev = stddev / cnt;
		return Math.sqrt(stddev);
	}
	
	/**
	 * Same trailing-zero trimming as trimmedAverage, applied before taking the maximum.
	 */
	private double trimmedMaximum(double[] values) {
		int num = values.length-1;
		while(num >= 0 && values[num] == 0) num--;
		return maximum(values,num+1);
	}
	
	private double maximum(double[] values) {
		return maximum(values, values.length);
	}
	
	
	/**
	 * Starts from values[0]. When nothing is counted, the result is NaN, as in average.
	 */
	private double maximum(double[] values,int n) {
		// Clamping to the array length makes an n larger than the array harmless.
		int num = Math.min(values.length,n);
		double max = num > 0 ? values[0] : Double.NaN;
		for(int i = 0; i < num; i++) {
			if(values[i] != Double.MAX_VALUE && values[i] != Double.NEGATIVE_INFINITY && values[i] != Double.POSITIVE_INFINITY)				
			if(values[i] > max) {
				max = values[i];
			}
		}
		return max;
	}
	
	/**
	 * Opens a save dialog with a .csv filter, writes a heading row and one row per trace ID in
	 * models, and returns the path. A cancelled dialog returns the text ERROR; a failed write also
	 * shows an error dialog first. The filter does not append an extension, so the file gets
	 * exactly the chosen name.
	 */
	private String exportToCsv() {
		File file;
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new FileNameExtensionFilter("*.csv files", "csv"));
        if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
        	FileWriter fw = null;
        	try {
				file = fc.getSelectedFile();
				// FileWriter replaces any existing file and uses the platform's default charset.
				fw = new FileWriter(file);
				
				// The columns are CaseNum, Task, then the twelve fit columns in the order
				// writeFitStatistics uses. Every cell is followed by a semicolon, so each row also
				// ends with one.
				fw.write("CaseNum;Task;");
				writeFitStatisticsHeading(fw);
				fw.append("\n");
				
				for(String key : models) {
					fw.append(key+";");
					// The task is an empty string for traces without a PROCESS attribute.
					fw.append(task.get(key)+";");
					
					writeFitStatistics(fw,key);
						
					fw.append("\n");
				}
				
				// Closing flushes the buffered text; the path is returned only after this
				// succeeds.
				fw.close();
				
				return file.getPath();
			} catch(Exception ex) {
				ex.printStackTrace();
				// Closes the writer on failure and ignores any error from closing, so the error
				// dialog still appears.
				if (fw != null) {
					try {
						fw.close();
					} catch (IOException closeEx) {
					}
				}
				JOptionPane.showMessageDialog(null, "Error trying to save results to file", "Error", JOptionPane.ERROR_MESSAGE);
				return "ERROR";
			}
        }
        else
        	return "ERROR";
	}
	
	private void writeAspectOrientednessHeading(FileWriter fw) throws IOException {
		fw.append("aspect-orientedness;");
	}
	
	/**
	 * Writes the trace's aspect-orientedness rounded to two decimals, followed by a separator.
	 */
	private void writeAspectOrientedness(FileWriter fw, String key) throws IOException {
		fw.append(round(aspect_orientedness.get(key))+";");
	}
	
	private void writeFlowOrientednessHeading(FileWriter fw) throws IOException {
		fw.append("flow-orientedness;");
	}
	
	/**
	 * Writes the stored flow-orientedness total rounded to two decimals.
	 */
	private void writeFlowOrientedness(FileWriter fw, String key) throws IOException {
		fw.append(round(flow_orientedness.get(key))+";");
	}
	
	/**
	 * Eight columns, in the same order as writeBetweenStatistics.
	 */
	private void writeBetweenStatisticsHeading(FileWriter fw) throws IOException {
		fw.append("avg_elements_between_create_nodes;avg_ops_between_create_nodes;avg_elements_between_ops;");
		fw.append("num_elements_between_create_nodes;num_ops_between_create_nodes;");
		fw.append("num_elements_between_ops;num_create_nodes;numEvent;");
	}
	
	/**
	 * Averages divide by one less than the count, because n items have n - 1 consecutive pairs; 10
	 * elements over 5 node creations give 10 / 4 = 2.5. With a single creation the divisor is 0.0
	 * and the value is not finite.
	 */
	private void writeBetweenStatistics(FileWriter fw, String key) throws IOException {
		fw.append(round(num_elements_between_create_nodes.get(key)/(1.0*(num_create_nodes.get(key)-1)))+";");
		fw.append(round(num_ops_between_create_nodes.get(key)/(1.0*(num_create_nodes.get(key)-1)))+";");
		fw.append(round(num_elements_between_ops.get(key)/(1.0*(numEvent(key)-1)))+";");
		fw.append(num_elements_between_create_nodes.get(key)+";");
		fw.append(num_ops_between_create_nodes.get(key)+";");
		fw.append(num_elements_between_ops.get(key)+";");
		fw.append(num_create_nodes.get(key)+";");
		fw.append(numEvent(key)+";");
	}
	
	private void writeFitStatisticsHeading(FileWriter fw) throws IOException {
		fw.append("avg_progress;stddev_progress;avg_distance;max_distance;avg_overlap;max_overlap;num_pauses;num_deletes;num_moves;num_reconnects;num_alterations;diffference;");
	}
	
	/**
	 * Decimal values go through format, which keeps up to five fraction digits, while counts are
	 * written as plain integers.
	 */
	private void writeFitStatistics(FileWriter fw, String key) throws IOException {
		fw.append(format(avg_progress.get(key))+";");
		fw.append(format(stddev_progress.get(key))+";");
		fw.append(format(avg_distance.get(key))+";");
		fw.append(format(max_distance.get(key))+";");
		fw.append(format(avg_overlap.get(key))+";");
		fw.append(format(max_overlap.get(key))+";");
		fw.append(num_pauses.get(key)+";");
		fw.append(num_deletes.get(key)+";");
		fw.append(num_moves.get(key)+";");
		fw.append(num_reconnects.get(key)+";");
		fw.append(num_alterations.get(key)+";");
		fw.append(difference.get(key)+";");
	}
	
	/**
	 * Percentage with two decimals: 1 of 3 gives Math.round(3333.33) / 100 = 33.33, shown as
	 * 33,33% in a point-separator locale.
	 */
	private String irt(double part, double whole){
		return format(Math.round((part * 10000) / whole) / 100.0) + "%";
	}
	
	private String time(double sec){
		return format(sec);
	}
	
	/**
	 * Rounds to two decimals before formatting: 2.3456 becomes Math.round(234.56) / 100 = 2.35. A
	 * NaN input becomes 0, because Math.round maps NaN to 0.
	 */
	private String round(double avg) {
		return format(Math.round(avg * 100.0) / 100.0);
	}
	
	/**
	 * Replaces each point with a comma, so a locale that uses a point still gives comma decimals,
	 * which cannot clash with the semicolon separator. Grouping is off, so no thousands separators
	 * are involved.
	 */
	private String format(double d) {
		return dblformat.format(d).replace(".", ",");
	}
	
	/**
	 * Built from the per-operation counters of calculateActivityStatistics; a reconnect is counted
	 * by both numCreate and numDelete, so it adds 2 to this total.
	 */
	private int numEvent(String key) {
		return numCreate(key) + numMove(key) + numDelete(key) + numRename(key);
	}
	
	/**
	 * Includes reconnects but not bendpoint creation, which numMove counts instead.
	 */
	private int numCreate(String key) {
		return num_create_activity.get(key) + num_create_and.get(key) + num_create_xor.get(key) + num_create_start_event.get(key) + num_create_end_event.get(key) + num_create_edge.get(key) + num_reconnect_edge.get(key);
	}
	
	/**
	 * Counts bendpoint creation and deletion as moves along with every MOVE_ operation.
	 */
	private int numMove(String key) {
		return num_move_activity.get(key) + num_move_and.get(key) + num_move_xor.get(key) + num_move_start_event.get(key) + num_move_end_event.get(key) + num_create_edge_bendpoint.get(key) + num_move_edge_bendpoint.get(key) + num_delete_edge_bendpoint.get(key) + num_move_edge_label.get(key);
	}
	
	private int numDelete(String key) {
		return num_delete_activity.get(key) + num_delete_and.get(key) + num_delete_xor.get(key) + num_delete_start_event.get(key) + num_delete_end_event.get(key) + num_delete_edge.get(key) + num_reconnect_edge.get(key);
	}
	
	private int numRename(String key) {
		return num_name_activity.get(key) + num_name_edge.get(key) + num_rename_activity.get(key) + num_rename_edge.get(key);
	}
	
	/**
	 * Case-insensitive lookup of the exact operation name. Names not listed here return null, and
	 * the caller checks for null before counting.
	 */
	private CountHashMap getNumMap(String activity) {
		if(activity.equalsIgnoreCase("CREATE_ACTIVITY"))
			return num_create_activity;
		else if(activity.equalsIgnoreCase("CREATE_AND"))
			return num_create_and;
		else if(activity.equalsIgnoreCase("CREATE_XOR"))
			return num_create_xor;
		else if(activity.equalsIgnoreCase("CREATE_START_EVENT"))
			return num_create_start_event;
		else if(activity.equalsIgnoreCase("CREATE_END_EVENT"))
			return num_create_end_event;
		else if(activity.equalsIgnoreCase("CREATE_EDGE"))
			return num_create_edge;
		else if(activity.equalsIgnoreCase("CREATE_EDGE_BENDPOINT"))
			return num_create_edge_bendpoint;
		else if(activity.equalsIgnoreCase("MOVE_ACTIVITY"))
			return num_move_activity;
		else if(activity.equalsIgnoreCase("MOVE_AND"))
			return num_move_and;
		else if(activity.equalsIgnoreCase("MOVE_XOR"))
			return num_move_xor;
		else if(activity.equalsIgnoreCase("MOVE_START_EVENT"))
			return num_move_start_event;
		else if(activity.equalsIgnoreCase("MOVE_END_EVENT"))
			return num_move_end_event;
		else if(activity.equalsIgnoreCase("MOVE_EDGE_BENDPOINT"))
			return num_move_edge_bendpoint;
		else if(activity.equalsIgnoreCase("MOVE_EDGE_LABEL"))
			return num_move_edge_label;
		else if(activity.equalsIgnoreCase("DELETE_ACTIVITY"))
			return num_delete_activity;
		else if(activity.equalsIgnoreCase("DELETE_AND"))
			return num_delete_and;
		else if(activity.equalsIgnoreCase("DELETE_XOR"))
			return num_delete_xor;
		else if(activity.equalsIgnoreCase("DELETE_START_EVENT"))
			return num_delete_start_event;
		else if(activity.equalsIgnoreCase("DELETE_END_EVENT"))
			return num_delete_end_event;
		else if(activity.equalsIgnoreCase("DELETE_EDGE"))
			return num_delete_edge;
		else if(activity.equalsIgnoreCase("DELETE_EDGE_BENDPOINT"))
			return num_delete_edge_bendpoint;
		else if(activity.equalsIgnoreCase("RECONNECT_EDGE"))
			return num_reconnect_edge;
		else if(activity.equalsIgnoreCase("NAME_ACTIVITY"))
			return num_name_activity;
		else if(activity.equalsIgnoreCase("NAME_EDGE"))
			return num_name_edge;
		else if(activity.equalsIgnoreCase("RENAME_ACTIVITY"))
			return num_rename_activity;
		else if(activity.equalsIgnoreCase("RENAME_EDGE"))
			return num_rename_edge;
		else
			return null;
	}
	
	/**
	 * CREATE_ names other than bendpoints, plus any RECONNECT_ name: CREATE_EDGE and
	 * RECONNECT_EDGE are creates, CREATE_EDGE_BENDPOINT is not.
	 */
	private boolean isCreate(String activity) {
		return (activity.toUpperCase().startsWith("CREATE_") && !isEdgeBendpoint(activity)) || isReconnect(activity);
	}
	
	/**
	 * Any MOVE_ name, plus bendpoint operations under any prefix, e.g. CREATE_EDGE_BENDPOINT.
	 */
	private boolean isMove(String activity) {
		return activity.toUpperCase().startsWith("MOVE_") || isEdgeBendpoint(activity);
	}
	
	/**
	 * A reconnect is treated as both a create and a delete, so callers that must count it once
	 * test isReconnect first.
	 */
	private boolean isDelete(String activity) {
		return (activity.toUpperCase().startsWith("DELETE_") && !isEdgeBendpoint(activity)) || isReconnect(activity);
	}
	
	/**
	 * The suffix tests ignore letter case by upper-casing first, and a suffix matches whatever
	 * prefix precedes it, e.g. NAME_ACTIVITY counts as an activity.
	 */
	private boolean isActivity(String activity) {
		 return activity.toUpperCase().endsWith("_ACTIVITY");
	}
	
	private boolean isAnd(String activity) {
		return activity.toUpperCase().endsWith("_AND");
	}
	
	private boolean isXor(String activity) {
		return activity.toUpperCase().endsWith("_XOR");
	}
	
	private boolean isGateway(String activity) {
		return isAnd(activity) || isXor(activity);
	}
	
	private boolean isStart(String activity) {
		return activity.toUpperCase().endsWith("_START_EVENT");
	}
	
	private boolean isEnd(String activity) {
		return activity.toUpperCase().endsWith("_END_EVENT");
	}
	
	private boolean isStartEnd(String activity) {
		return isStart(activity) || isEnd(activity);
	}
	
	/**
	 * Nodes are start and end events, activities and gateways; edges, bendpoints and labels are
	 * not nodes.
	 */
	private boolean isNode(String activity) {
		return isStartEnd(activity) || isActivity(activity) || isGateway(activity);
	}
	
	/**
	 * Only names ending in _EDGE match, so _EDGE_BENDPOINT and _EDGE_LABEL do not.
	 */
	private boolean isEdge(String activity) {
		return activity.toUpperCase().endsWith("_EDGE");
	}
	
	private boolean isEdgeBendpoint(String activity) {
		return activity.toUpperCase().endsWith("_EDGE_BENDPOINT");
	}
	
	private boolean isReconnect(String activity) {
		return activity.toUpperCase().startsWith("RECONNECT_");
	}
	
	private boolean isEdgeLabel(String activity){
		return activity.toUpperCase().endsWith("_EDGE_LABEL");
	}
	
	/**
	 * Matches by suffix only, so NAME_ and RENAME_ operations on activities and edges qualify,
	 * while MOVE_EDGE_LABEL and names with any other suffix are left out.
	 */
	private boolean isEventOfInterest(String activity) {
		return isActivity(activity) || isGateway(activity) || isStartEnd(activity) || isEdge(activity) || isEdgeBendpoint(activity);
	}
	
	/**
	 * Returns the id attribute's toString, unlike getId, which reads the string value. Any
	 * exception, such as when the attribute is missing, gives an empty string.
	 */
	private String getID(XEvent event) {
		try {
			return (event.getAttributes().get("id")).toString();
		}
		catch(Exception ex) {
			return "";
		}
	}

}
