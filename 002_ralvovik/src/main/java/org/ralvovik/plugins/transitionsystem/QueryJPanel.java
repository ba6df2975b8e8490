/*
 * Builds a Swing panel that draws a chosen process's log-based graph, runs a text query over that
 * process, reloads all event logs from a directory and can list ranked activity recommendations.
 * The constructor connects the repository's data sources and fills the control panel, then adds
 * the graph row. After that, actionPerformed dispatches every button and combo box event by its
 * command string. Each graph column is rebuilt from LogBasedGraphEdge lists:
 * createTransitionSystem turns the edges into a TransitionSystem, initTransition styles it and
 * getGraphPanel wraps it in a visualizer panel. The rebuilt pane is swapped in at a fixed index of
 * the bottom row. The reload runs on a background thread that posts its progress and its final
 * refresh back to the event thread. Shared state lives in the fields: the selected node, the last
 * recommended activity and the arrays that back the recommendation rows.
 */
package org.ralvovik.plugins.transitionsystem;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.deckfour.xes.model.XLog;
import org.ralvovik.framework.connections.ConnectionCannotBeObtained;
import org.ralvovik.framework.connections.ConnectionManager;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.models.connections.transitionsystem.TransitionSystemConnection;
import org.ralvovik.models.graphbased.directed.DirectedGraphElementWeights;
import org.ralvovik.models.graphbased.directed.DirectedGraphNode;
import org.ralvovik.models.graphbased.directed.transitionsystem.AcceptStateSet;
import org.ralvovik.models.graphbased.directed.transitionsystem.StartStateSet;
import org.ralvovik.models.graphbased.directed.transitionsystem.State;
import org.ralvovik.models.graphbased.directed.transitionsystem.Transition;
import org.ralvovik.models.graphbased.directed.transitionsystem.TransitionSystem;
import org.ralvovik.models.graphbased.directed.transitionsystem.TransitionSystemFactory;
import org.ralvovik.models.jgraph.ProMJGraphVisualizer;
import org.ralvovik.models.jgraph.visualization.ProMJGraphPanel;
import org.ralvovik.plugins.recommender.EventLogsRepository2;

import tsp.eventlog.model.LogBasedGraphEdge;
import tsp.eventlog.model.LogsQuery;
import tsp.eventlog.model.Similarity;
import tsp.eventlog.service.ProcessServices;
import tsp.eventlog.service.Utils;

/**
 * Acts as its own ActionListener, so every control registered with addActionListener(this) lands
 * in actionPerformed and is told apart only by its action command.
 */
public class QueryJPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 2650787842444636291L;
	/**
	 * Dash pattern given to start states by initTransition, so initial states draw with a dashed
	 * outline.
	 */
	private static final float[] INITIAL_DASH_PATTERN = new float[] { 7 };

	private JLayeredPane middleLayeredPane;
	/**
	 * Graph row: index 0 holds the selected process's graph and index 1 holds the query result or
	 * a recommended process's graph; every redraw removes the old pane and re-adds the new one at
	 * the same index to keep that order.
	 */
	private JLayeredPane buttomLayeredPane;

	private JLayeredPane graphLayeredPane1;
	private JLayeredPane graphLayeredPane2;
	private JLayeredPane graphLayeredPane3;

	private JComponent graphJComponent1;
	private JComponent graphJComponent2;
	private JComponent graphJComponent3;

	private JComboBox processNameComboBox;
	private JComboBox techniqueComboBox;
	private JComboBox betaLComboBox;
	private JComboBox kZoneComboBox;
	private JComboBox dataSourceComboBox;
	private JTextField eventLogsDirTextField;
	private JTextArea queryTextArea;

	/**
	 * Parallel arrays indexed by recommendation row: the row panel, the click listener currently
	 * attached to it, its text label and the process name shown; the size 5 matches the five-row
	 * grid built in the constructor.
	 */
	private JPanel[] recommendedSimilarityJPanels = new JPanel[5];
	private MouseListener[] recommendedSimilarityJPanelMouseListeners = new MouseListener[5];
	private JLabel recommendedServiceLabels = new JLabel();
	private JLabel[] recommendedSimilarityJLabels = new JLabel[5];
	private String[] recommendedSimilarityProcessNames = new String[5];

	/**
	 * Same parallel layout as the top-5 arrays, sized 10 for the zone-weight grid.
	 */
	private JPanel[] recommendedSimilarityZoneWeightJPanels = new JPanel[10];
	private MouseListener[] recommendedSimilarityZoneWeightJPanelMouseListeners = new MouseListener[10];
	private JLabel[] recommendedSimilarityZoneWeightJLabels = new JLabel[10];
	private String[] recommendedSimilarityZoneWeightProcessNames = new String[10];

	/**
	 * Stays null when reading the process list throws, which updateProcessNameComboBox treats the
	 * same as an empty data source.
	 */
	private String[] processNameArray;
	private String[] dataSourceNameArray;

	public PluginContext context;
	private EventLogsRepository2 eventLogsRepos;

	/**
	 * Set by ServiceSelectionListener from the first selected graph node and read by
	 * updateRecommendation; it stays null until a node has been clicked.
	 */
	String selectedNode;
	/**
	 * Set when a recommendation row is clicked; the k-zone branch of actionPerformed passes it to
	 * getGraphPanel as the activity to paint red.
	 */
	String selectedRecommendedActivity;

	JProgressBar loadingProgressBar;
	JLabel loadingLabel;
	JFrame loadingFrame;
	/**
	 * Kept so a second reload request is ignored while the first worker is still alive, and so
	 * Cancel can check whether the worker has finished.
	 */
	Thread loadingThread;
	ProcessAndStoreProcessEventLogsThread processAndStoreProcessEventLogsThread;

	/**
	 * Part-of-speech tagger loaded once from a relative model path when the panel is created; it
	 * is passed to the query lookup and to the labels-matching similarity pass.
	 */
	MaxentTagger tagger = new MaxentTagger("models//english-left3words-distsim.tagger");

	/**
	 * Command strings that route events in actionPerformed; each control sets one of these with
	 * setActionCommand.
	 */
	private static String PROCESS_NAME_COMMAND = "processName";
	private static String BETA_L_COMMAND = "betaL";
	private static String TECHNIQUE_COMMAND = "technique";
	private static String K_ZONE_COMMAND = "kZone";
	private static String DATA_SOURCE_COMMAND = "dataSourceName";
	private static String UPDATE_DATA_SOURCE_COMMAND = "updateDataSourceName";
	private static String EXECUTE_QUERY_COMMAND = "ExecuteQuery";

	public QueryJPanel(PluginContext context, EventLogsRepository2 eventLogsRepos2) throws Exception {

		this.context = context;
		this.eventLogsRepos = eventLogsRepos2;
		// Read before createControlPanel runs, because the data source combo box is built from
		// this array and selects index 0, so the repository must offer at least one data source.
		this.dataSourceNameArray = eventLogsRepos2.getDataSourceStrArray();

		// Created and set up panel
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		// Create instances of JLayered Pane
		buttomLayeredPane = new JLayeredPane();
		buttomLayeredPane.setLayout(new GridLayout(1, 3));

		middleLayeredPane = new JLayeredPane();
		middleLayeredPane.setLayout(new GridLayout(1, 1));

		// recommended service area
		JLayeredPane recommendLayeredPane = new JLayeredPane();
		recommendLayeredPane.setLayout(new BoxLayout(recommendLayeredPane, BoxLayout.Y_AXIS));
		recommendLayeredPane.setBorder(BorderFactory.createTitledBorder("Select a activity to see the recommendation!!!!!"));

		JLayeredPane recommendServiceLayeredPane = new JLayeredPane();
		recommendServiceLayeredPane.setLayout(new BoxLayout(recommendServiceLayeredPane, BoxLayout.LINE_AXIS));
		recommendedServiceLabels = new JLabel();
		recommendedServiceLabels.setText("No activity is selected");
		recommendServiceLayeredPane.add(recommendedServiceLabels);

		recommendLayeredPane.add(recommendServiceLayeredPane);

		JLayeredPane recommendSimilarityLayeredPane = new JLayeredPane();
		recommendSimilarityLayeredPane.setBorder(BorderFactory.createTitledBorder("Recommendation based on neighborhood context matching (Top 5)"));
		recommendSimilarityLayeredPane.setLayout(new GridLayout(5, 1));

		// Builds the five empty recommendation rows; labels start blank and click listeners are
		// attached only when updateRecommendation fills a row.
		for (int i = 0; i < recommendedSimilarityJPanels.length; i++) {
			recommendedSimilarityJPanels[i] = new JPanel();
			recommendedSimilarityJPanels[i].setBorder(BorderFactory.createLineBorder(Color.BLACK));
			recommendedSimilarityJLabels[i] = new JLabel("");
			recommendedSimilarityJPanels[i].add(recommendedSimilarityJLabels[i]);
			recommendSimilarityLayeredPane.add(recommendedSimilarityJPanels[i], i);
		}

		JLayeredPane recommendSimilarityZoneWeightLayeredPane = new JLayeredPane();
		recommendSimilarityZoneWeightLayeredPane.setBorder(BorderFactory.createTitledBorder("Recommendation based matching with k-zone weight (Top 10)"));
		recommendSimilarityZoneWeightLayeredPane.setLayout(new GridLayout(10, 1));

		for (int i = 0; i < recommendedSimilarityZoneWeightJPanels.length; i++) {
			recommendedSimilarityZoneWeightJPanels[i] = new JPanel();
			recommendedSimilarityZoneWeightJPanels[i].setBorder(BorderFactory.createLineBorder(Color.BLACK));
			recommendedSimilarityZoneWeightJLabels[i] = new JLabel("");
			recommendedSimilarityZoneWeightJPanels[i].add(recommendedSimilarityZoneWeightJLabels[i]);
			recommendSimilarityZoneWeightLayeredPane.add(recommendedSimilarityZoneWeightJPanels[i], i);
		}

		recommendLayeredPane.add(recommendSimilarityLayeredPane, BorderLayout.NORTH);
		recommendLayeredPane.add(recommendSimilarityZoneWeightLayeredPane, BorderLayout.CENTER);

		// top panel control
		add(createControlPanel(), BorderLayout.NORTH);

		// The page-axis BoxLayout stacks children in the order they are added: the control panel
		// first, then this query pane, then the graph row.
		add(middleLayeredPane, BorderLayout.CENTER);

		// query panel
		queryTextArea = new JTextArea(5, 100);
		// Prefills an example query; on Execute the whole text is handed unchanged to LogsQuery.
		queryTextArea
				.setText("'calculate capacity': -'send e-mail' +'check credit' +'check system' -'accept' +'reject' -'send e-mail2' +[BB a:\u2018creditApproved\u2019=\u2018true\u2019] +[C:\u2018capacityApproved\u2019=\u2018true\u2019] +[D:\u2018isRegistered\u2019=\u2018false\u2019]: 3");

		JButton queryButton = new JButton("Execute");
		queryButton.setActionCommand(EXECUTE_QUERY_COMMAND);
		queryButton.addActionListener(this);

		JPanel QueryJPanel1 = new JPanel();
		QueryJPanel1.setBorder(BorderFactory.createTitledBorder("Query"));
		QueryJPanel1.add(queryTextArea);
		QueryJPanel1.add(queryButton);

		middleLayeredPane.add(QueryJPanel1);

		add(buttomLayeredPane, BorderLayout.CENTER); // add layered Panel

		// create graph panel

		ProcessServices processServices = this.eventLogsRepos.getProcessServices();

		// get information
		processServices.initProcessBuffer();
		// Both buffers are filled before the name and id lookups below run, and before
		// createTransitionSystem resolves the names for the first graph.
		processServices.initActivityBuffer();

		// With at least one process, the first process's graph is shown with a click listener and
		// the query column starts empty; otherwise both columns start with empty graphs.
		if (processServices.getAllProcessList().size() > 0) {
			processNameArray = Utils.getStrArray(processServices.getAllProcessList());

			// The process list's first entry supplies the id whose edges fill the first graph.
			int firstProcessId = processServices.getAllProcessList().get(0).getId();
			String firstProcessName = processServices.getProcessNameFromProcessBuffer(firstProcessId);

			ArrayList<LogBasedGraphEdge> logBasedGraphEdge = processServices.getLogBasedGraphEdge(firstProcessId);

			graphJComponent1 = getGraphPanel(logBasedGraphEdge, true, "");
			graphLayeredPane1 = createGraphJLayeredPane(firstProcessName, graphJComponent1);

			// init query graph panel
			graphJComponent2 = getGraphPanel(TransitionSystemFactory.newTransitionSystem(""), false, "");
			graphLayeredPane2 = createGraphJLayeredPane("", graphJComponent2);
		} else {
			// init the graph panel
			graphJComponent1 = getGraphPanel(TransitionSystemFactory.newTransitionSystem(""), false, "");
			graphJComponent2 = getGraphPanel(TransitionSystemFactory.newTransitionSystem(""), false, "");
			graphJComponent3 = getGraphPanel(TransitionSystemFactory.newTransitionSystem(""), false, "");

			graphLayeredPane1 = createGraphJLayeredPane("", graphJComponent1);
			graphLayeredPane2 = createGraphJLayeredPane("", graphJComponent2);
		}

		// Fixed indices 0 and 1 are the positions that later remove and add calls restore.
		buttomLayeredPane.add(graphLayeredPane1, 0);
		buttomLayeredPane.add(graphLayeredPane2, 1);

	}

	/** Returns an ImageIcon, or null if the path was invalid. */
	protected static ImageIcon createImageIcon(String path) {
		// The path is resolved by Class.getResource relative to this class's package unless it
		// starts with a slash; a missing resource prints a message and yields null.
		URL imgURL = QueryJPanel.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}

	/**
	 * Builds the control area: data source, process, technique, beta, k-zone and event log
	 * directory. It also fills the process combo box from the data source at index 0, so
	 * dataSourceNameArray must already be set.
	 */
	private JPanel createControlPanel() {

		// create non-dialog components
		JLabel eventLogsDirLabel = new JLabel("Path: ");
		eventLogsDirTextField = new JTextField(10);
		// Prefilled from the repository; the reload worker reads this field's text when Update is
		// pressed.
		eventLogsDirTextField.setText(eventLogsRepos.getEventLogsDirStr());

		JButton eventLogsDirButton = new JButton("Update to data source");
		eventLogsDirButton.setActionCommand(UPDATE_DATA_SOURCE_COMMAND);
		eventLogsDirButton.addActionListener(this);

		// create combo box
		dataSourceComboBox = new JComboBox(this.dataSourceNameArray);
		// setSelectedIndex(0) needs at least one data source name; an empty array makes JComboBox
		// reject index 0.
		dataSourceComboBox.setSelectedIndex(0);
		dataSourceComboBox.setActionCommand(DATA_SOURCE_COMMAND); // add action
		dataSourceComboBox.addActionListener(this);

		processNameComboBox = new JComboBox();
		// The first fill runs before setActionCommand, so the selection event it fires carries the
		// combo box's default command and matches no branch; the constructor draws the first graph
		// itself.
		this.updateProcessNameComboBox();
		processNameComboBox.setActionCommand(PROCESS_NAME_COMMAND); // add action

		Double[] betaLArray = { 0.5 };
		betaLComboBox = new JComboBox(betaLArray);
		betaLComboBox.setSelectedIndex(0);
		// Beta changes fire the technique command, whose branch in actionPerformed does nothing;
		// the chosen value is read only when a query runs or the logs are reloaded.
		betaLComboBox.setActionCommand(TECHNIQUE_COMMAND); // add action
		betaLComboBox.addActionListener(this);

		String[] techniqueArray = { "labels-matching", "properties-matching" };
		techniqueComboBox = new JComboBox(techniqueArray);
		techniqueComboBox.setSelectedIndex(0);
		techniqueComboBox.setActionCommand(TECHNIQUE_COMMAND); // add action
		techniqueComboBox.addActionListener(this);

		// Every item is a single number, so updateRecommendation takes its single-zone path for
		// these values.
		String[] kZoneArray = { "1", "2", "3", "4", "5" };
		kZoneComboBox = new JComboBox(kZoneArray);
		kZoneComboBox.setSelectedIndex(0);
		kZoneComboBox.setActionCommand(K_ZONE_COMMAND); // add action
		kZoneComboBox.addActionListener(this);

		// panel to control event logs directory
		JPanel eventLogsDirJPanel = new JPanel();
		eventLogsDirJPanel.setBorder(BorderFactory.createTitledBorder("Event logs directory"));

		// panel to control
		JPanel databaseJPanel = new JPanel();
		databaseJPanel.setBorder(BorderFactory.createTitledBorder("Select data source and process event logs"));
		databaseJPanel.setLayout(new BoxLayout(databaseJPanel, BoxLayout.Y_AXIS));

		JPanel dataSourceJPanel = new JPanel();
		dataSourceJPanel.setBorder(BorderFactory.createTitledBorder(""));

		JPanel techniqueJPanel = new JPanel();
		techniqueJPanel.setBorder(BorderFactory.createTitledBorder(""));

		JPanel processJPanel = new JPanel();
		processJPanel.setBorder(BorderFactory.createTitledBorder(""));

		JLabel dataSourceLabel = new JLabel("Data source: ");
		JLabel techniqueProcessLabel = new JLabel("Technique: ");
		JLabel betaLabel = new JLabel("Beta Value: ");
		JLabel selectProcessLabel = new JLabel("Process event logs: ");
		JLabel kZoneLabel = new JLabel("Considered k-zone(s): ");

		// add to the panels
		eventLogsDirJPanel.add(eventLogsDirLabel);
		eventLogsDirJPanel.add(eventLogsDirTextField);
		eventLogsDirJPanel.add(eventLogsDirButton);

		dataSourceJPanel.add(dataSourceLabel);
		dataSourceJPanel.add(dataSourceComboBox);

		techniqueJPanel.add(techniqueProcessLabel);
		techniqueJPanel.add(techniqueComboBox);
		techniqueJPanel.add(betaLabel);
		techniqueJPanel.add(betaLComboBox);

		processJPanel.add(selectProcessLabel);
		processJPanel.add(processNameComboBox);
		processJPanel.add(kZoneLabel);
		processJPanel.add(kZoneComboBox);

		databaseJPanel.add(dataSourceJPanel);
		databaseJPanel.add(processJPanel);
		databaseJPanel.add(techniqueJPanel);

		databaseJPanel.add(eventLogsDirJPanel);

		JPanel controls = new JPanel();
		controls.setBorder(BorderFactory.createTitledBorder("Choose process"));
		controls.add(databaseJPanel);

		return controls;
	}

	/**
	 * Wraps a graph component in a titled pane with a 512 by 512 preferred size; the one-cell
	 * GridLayout stretches the graph to fill it.
	 */
	private JLayeredPane createGraphJLayeredPane(String processName, JComponent graphJComponent) {

		JLayeredPane graphLayeredPane = new JLayeredPane();
		graphLayeredPane.setPreferredSize(new Dimension(512, 512));
		graphLayeredPane.setBorder(BorderFactory.createTitledBorder("Log based graph: " + processName));
		graphLayeredPane.setLayout(new GridLayout(1, 1));

		graphLayeredPane.add(graphJComponent, 0);

		return graphLayeredPane;
	}

	/**
	 * Clears the selected-activity label and all fifteen recommendation rows, and detaches the row
	 * click listeners so an empty row no longer opens a graph.
	 */
	public void resetRecommendation() {
		recommendedServiceLabels.setText("No activity is selected");

		for (int i = 0; i < recommendedSimilarityJLabels.length; i++) {
			recommendedSimilarityJLabels[i].setText("");
			recommendedSimilarityProcessNames[i] = "";
			// The stored reference is not cleared, so a later reset may remove the same listener
			// again; AWT ignores removal of a listener that is not attached.
			if (recommendedSimilarityJPanelMouseListeners[i] != null) {
				recommendedSimilarityJPanels[i].removeMouseListener(recommendedSimilarityJPanelMouseListeners[i]);
			}
		}

		for (int i = 0; i < recommendedSimilarityZoneWeightJLabels.length; i++) {
			recommendedSimilarityZoneWeightJLabels[i].setText("");
			recommendedSimilarityZoneWeightProcessNames[i] = "";
			if (recommendedSimilarityZoneWeightJPanelMouseListeners[i] != null) {
				recommendedSimilarityZoneWeightJPanels[i].removeMouseListener(recommendedSimilarityZoneWeightJPanelMouseListeners[i]);
			}
		}
	}

	/**
	 * Builds a graph panel from log edges, paints the named activity red and, when isEventHandler
	 * is true, attaches a click listener bound to this process id.
	 */
	public ProMJGraphPanel getGraphPanel(ArrayList<LogBasedGraphEdge> logBasedGraph, boolean isEventHandler,
			String selectedActivityName) {

		// The list must hold at least one edge: an empty list makes get(0) throw
		// IndexOutOfBoundsException, which the callers' catch blocks absorb.
		int processId = logBasedGraph.get(0).getProcessId();
		TransitionSystem ts = createTransitionSystem(logBasedGraph);

		// change selected activity into RED Color
		Set<State> states = ts.getNodes();
		for (State state : states) {
			// States are labeled with activity names, so this red fill marks the state of the
			// given activity and no other.
			if (state.getLabel().equals(selectedActivityName)) {
				state.getAttributeMap().put("ProM_Vis_attr_fillcolor", Color.RED);
			}
		}

		// Styling is written into the state attribute maps before visualizeGraph, so the drawn
		// graph picks up the line widths, dash patterns and accepting flags.
		initTransition(context, ts);
		ProMJGraphPanel graphPanel = ProMJGraphVisualizer.instance().visualizeGraph(context, ts);

		// Only interactive graphs get a ServiceSelectionListener; the query and recommendation
		// graphs are drawn with no listener.
		if (isEventHandler == true) {
			graphPanel.getComponent().addMouseListener(new ServiceSelectionListener(graphPanel, this, processId));
		}

		return graphPanel;
	}

	/**
	 * Draws an existing transition system as given; the handler flag and activity name are
	 * ignored, so no listener is added and nothing is colored.
	 */
	public ProMJGraphPanel getGraphPanel(TransitionSystem ts, boolean isEventHandler, String selectedActivityName) {

		initTransition(context, ts);
		ProMJGraphPanel graphPanel = ProMJGraphVisualizer.instance().visualizeGraph(context, ts);

		return graphPanel;
	}

	/**
	 * Converts log edges into a transition system with one state per activity name and one
	 * transition per edge, then relabels each transition with its summed edge weight.
	 */
	public TransitionSystem createTransitionSystem(ArrayList<LogBasedGraphEdge> logBasedGraph) {

		ProcessServices processServices = eventLogsRepos.getProcessServices();

		HashMap<String, Integer> wts = new HashMap<String, Integer>();

		DirectedGraphElementWeights weights = new DirectedGraphElementWeights();
		// The first edge's process id names the system; the loop assumes every edge belongs to the
		// same process.
		int processId = logBasedGraph.get(0).getProcessId();
		String processName = processServices.getProcessNameFromProcessBuffer(processId);
		TransitionSystem transitionSystem = TransitionSystemFactory.newTransitionSystem(processName);

		int sourceActivityId;
		int targetActivityId;
		int weight;
		String sourceActivityName;
		String targetActivityName;
		String transitionName;

		for (LogBasedGraphEdge logBasedGraphEdge : logBasedGraph) {

			sourceActivityId = logBasedGraphEdge.getSourceActivityId();
			targetActivityId = logBasedGraphEdge.getTargetActivityId();
			weight = logBasedGraphEdge.getWeight();

			sourceActivityName = processServices.getActivityNameFromActivityBuffer(sourceActivityId);
			targetActivityName = processServices.getActivityNameFromActivityBuffer(targetActivityId);
			transitionName = sourceActivityName + "-" + targetActivityName;

			// States are keyed by activity name, so an activity that appears in many edges maps to
			// one state.
			transitionSystem.addState(sourceActivityName); // add sourcestate
			transitionSystem.getNode(sourceActivityName).getAttributeMap().put("ProM_Vis_attr_label", sourceActivityName); // set label to a state

			transitionSystem.addState(targetActivityName); // add targetstate
			transitionSystem.getNode(targetActivityName).getAttributeMap().put("ProM_Vis_attr_label", targetActivityName); // set label to a state

			transitionSystem.addTransition(sourceActivityName, targetActivityName, transitionName); // addtransition

			weights.add(sourceActivityName, targetActivityName, transitionName, weight);

			// Key built from the two states' string forms; the relabel loop below builds the same
			// key from each transition's source and target, so the two lookups match.
			String str = transitionSystem.getNode(sourceActivityName) + "-"
					+ transitionSystem.getNode(targetActivityName);
			// Repeated source-target pairs add up; for example, edges A to B with weights 3 and 2
			// leave 5 under that key.
			if (wts.containsKey(str)) {
				wts.put(str, wts.get(str) + weight);
			} else {
				wts.put(str, weight);
			}

		}
		transitionSystem.setWeight(weights); // set weight

		// Replaces every transition label with its summed weight and three trailing spaces; in the
		// example above the A to B transition reads "5   ".
		Iterator<Transition> it = transitionSystem.getEdges().iterator();
		while (it.hasNext()) {
			Transition t = it.next();
			String str = t.getSource() + "-" + t.getTarget();
			t.setLabel("" + wts.get(str) + "   ");
		}

		return transitionSystem;
	}

	/**
	 * Initialize attributes of transition system.
	 * 
	 * @param ts
	 *                         The transition system to initialize
	 */
	public static void initTransition(final PluginContext context, final TransitionSystem ts) {
		// Applies display attributes to a transition system: a line width derived from weights, a
		// dashed outline for start states and the accepting flag for accept states.
		DirectedGraphElementWeights weights = ts.getWeight();
		StartStateSet starts = new StartStateSet();
		AcceptStateSet accepts = new AcceptStateSet();
		ConnectionManager cm = context.getConnectionManager();

		try {
			// When no connection exists for this system, the catch leaves the empty start and
			// accept sets made above, and the start and accept styling below is skipped.
			TransitionSystemConnection tsc = (TransitionSystemConnection) cm.getFirstConnection(TransitionSystemConnection.class, context,
					new Object[] { ts });
			starts = (StartStateSet) tsc.getObjectWithRole("Start ids");
			accepts = (AcceptStateSet) tsc.getObjectWithRole("Accept ids");
		} catch (ConnectionCannotBeObtained c) {

		}
		// Width is 1 + ln(w), because Math.log(Math.E) is 1, where w is the weight looked up for
		// the state's identifier with 1 as fallback; w = 1 gives 1.0 and w = 20 gives about 4.0.
		if (!(weights.isEmpty())) {
			for (State state : ts.getNodes()) {
				state.getAttributeMap().put("ProM_Vis_attr_lineWidth",
						(float) (1 + Math.log(Math.E) * Math.log(weights.get(state.getIdentifier(), 1))));
			}
		}
		// Runs when at least one of the two sets is non-empty; each state is then checked against
		// both sets on its own.
		if (!(starts.isEmpty() && accepts.isEmpty())) {
			for (State state : ts.getNodes()) {
				if (starts.contains(state.getIdentifier())) {
					state.getAttributeMap().put("ProM_Vis_attr_dashPattern", INITIAL_DASH_PATTERN);
				}
				if (accepts.contains(state.getIdentifier())) {
					state.setAccepting(true);
				}
			}
		}
	}

	/**
	 * Dispatches on the action command; any command not listed here is ignored.
	 */
	public void actionPerformed(ActionEvent e) {

		String cmd = e.getActionCommand();

		// A new process choice redraws the first column with a click listener and clears
		// recommendations, because they belonged to the previous process's activities.
		if (PROCESS_NAME_COMMAND.equals(cmd)) { // Process event
			try {
				ProcessServices processServices = eventLogsRepos.getProcessServices();
				String selectedProcessName = processNameComboBox.getSelectedItem().toString();
				int selectedProcessId = processServices.getProcessIdFromProcessBuffer(selectedProcessName);
				ArrayList<LogBasedGraphEdge> logBasedGraphEdge = processServices.getLogBasedGraphEdge(selectedProcessId);

				graphJComponent1 = getGraphPanel(logBasedGraphEdge, true, "");
				// Removal and re-adding at index 0 keep the process graph in the first column;
				// updateUI then refreshes the layout.
				buttomLayeredPane.remove(graphLayeredPane1);

				graphLayeredPane1 = createGraphJLayeredPane(selectedProcessName, graphJComponent1);

				buttomLayeredPane.add(graphLayeredPane1, 0);
				updateUI();
				resetRecommendation();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else if (TECHNIQUE_COMMAND.equals(cmd) || BETA_L_COMMAND.equals(cmd)) {

		} else if (K_ZONE_COMMAND.equals(cmd)) {
			// Reloads the selected process's edges and builds a graph that paints the last
			// recommended activity red; a database error is printed and nothing else changes.
			ProcessServices processServices = eventLogsRepos.getProcessServices();
			String selectedProcessName = processNameComboBox.getSelectedItem().toString();
			int selectedProcessId = processServices.getProcessIdFromProcessBuffer(selectedProcessName);

			ArrayList<LogBasedGraphEdge> logBasedGraph;
			try {
				logBasedGraph = processServices.getLogBasedGraphEdge(selectedProcessId);
				getGraphPanel(logBasedGraph, true, this.selectedRecommendedActivity);
				techniqueComboBox.getSelectedItem().toString();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}

		} else if (DATA_SOURCE_COMMAND.equals(cmd)) { // data source event

			// Switching data source reconnects the repository and rebuilds the process list; this
			// in turn redraws or empties the graphs.
			updateProcessNameComboBox();

		} else if (UPDATE_DATA_SOURCE_COMMAND.equals(cmd)) {
			// Only one reload may run at a time; a press while the worker is alive is ignored.
			if (loadingThread != null && loadingThread.isAlive()) {
				return;
			}

			// Create and show the popup window (here we actually use a frame for convenience)

			// init GUI
			JButton cancelButton = new JButton("Cancel");
			JPanel cancelButtonPane = new JPanel();
			cancelButtonPane.add(cancelButton, BorderLayout.CENTER);

			loadingFrame = new JFrame("Loading...");
			// The window cannot be closed from its title bar, so Cancel or the worker's final
			// dispose are the only ways it goes away.
			loadingFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			loadingProgressBar = new JProgressBar();
			loadingProgressBar.setIndeterminate(true);

			JPanel contentPane = new JPanel();
			contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			contentPane.setLayout(new BorderLayout());
			contentPane.add(new JLabel("Loading..."), BorderLayout.NORTH);
			loadingLabel = new JLabel("Loading process event logs from the selected path");
			contentPane.add(loadingLabel, BorderLayout.NORTH);
			contentPane.add(loadingProgressBar, BorderLayout.CENTER);

			loadingFrame.add(contentPane, BorderLayout.NORTH);
			loadingFrame.add(cancelButtonPane, BorderLayout.CENTER);

			loadingFrame.pack();
			loadingFrame.setLocationRelativeTo(null);
			loadingFrame.setVisible(true);
			loadingFrame.setAlwaysOnTop(true);

			// processing extracting event logs and calculating similarity
			processAndStoreProcessEventLogsThread = new ProcessAndStoreProcessEventLogsThread();
			// The worker gets its own thread so the event thread stays free to repaint the
			// progress window and handle Cancel.
			loadingThread = new Thread(processAndStoreProcessEventLogsThread);
			loadingThread.start();

			// add selection cancelButton
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// The worker checks the flag between logs, so the log in progress is finished
					// first. The window closes, and the list is refreshed once the worker has left its loop.
					processAndStoreProcessEventLogsThread.setStop(true);
					loadingFrame.setVisible(false);
					if (!loadingThread.isAlive())
						updateProcessNameComboBox();
				}
			});

		} else if (EXECUTE_QUERY_COMMAND.equals(cmd)) {

			// Runs the query text against the selected process using the chosen technique and
			// beta, then draws the matching edges in the second column.
			try {

				// init query graph panel to prevent the graph of the previous queries with different
				// process name
				if (graphLayeredPane2 != null) {
					// The previous result is replaced by an empty graph first, so if the query
					// throws, the catch leaves this empty column rather than an older process's
					// result.
					buttomLayeredPane.remove(graphLayeredPane2);// remove the graph from below
					graphJComponent2 = getGraphPanel(TransitionSystemFactory.newTransitionSystem(""), false, "");
					graphLayeredPane2 = createGraphJLayeredPane("", graphJComponent2);
					buttomLayeredPane.add(graphLayeredPane2, 1); // set new graph
				}
				updateUI();

				ProcessServices processServices = eventLogsRepos.getProcessServices();

				// The full text area content is parsed into a LogsQuery; parse failures surface as
				// exceptions caught below.
				LogsQuery query = new LogsQuery(queryTextArea.getText());
				String selectedProcessName = processNameComboBox.getSelectedItem().toString();
				int selectedProcessId = processServices.getProcessIdFromProcessBuffer(selectedProcessName);
				// The beta combo box holds Double items, so the cast matches what it was built
				// with.
				Double beta_label = (Double) betaLComboBox.getSelectedItem();
				String technique = techniqueComboBox.getSelectedItem().toString();

				// An empty edge list makes getGraphPanel throw on get(0); the catch prints it and
				// the empty graph set up above stays.
				ArrayList<LogBasedGraphEdge> logBasedGraphEdge = processServices.getLogBasedGraphEdge(selectedProcessId, query, tagger, beta_label,
						technique);
				graphJComponent2 = getGraphPanel(logBasedGraphEdge, false, "");
				buttomLayeredPane.remove(graphLayeredPane2);// remove the graph from below
				graphLayeredPane2 = createGraphJLayeredPane(selectedProcessName, graphJComponent2);
				buttomLayeredPane.add(graphLayeredPane2, 1); // set new graph
				updateUI();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}

	}

	/**
	 * Reconnects to the selected data source and reloads its process list. With no processes, both
	 * graph columns are reset to empty; otherwise the first process is selected, which redraws the
	 * first column.
	 */
	private void updateProcessNameComboBox() {
		// The listener is detached while items are removed and added, so these changes do not
		// trigger a redraw for each item.
		processNameComboBox.removeActionListener(this);
		processNameComboBox.removeAllItems();
		this.processNameArray = null;
		resetRecommendation();

		// Connects by the combo box index, which must line up with the order of the repository's
		// data source array.
		this.eventLogsRepos.connectDataSourceAt(dataSourceComboBox.getSelectedIndex());
		ProcessServices processServices = this.eventLogsRepos.getProcessServices();

		try {
			// get information
			processServices.initProcessBuffer();
			processServices.initActivityBuffer();
			this.processNameArray = Utils.getStrArray(processServices.getAllProcessList());
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		// A null array here means the buffer reload threw SQLException; a zero-length one means
		// the data source has no processes; both show the placeholder item.
		if (this.processNameArray == null || this.processNameArray.length == 0) { // do not exist any process
			processNameComboBox.addItem("No process in this data source");

			// create new graph
			if (graphLayeredPane1 != null) {
				// Guarded by the null checks because the constructor's first call runs before
				// either graph pane exists.
				buttomLayeredPane.remove(graphLayeredPane1);// remove the graph from below
				graphJComponent1 = getGraphPanel(TransitionSystemFactory.newTransitionSystem(""), false, "");
				graphLayeredPane1 = createGraphJLayeredPane("", graphJComponent1);
				buttomLayeredPane.add(graphLayeredPane1, 0); // set new graph
			}
			if (graphLayeredPane2 != null) {
				buttomLayeredPane.remove(graphLayeredPane2);// remove the graph from below
				graphJComponent2 = getGraphPanel(TransitionSystemFactory.newTransitionSystem(""), false, "");
				graphLayeredPane2 = createGraphJLayeredPane("", graphJComponent2);
				buttomLayeredPane.add(graphLayeredPane2, 1); // set new graph
			}
			updateUI();

		} else {
			for (String processName : this.processNameArray) {
				processNameComboBox.addItem(processName);
			}
			// Re-attaching before setSelectedIndex makes the selection of item 0 fire the process
			// command, which draws that process's graph and clears recommendations.
			processNameComboBox.addActionListener(this);
			processNameComboBox.setSelectedIndex(0);
		}

	}

	/**
	 * Prints the selected node count and the nodes, for example "2[ A B ]" for two selected nodes.
	 */
	private void printSelectedNodes(ProMJGraphPanel graphPanel) {
		String str = graphPanel.getSelectedNodes().size() + "[";
		for (DirectedGraphNode node : graphPanel.getSelectedNodes()) {
			str += " " + node.toString();
		}
		System.out.println(str + " ]");
	}

	/**
	 * Fills both recommendation grids for selectedNode within processId: a neighborhood list from
	 * getRecommendedSimilarity and a zone-weight list for the chosen k-zone.
	 */
	private void updateRecommendation(ProMJGraphPanel graphPanel, int processId, String technique) {
		printSelectedNodes(graphPanel);

		ProcessServices processServices = eventLogsRepos.getProcessServices();

		resetRecommendation();

		// selectedNode must be non-null here, so a graph node must have been clicked first.
		if (!selectedNode.equals("")) {
			recommendedServiceLabels.setText("Selected activity: " + selectedNode);
			ArrayList<Similarity> similarityList = new ArrayList<Similarity>();
			ArrayList<Similarity> similarityZoneWeightList = new ArrayList<Similarity>();

			try {
				int activityId = processServices.getActivityIdFromActivityBuffer(selectedNode);
				similarityList = processServices.getRecommendedSimilarity(processId, activityId, technique);

				// a k-zone given as "begin-end" selects a range of zones
				String selectedKZone = kZoneComboBox.getSelectedItem().toString();
				// A value such as "2-4" splits into two parts and asks for zones 2 through 4; a
				// single number such as "3" splits into one part and takes the single-zone path.
				String[] selectedKZoneArray = selectedKZone.split("-");
				if (selectedKZoneArray.length == 2) {
					int beginKZone = Integer.parseInt(selectedKZoneArray[0]);
					int endKZone = Integer.parseInt(selectedKZoneArray[1]);
					String techniqueName = techniqueComboBox.getSelectedItem().toString();
					similarityZoneWeightList = processServices.getRecommendedSimilarityZoneWeight(processId, activityId, beginKZone, endKZone,
							techniqueName);
				} else {
					int kZoneValue = Integer.parseInt(kZoneComboBox.getSelectedItem().toString());
					String techniqueName = techniqueComboBox.getSelectedItem().toString();
					similarityZoneWeightList = processServices.getRecommendedSimilarityZoneWeight(processId, activityId, kZoneValue, techniqueName);
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}

			// update label
			if (similarityList.size() > 0) {
				// Sorted by Similarity's natural ordering; row i then shows list entry i.
				Collections.sort(similarityList);

				for (int i = 0; i < similarityList.size(); i++) {
					// Only the first five entries are shown, and an entry whose similarity is not
					// above 0 leaves its row blank; if entry 2 scores 0, row 3 is empty while row
					// 4 may still be filled.
					if (i < 5 && similarityList.get(i).getSimilarity() > 0) {
						String text = (i + 1) + ": " + similarityList.get(i).getActivity2().getName() + " (" + similarityList.get(i).getProcess2().getId()
								+ ", z=" + similarityList.get(i).getZone() + ") = "
								+ Utils.format3DecimalPlaces(similarityList.get(i).getSimilarity());
						recommendedSimilarityJLabels[i].setText(text);

						try {
							// Each filled row gets a fresh listener bound to that entry's process
							// and activity; the reference is stored so resetRecommendation can
							// detach it later.
							recommendedSimilarityJPanelMouseListeners[i] = new RecommendedServiceSelectionListener(this,
									recommendedSimilarityJPanels[i], similarityList.get(i).getProcess2().getId(), similarityList.get(i).getProcess2()
											.getName(), similarityList.get(i).getActivity2().getName());
							recommendedSimilarityJPanels[i].addMouseListener(recommendedSimilarityJPanelMouseListeners[i]);
						} catch (Exception e) {
							e.printStackTrace();
						}

						recommendedSimilarityProcessNames[i] = similarityList.get(i).getProcess2().getName();
					}
				}
			}

			// Same filling rules as the list above, applied to up to ten rows, with the zone shown
			// as "k=" instead of "z=".
			if (similarityZoneWeightList.size() > 0) {
				Collections.sort(similarityZoneWeightList);

				for (int i = 0; i < similarityZoneWeightList.size(); i++) {
					if (i < 10 && similarityZoneWeightList.get(i).getSimilarity() > 0) {
						String text = (i + 1) + ": " + similarityZoneWeightList.get(i).getActivity2().getName() + " ("
								+ similarityZoneWeightList.get(i).getProcess2().getId() + ", k=" + similarityZoneWeightList.get(i).getZone() + ") = "
								+ Utils.format3DecimalPlaces(similarityZoneWeightList.get(i).getSimilarity());
						recommendedSimilarityZoneWeightJLabels[i].setText(text);

						try {
							recommendedSimilarityZoneWeightJPanelMouseListeners[i] = new RecommendedServiceSelectionListener(this,
									recommendedSimilarityZoneWeightJPanels[i], similarityZoneWeightList.get(i).getProcess2().getId(),
									similarityZoneWeightList.get(i).getProcess2().getName(), similarityZoneWeightList.get(i).getActivity2().getName());
							recommendedSimilarityZoneWeightJPanels[i].addMouseListener(recommendedSimilarityZoneWeightJPanelMouseListeners[i]);
						} catch (Exception e) {
							e.printStackTrace();
						}

						recommendedSimilarityZoneWeightProcessNames[i] = similarityZoneWeightList.get(i).getProcess2().getName();
					}
				}
			}

		} else {
			// An empty selected node clears the grids, which resetRecommendation has already done
			// above.
			resetRecommendation();
		}
	}

	/**
	 * Click listener on an interactive process graph; it records the clicked node and remembers
	 * the process id the graph was built for.
	 */
	private class ServiceSelectionListener implements MouseListener {

		ProMJGraphPanel graphPanel;
		QueryJPanel mainPanel;
		int processId;

		public ServiceSelectionListener(ProMJGraphPanel graphPanel, QueryJPanel mainPanel, int processId) {
			this.graphPanel = graphPanel;
			this.mainPanel = mainPanel;
			this.processId = processId;
		}

		@Override
		public void mouseClicked(MouseEvent evt) {

			if (graphPanel.getSelectedNodes().size() > 0) {
				// Takes the first node in the selection's iteration order; a click that leaves
				// nothing selected keeps the previous selectedNode.
				mainPanel.selectedNode = graphPanel.getSelectedNodes().toArray()[0].toString();
			}
			techniqueComboBox.getSelectedItem().toString();

		}

		@Override
		public void mouseEntered(MouseEvent evt) {

		}

		@Override
		public void mouseExited(MouseEvent evt) {

		}

		@Override
		public void mousePressed(MouseEvent evt) {

		}

		@Override
		public void mouseReleased(MouseEvent evt) {

		}

	}

	/**
	 * Click and hover listener for a single recommendation row; a click draws the recommended
	 * process in the second column with the recommended activity painted red.
	 */
	private class RecommendedServiceSelectionListener implements MouseListener {

		QueryJPanel mainPanel;
		int processId;
		String processName;
		String activityName;
		JPanel clickedPanel; // store the panel that is clicked
		Color originalclickedPanelColor; // store the original color of this panel

		public RecommendedServiceSelectionListener(QueryJPanel mainPanel, JPanel clickedPanel, int processId, String processName, String activityName) {
			this.mainPanel = mainPanel;
			this.clickedPanel = clickedPanel;
			// The background is captured when the listener is built, so mouseExited restores the
			// row's color from that moment.
			this.originalclickedPanelColor = clickedPanel.getBackground();
			this.processId = processId;
			this.processName = processName;
			this.activityName = activityName;
		}

		@Override
		public void mouseClicked(MouseEvent arg0) {
			// Stored on the panel so a later k-zone change highlights the same activity.
			mainPanel.selectedRecommendedActivity = activityName;

			buttomLayeredPane.remove(graphLayeredPane2); // remove the graph from below

			ProcessServices processServices = eventLogsRepos.getProcessServices();
			try {
				ArrayList<LogBasedGraphEdge> logBasedGraph = processServices.getLogBasedGraphEdge(processId);
				// Built without a click listener, so nodes in the recommended graph do not update
				// selectedNode.
				ProMJGraphPanel proMJGraphPanel = getGraphPanel(logBasedGraph, false, mainPanel.selectedRecommendedActivity);
				graphJComponent2 = proMJGraphPanel;
				graphLayeredPane2 = createGraphJLayeredPane(processName, graphJComponent2);

				buttomLayeredPane.add(graphLayeredPane2, 1); // set new graph
				mainPanel.updateUI();

			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void mouseEntered(MouseEvent arg0) {
			// Green marks the row under the pointer until mouseExited restores the saved color.
			clickedPanel.setBackground(Color.GREEN);

		}

		@Override
		public void mouseExited(MouseEvent arg0) {
			clickedPanel.setBackground(originalclickedPanelColor);
		}

		@Override
		public void mousePressed(MouseEvent arg0) {

		}

		@Override
		public void mouseReleased(MouseEvent arg0) {
			// Refreshes the whole panel after a release so any pane swapped in by mouseClicked is
			// laid out.
			mainPanel.updateUI();

		}

	}

	/**
	 * Reloads the whole data source on a background thread. One pass ends it, whether it
	 * completes or an exception is caught, and so does Cancel.
	 */
	class ProcessAndStoreProcessEventLogsThread implements Runnable {

		/**
		 * Volatile, because Cancel writes it on the event thread while the worker reads it between
		 * logs.
		 */
		private volatile Boolean stop = false;

		/**
		 * Reads the beta combo box on the event thread and waits for the answer; the one-element
		 * array lets the inner Runnable hand the value back.
		 */
		private double readBetaLValue() throws Exception {
			final Double[] betaLValue = new Double[1];
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					betaLValue[0] = (Double) betaLComboBox.getSelectedItem();
				}
			});
			return betaLValue[0];
		}

		public void run() {

			// In practice the body runs once: both the normal path and every catch end by setting
			// stop to true.
			while (!stop) {

				ProcessServices processServices = eventLogsRepos.getProcessServices();
				List<List<XLog>> xesEventLogs = new ArrayList<List<XLog>>();
				Exception failure = null;

				// The path is taken from the text field when the worker starts, so edits made
				// after pressing Update do not affect this run.
				eventLogsRepos.setEventLogsDirStr(eventLogsDirTextField.getText()); // set new event logs path to the model

				try {
					// init database
					processServices.TruncateAll();

					// read event event logs
					eventLogsRepos.setXesEventLogs(null);
					// The database is truncated before the logs are read, and every process is
					// then rebuilt from the logs found under the new path.
					xesEventLogs = eventLogsRepos.getXesEventLogs();

					// create new process set
					for (List<XLog> log : xesEventLogs) {
						// Each inner list's first XLog stands for one process, so every inner list
						// must be non-empty.
						processServices.createProcessFromLog(log.get(0));
					}

					// Copied into a final local so the posted Runnable can use it; the bar's
					// maximum equals the number of logs.
					final int logCount = xesEventLogs.size();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							loadingProgressBar.setIndeterminate(false);
							loadingProgressBar.setMinimum(0);
							loadingProgressBar.setMaximum(logCount);

							loadingProgressBar.setStringPainted(true);
						}
					});

					// calculate and store similarities of each process
					int iteration = 1;
					// Cancel is checked before the loop and again before each log, so the log
					// being processed always finishes and the remaining ones are skipped.
					if (!stop) {
						for (List<XLog> log : xesEventLogs) {

							if (!stop) {
								System.out.println("stop 4");
								// update message
								final int current = iteration;
								// iteration is copied into the final current before posting; with
								// 4 logs, the third pass shows "(3/4)" and moves the bar to 3.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										loadingLabel.setText("Process and store process event logs (" + current + "/" + logCount + ")");
									}
								});

								// get method and beta value
								techniqueComboBox.getSelectedItem().toString();
								// Beta is read fresh for each log. Both passes then run whatever
								// technique is selected: a labels-matching pass using the tagger
								// and a properties-matching pass that receives beta twice.
								double betaLValue = readBetaLValue();

								// create process
								int processId = processServices.createProcessFromLog(log.get(0));
								// calculate and store similarity based on labels-matching
								processServices.calculateAndStoreSimilarity(tagger, processId, betaLValue, "labels-matching");
								// calculate and store similarity based on properties-matching
								processServices.calculateAndStorePropertiesSimilarity(processId, betaLValue, betaLValue, "properties-matching");

								// The bar is advanced on the event thread only after both
								// similarity passes for this log have been stored.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										loadingProgressBar.setValue(current);
									}
								});
								iteration++;
							}

						}
					}

					// set null to prepare to Garbage collection
					xesEventLogs = null;
					// Ends the outer loop after a full pass or a cancelled one.
					stop = true;

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					failure = e;
				} catch (SQLException e) {
					e.printStackTrace();
					failure = e;
				} catch (IOException e) {
					e.printStackTrace();
					failure = e;
				} catch (Exception e) {
					e.printStackTrace();
					failure = e;
				}
				// Also set after a caught exception, so a failing pass does not repeat.
				stop = true;
				final Exception error = failure;

				// The list refresh and closing the window are posted to the event thread. This also
				// runs after Cancel.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateProcessNameComboBox();
						loadingFrame.dispose();
						// The first caught exception, if any, is reported in a dialog after the
						// list has been refreshed and the loading window disposed.
						if (error != null) {
							JOptionPane.showMessageDialog(QueryJPanel.this, "Loading the event logs failed: " + error, "Loading...", JOptionPane.ERROR_MESSAGE);
						}
					}
				});
			}
		}

		public Boolean getStop() {
			return stop;
		}

		/**
		 * Called by Cancel on the event thread; the worker sees the new value at its next check.
		 */
		public void setStop(Boolean stop) {
			this.stop = stop;
		}

	}

}
