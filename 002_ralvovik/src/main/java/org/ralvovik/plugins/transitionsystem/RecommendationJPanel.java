/*
 * Builds a Swing panel for browsing process graphs mined from event logs and showing activity
 * recommendations for them. A control strip chooses the data source, process, technique, beta
 * value and k-zone. Below it, a three-column row shows the selected process graph, the
 * recommendation lists and a second graph. Clicking an activity in the left graph fills a top-5
 * list and a top-10 k-zone list from ProcessServices. Clicking a recommendation redraws the right
 * graph with that activity in red. A background worker reloads the event logs from a directory,
 * works out the similarities and reports its progress in a separate loading window.
 */
package org.ralvovik.plugins.transitionsystem;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileNotFoundException;
import java.io.IOException;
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
import org.ralvovik.plugins.recommender.EventLogsRepository;

import tsp.eventlog.model.LogBasedGraphEdge;
import tsp.eventlog.model.Similarity;
import tsp.eventlog.service.ProcessServices;
import tsp.eventlog.service.Utils;

public class RecommendationJPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 2650787842444636291L;
	
	/**
	 * A dash length of 7 with no gap entry; initTransition gives this pattern to the outline of
	 * every start state.
	 */
	private static final float[] INITIAL_DASH_PATTERN = new float[] { 7f };
	
	/**
	 * A one-row grid with three columns. Index 0 holds the clickable process graph, index 1 the
	 * recommendation lists and index 2 the graph of a clicked recommendation. Replacing a graph
	 * removes its pane and re-adds a new one at the same index.
	 */
	private JLayeredPane buttomLayeredPane;
	private JLayeredPane graphLayeredPane1;
	private JLayeredPane graphLayeredPane2;
	
	private JComponent graphJComponent1;
	private JComponent graphJComponent2;
	
	private JComboBox processNameComboBox;
	private JComboBox techniqueComboBox;
	private JComboBox betaLComboBox;
	private JComboBox kZoneComboBox;
	private JComboBox dataSourceComboBox;
	private JTextField eventLogsDirTextField;
	
	/**
	 * These four arrays are parallel: slot i of each belongs to row i of the top-5 list. A
	 * listener slot stays null until updateRecommendation fills that row for the first time.
	 */
	private JPanel recommendedSimilarityJPanels[] = new JPanel[5];	
	private MouseListener recommendedSimilarityJPanelMouseListeners[] = new MouseListener[5];
	private JLabel recommendedServiceLabels = new JLabel();
	private JLabel recommendedSimilarityJLabels[] = new JLabel[5];
	private String recommendedSimilarityProcessNames[] = new String[5];
	
	/**
	 * Same parallel layout as the top-5 arrays, with ten rows for the k-zone weighted list.
	 */
	private JPanel recommendedSimilarityZoneWeightJPanels[] = new JPanel[10];
	private MouseListener recommendedSimilarityZoneWeightJPanelMouseListeners[] = new MouseListener[10];
	private JLabel recommendedSimilarityZoneWeightJLabels[] = new JLabel[10];
	private String recommendedSimilarityZoneWeightProcessNames[] = new String[10];
	
	private String processNameArray[];
	private String dataSourceNameArray[];
	public PluginContext context;
	private EventLogsRepository eventLogsRepos;
	/**
	 * Set by ServiceSelectionListener from the first selected graph node and read by
	 * updateRecommendation. If a click selects no node, the earlier value is kept.
	 */
	String selectedNode;
	/**
	 * Set when a recommended row is clicked; the K_ZONE branch uses it to colour that activity
	 * red.
	 */
	String selectedRecommendedActivity;
	JProgressBar loadingProgressBar;
	JLabel loadingLabel;
	JFrame loadingFrame;
	/**
	 * Kept so that the update command can tell whether a reload is still running and skip starting
	 * a second one.
	 */
	Thread processAndStoreProcessEventLogsWorker;
	ProcessAndStoreProcessEventLogsThread processAndStoreProcessEventLogsThread; 
    
	private static String PROCESS_NAME_COMMAND = "processName";
	private static String BETA_L_COMMAND = "betaL";
	private static String TECHNIQUE_COMMAND = "technique";
	private static String K_ZONE_COMMAND = "kZone";
	private static String DATA_SOURCE_COMMAND = "dataSourceName";
	private static String UPDATE_DATA_SOURCE_COMMAND = "updateDataSourceName";
	
	/**
	 * Runs on its own thread. It reloads every event log from the directory in the text field and
	 * stores the label and property similarities for each one. It talks to Swing only through
	 * invokeLater or invokeAndWait.
	 */
	class ProcessAndStoreProcessEventLogsThread implements Runnable {
		
		/**
		 * Volatile, so a stop written by the Cancel button on the event thread is seen at the
		 * worker's next check. Since the pass always sets it to true before the loop test, the
		 * loop body runs once for each started worker.
		 */
		private volatile Boolean stop = false;

		@Override
		public void run() {
			// The loop ends once stop is true: after a pass, whether it completed or failed in
			// one of the catch blocks, or by the Cancel button.
			while(stop == false) {
				// The part-of-speech tagger model is loaded from a path relative to the working
				// directory on every pass. If the file is missing, construction fails before the
				// try block, so the failure dialog is not shown.
				MaxentTagger tagger = new MaxentTagger("models//english-left3words-distsim.tagger");
				Exception failure = null;
		
				ProcessServices processServices = eventLogsRepos.getProcessServices();
				
				// The directory is read from the text field at the time the pass starts. Edits
				// made while it runs do not affect this pass.
				eventLogsRepos.setEventLogsDirStr(eventLogsDirTextField.getText());			
				try {
					// Runs before any log is stored. Each element of the log collection is a list,
					// and only its first XLog is used; an empty inner list throws and lands in the
					// generic catch.
					processServices.TruncateAll();
					eventLogsRepos.setXesEventLogs(null);
					ArrayList<List<XLog>> xesEventLogs = eventLogsRepos.getXesEventLogs();
					for(List<XLog> log: xesEventLogs) {
						processServices.createProcessFromLog(log.get(0));
					}
					// The count becomes the progress range. For example, with 4 logs the bar runs
					// from 0 to 4, and after the second log it shows 2.
					final int logCount = xesEventLogs.size();
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							loadingProgressBar.setIndeterminate(false);
							loadingProgressBar.setMinimum(0);
							loadingProgressBar.setMaximum(logCount);
							loadingProgressBar.setStringPainted(true);
						}
					});
					
					int index = 1;
					// A Cancel between the first storing loop and this point skips all the
					// similarity work; the completion step below still runs.
					if(!stop) {
						for(List<XLog> log: xesEventLogs) {
							if(!stop) {
								System.out.println("stop 4");
								final int current = index;
								// A two-slot array lets the event-thread runnable pass the combo
								// selections back to this thread. invokeAndWait blocks until the
								// runnable has filled them, so the reads below see the values. Its
								// checked exceptions go to the generic catch.
								final Object[] selectedItems = new Object[2];
								SwingUtilities.invokeAndWait(new Runnable() {
									@Override
									public void run() {
										loadingLabel.setText("Process and store process event logs (" + current + "/" + logCount + ")");
										selectedItems[0] = techniqueComboBox.getSelectedItem();
										selectedItems[1] = betaLComboBox.getSelectedItem();
									}
								});
								String technique = selectedItems[0].toString();
								// The cast works because betaLComboBox is built only from Double
								// values.
								double beta_L= (Double) selectedItems[1];
								int processId = processServices.createProcessFromLog(log.get(0));
								
								// The same beta value is passed for both beta arguments of the
								// properties similarity.
								processServices.calculateAndStoreSimilarity(tagger, processId, beta_L, "labels-matching");
								processServices.calculateAndStorePropertiesSimilarity(processId, beta_L, beta_L, "properties-matching");
	
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										loadingProgressBar.setValue(current);
									}
								});
								index += 1;
							}
						}
					}
					xesEventLogs = null;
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
				// Set here as well, so a failed pass also ends the loop instead of retrying.
				stop = true;
				// Copied into a final local so the event-thread runnable can read it. A null value
				// means the pass did not throw.
				final Exception error = failure;
				// This runs after every pass, including a cancelled or failed one. So the process
				// list is rebuilt here, also after a cancel.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// update process name combobox, after storing the event logs has completed.
						updateProcessNameComboBox();
						// Disposing here also closes the frame that Cancel only hid.
						loadingFrame.dispose();
						if(error != null) {
							JOptionPane.showMessageDialog(RecommendationJPanel.this, "Loading the event logs failed: " + error, "Loading...", JOptionPane.ERROR_MESSAGE);
						}
					}
				});
			}
		}
		
		public Boolean getStop() {
			return stop;
		}
		
		public void setStop(Boolean stop) {
			this.stop = stop;
		}
	}
	
	/**
	 * The recommendation labels are created before createControlPanel runs. This order matters,
	 * because that method triggers updateProcessNameComboBox, which calls resetRecommendation on
	 * those labels. The graphs are built last, from the first stored process if there is one.
	 */
	public RecommendationJPanel(PluginContext context, EventLogsRepository eventLogsRepos) throws Exception {

	    this.context = context;
	    this.eventLogsRepos = eventLogsRepos;	    
	    // At least one data source name is needed, because createControlPanel selects index 0 of
	    // this array.
	    this.dataSourceNameArray = eventLogsRepos.getDataSourceStrArray();
	    setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
	   
	    buttomLayeredPane = new JLayeredPane();
	    buttomLayeredPane.setLayout(new java.awt.GridLayout(1,  3));
	
	    JLayeredPane recommendLayeredPane = new JLayeredPane();
	    recommendLayeredPane.setLayout(new BoxLayout(recommendLayeredPane, BoxLayout.Y_AXIS));
	    recommendLayeredPane.setBorder(BorderFactory.createTitledBorder("Select a activity to see the recommendation"));
	
	    	JLayeredPane recommendServiceLayeredPane = new JLayeredPane();
	    	recommendServiceLayeredPane.setLayout(new BoxLayout(recommendServiceLayeredPane, BoxLayout.LINE_AXIS));
	    	
	    	recommendedServiceLabels = new JLabel();
	    	recommendedServiceLabels.setText("No activity is selected");
	    	
	    	recommendServiceLayeredPane.add(recommendedServiceLabels);
	    recommendLayeredPane.add(recommendServiceLayeredPane);
	   
	    	JLayeredPane recommendSimilarityLayeredPane = new JLayeredPane();
	    	recommendSimilarityLayeredPane.setBorder(BorderFactory.createTitledBorder("Recommendation based on neighborhood context matching (Top 5)"));
	    	recommendSimilarityLayeredPane.setLayout(new java.awt.GridLayout(5,  1));
	   
		    // Each row is a bordered panel holding one label. The listeners are attached to the
		    // panel, not the label, so a click anywhere in the row counts.
		    for(int i=0; i<recommendedSimilarityJPanels.length; i++) {
		    	recommendedSimilarityJPanels[i] = new JPanel();
		    	recommendedSimilarityJPanels[i].setBorder(BorderFactory.createLineBorder(Color.BLACK));
		    	recommendedSimilarityJLabels[i] = new JLabel("");
		    		// add the JLabel into the new JPanel
		    		recommendedSimilarityJPanels[i].add(recommendedSimilarityJLabels[i]);
		    	// add the JPanel into its layered pane 
		    	recommendSimilarityLayeredPane.add(recommendedSimilarityJPanels[i], i);
		   }
	    	
		    JLayeredPane recommendSimilarityZoneWeightLayeredPane = new JLayeredPane();
		   	recommendSimilarityZoneWeightLayeredPane.setBorder(BorderFactory.createTitledBorder("Recommendation based matching with k-zone weight (Top 10)"));
		   	recommendSimilarityZoneWeightLayeredPane.setLayout(new java.awt.GridLayout(10,  1));

		   for(int i=0; i<recommendedSimilarityZoneWeightJPanels.length; i++) {
			   recommendedSimilarityZoneWeightJPanels[i] = new JPanel();
			   recommendedSimilarityZoneWeightJPanels[i].setBorder(BorderFactory.createLineBorder(Color.BLACK));
			   recommendedSimilarityZoneWeightJLabels[i] = new JLabel("");
	    		// add the JLabel into the new JPanel
			   recommendedSimilarityZoneWeightJPanels[i].add(recommendedSimilarityZoneWeightJLabels[i]);
	    	// add the JPanel into its layered pane 
			   recommendSimilarityZoneWeightLayeredPane.add(recommendedSimilarityZoneWeightJPanels[i], i);
		   }
	    recommendLayeredPane.add(recommendSimilarityLayeredPane, BorderLayout.NORTH);
	    recommendLayeredPane.add(recommendSimilarityZoneWeightLayeredPane, BorderLayout.CENTER);
	    
	    // Added first, so the two graph panes added later at indexes 0 and 2 end up on either side
	    // of it. For example, [rec] becomes [g1, rec] and then [g1, rec, g2].
	    buttomLayeredPane.add(recommendLayeredPane, 1);
	    
	   
	    add(createControlPanel(), BorderLayout.NORTH);
	    add(buttomLayeredPane, BorderLayout.CENTER);
	    
	    // Both buffers are loaded before any name or id lookup below uses them.
	    ProcessServices processServices = eventLogsRepos.getProcessServices();
		processServices.initProcessBuffer();
		processServices.initActivityBuffer();
	    // With stored processes, both graphs show the first process. Only the left one gets a
	    // click listener (true), so clicks there drive the recommendations.
	    if(processServices.getAllProcessList().size() > 0) {
	    	this.processNameArray = Utils.getStrArray(processServices.getAllProcessList());
	    	int firstProcessId = processServices.getAllProcessList().get(0).getId();
	    	String firstProcessName = processServices.getProcessNameFromProcessBuffer(firstProcessId);
	    	ArrayList<LogBasedGraphEdge> logBasedGraphEdge = processServices.getLogBasedGraphEdge(firstProcessId);
	    	graphJComponent1 = getGraphPanel(logBasedGraphEdge, true, "");
	    	graphJComponent2 = getGraphPanel(logBasedGraphEdge, false, "");
	    	
	    	graphLayeredPane1 = createGraphJLayeredPane(firstProcessName, graphJComponent1);
	    	graphLayeredPane2 = createGraphJLayeredPane(firstProcessName, graphJComponent2);
	    }else {
	    	// add empty process graph into the frame.
	    	graphJComponent1 = getGraphPanel(TransitionSystemFactory.newTransitionSystem(""), false, "");
	    	// With no processes, an empty transition system is drawn through the overload that
	    	// adds no click listener.
	    	graphJComponent2 = getGraphPanel(TransitionSystemFactory.newTransitionSystem(""), false, "");
	    	
	    	graphLayeredPane1 = createGraphJLayeredPane("", graphJComponent1);
	    	graphLayeredPane2 = createGraphJLayeredPane("", graphJComponent2);
	    }
	    buttomLayeredPane.add(graphLayeredPane1, 0);
	    buttomLayeredPane.add(graphLayeredPane2, 2);
	}
	
	/**
	 * Resolves the path against this class's resources. It prints a message and returns null when
	 * nothing is found, so callers must handle null.
	 */
	protected static ImageIcon createImageIcon(String path) {
		java.net.URL imgURL = RecommendationJPanel.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}
	
	/**
	 * The data source combo is built before the process combo. This matters because
	 * updateProcessNameComboBox connects to the data source at the index selected in it.
	 */
	private JPanel createControlPanel() {
	    /* create the control panel for interaction */
		JLabel eventLogsDirLabel = new JLabel("Path: ");		
	    eventLogsDirTextField = new JTextField(10);
	    eventLogsDirTextField.setText(eventLogsRepos.getEventLogsDirStr());
	    
	    JButton eventLogsDirButton = new JButton("Update to data source");
	    eventLogsDirButton.setActionCommand(UPDATE_DATA_SOURCE_COMMAND);
	    eventLogsDirButton.addActionListener(this);
	    
	    // data source name combo box
	    dataSourceComboBox = new JComboBox<Object>(this.dataSourceNameArray);
	    // Index 0 is selected before the listener is added, so building the panel fires no data
	    // source command.
	    dataSourceComboBox.setSelectedIndex(0);
	    dataSourceComboBox.setActionCommand(DATA_SOURCE_COMMAND);
	    dataSourceComboBox.addActionListener(this);
	 
	    // process name combo box
	    processNameComboBox = new JComboBox<Object>();
	    // Fills the combo while its listener is detached. The listener is re-attached inside the
	    // update only when processes exist.
	    updateProcessNameComboBox();
	    processNameComboBox.setActionCommand(PROCESS_NAME_COMMAND);
	    
	    // The worker casts this combo's selection to Double, so every entry added here must be a
	    // Double.
	    Double betaLArray[] = {0.5};
	    betaLComboBox = new JComboBox<Object>(betaLArray);
	    betaLComboBox.setSelectedIndex(0);
	    betaLComboBox.setActionCommand(TECHNIQUE_COMMAND);
	    betaLComboBox.addActionListener(this);
	    
	    String techniqueArray[] = {"labels-matching", "properties-matching"};
	    techniqueComboBox = new JComboBox<Object>(techniqueArray);
	    techniqueComboBox.setSelectedIndex(0);
	    techniqueComboBox.setActionCommand(TECHNIQUE_COMMAND);
	    techniqueComboBox.addActionListener(this);

	    // Every entry is a single number. Only a value such as "2-4" would take the range branch
	    // in updateRecommendation.
	    String[] kZoneArray = {"1","2","3","4","5"};
	    kZoneComboBox = new JComboBox<Object>(kZoneArray);
	    kZoneComboBox.setSelectedIndex(0);
	    kZoneComboBox.setActionCommand(K_ZONE_COMMAND);
	    kZoneComboBox.addActionListener(this);
	    
	    //================placing objects in JPanel=================
	    
	    JPanel eventLogsDirJPanel = new JPanel();
	    eventLogsDirJPanel.setBorder(BorderFactory.createTitledBorder("Event logs directory"));
	    
	    JPanel databaseJPanel = new JPanel();
	    databaseJPanel.setBorder(BorderFactory.createTitledBorder("Select data source and process event logs"));
	    databaseJPanel.setLayout(new BoxLayout(databaseJPanel, BoxLayout.Y_AXIS));
	    
	    JPanel dataSourceJPanel = new JPanel();
	    dataSourceJPanel.setBorder(BorderFactory.createTitledBorder(""));
	    
	    JPanel techniqueJPanel = new JPanel();
	    techniqueJPanel.setBorder(BorderFactory.createTitledBorder(""));
	    
	    JPanel processJPanel = new JPanel();
	    processJPanel.setBorder(BorderFactory.createTitledBorder(""));
	    
	    
	    // create the labels
		JLabel dataSourceLabel = new JLabel("Data source: ");
		JLabel techniqueProcessLabel = new JLabel("Technique: ");
		JLabel betaLjLabel = new JLabel("Beta Value: ");
		JLabel selectProcessLabel = new JLabel("Process event logs: ");
		JLabel kZoneLabel = new JLabel("Considered k-zone(s): ");
		
		// Put the labels and textfields in a row
	    
		 // place objects in eventLogsDirJPanel
		eventLogsDirJPanel.add(eventLogsDirLabel);
		eventLogsDirJPanel.add(eventLogsDirTextField);	
		eventLogsDirJPanel.add(eventLogsDirButton);	
		
		// place objects in dataSourceJPanel
		dataSourceJPanel.add(dataSourceLabel);
		dataSourceJPanel.add(dataSourceComboBox);
		
		 // place objects in techniqueJPanel
		techniqueJPanel.add(techniqueProcessLabel);
		techniqueJPanel.add(techniqueComboBox);
		
		techniqueJPanel.add(betaLjLabel);
		techniqueJPanel.add(betaLComboBox);
		
		// place objects in processJPanel
		processJPanel.add(selectProcessLabel);
		processJPanel.add(processNameComboBox);
		processJPanel.add(kZoneLabel);
		processJPanel.add(kZoneComboBox);
		
		// place the above JPanels into database JPanel
		databaseJPanel.add(dataSourceJPanel);	// first row is dataSourceJPanel
		databaseJPanel.add(processJPanel);		// second row is processJPanel
		databaseJPanel.add(techniqueJPanel);	// third row is techniqueJPanel		
		databaseJPanel.add(eventLogsDirJPanel);		// fourth row is eventLogsDirJPanel
	    
	    
		//----put all the panels into JPanel----
		JPanel controls = new JPanel();
		controls.setBorder(BorderFactory.createTitledBorder("Choose process"));
	    controls.add(databaseJPanel);
	    
	    return controls;
	}
	
	/**
	 * Wraps one graph component in a titled 512×512 pane. The one-cell grid makes the graph fill
	 * the pane.
	 */
	private JLayeredPane createGraphJLayeredPane(String processName, JComponent graphJComponent) {
		JLayeredPane graphLayeredPane = new JLayeredPane();
	    graphLayeredPane.setPreferredSize(new Dimension(512,512));
	    graphLayeredPane.setBorder(BorderFactory.createTitledBorder("Log based graph: " + processName));
	    graphLayeredPane.setLayout(new java.awt.GridLayout(1,  1));
    	graphLayeredPane.add(graphJComponent, 0);
    	return graphLayeredPane;
	}
	
	/**
	 * Clears the texts and process names of all rows and detaches any row listeners. The listener
	 * arrays keep their old entries, but removing a listener that is no longer registered has no
	 * effect, so repeated calls do no harm.
	 */
	public void resetRecommendation() {
		this.recommendedServiceLabels.setText("No activity is selected");
		for(int i=0; i<this.recommendedSimilarityJLabels.length; i++) {
			this.recommendedSimilarityJLabels[i].setText("");
			this.recommendedSimilarityProcessNames[i]="";
			// remove the old MouseListiner
			if(recommendedSimilarityJPanelMouseListeners[i] != null)
				this.recommendedSimilarityJPanels[i].removeMouseListener(this.recommendedSimilarityJPanelMouseListeners[i]);
		}
		for(int i=0; i<this.recommendedSimilarityZoneWeightJLabels.length; i++) {
			this.recommendedSimilarityZoneWeightJLabels[i].setText("");
			this.recommendedSimilarityZoneWeightProcessNames[i]="";
			// remove the old MouseListiner
			if(recommendedSimilarityZoneWeightJPanelMouseListeners[i] != null)
				this.recommendedSimilarityZoneWeightJPanels[i].removeMouseListener(this.recommendedSimilarityZoneWeightJPanelMouseListeners[i]);
		}
	}
	
	/**
	 * Attached only to the left graph. A click takes the first selected node as the chosen
	 * activity and refreshes both recommendation lists for the process this listener was built
	 * with.
	 */
	private class ServiceSelectionListener implements MouseListener {
		ProMJGraphPanel graphPanel;
		RecommendationJPanel mainPanel;
		int processId;
		
		public ServiceSelectionListener(ProMJGraphPanel graphPanel, RecommendationJPanel mainPanel, int processId) {
			this.graphPanel = graphPanel;
			this.mainPanel = mainPanel;
			this.processId = processId;
		}
		
		@Override
		public void mouseClicked(MouseEvent evt) {
			// Nodes are compared later by their toString text, which createTransitionSystem sets
			// from activity names.
			if(graphPanel.getSelectedNodes().size()>0) {
				mainPanel.selectedNode = graphPanel.getSelectedNodes().toArray()[0].toString(); 
			}
			String techniqueName = techniqueComboBox.getSelectedItem().toString();
			mainPanel.updateRecommendation(graphPanel, processId, techniqueName);
		}
		
		@Override
		public void mouseEntered(MouseEvent evt) {}

		@Override
		public void mouseExited(MouseEvent evt) {}
		
		@Override
		public void mousePressed(MouseEvent evt) {}

		@Override
		public void mouseReleased(MouseEvent evt) {}
	}
	
	/**
	 * One instance per filled recommendation row. It holds the recommended process and activity,
	 * turns the row green while the mouse is over it, and on click redraws the right graph.
	 */
	private class RecommendedServiceSelectionListener implements MouseListener {
		RecommendationJPanel mainPanel;
		int processId;
		String processName;
		String activityName;
		JPanel clickedPanel;
		Color originalclickedPanelColor;
		
		public RecommendedServiceSelectionListener(RecommendationJPanel mainPanel, JPanel clickedPanel, int processId, String processName, String activityName) {
			this.mainPanel = mainPanel;
			this.clickedPanel = clickedPanel;
			// The background is captured when the listener is made, so mouseExited restores the
			// colour the row had before any hover.
			this.originalclickedPanelColor = clickedPanel.getBackground();
			this.processId = processId;
			this.processName = processName;
			this.activityName = activityName;
		}
		
		@Override
		public void mouseClicked(MouseEvent arg0) {
			mainPanel.selectedRecommendedActivity = activityName;
			
        	ProcessServices processServices = eventLogsRepos.getProcessServices();
        	
        	try {
        		// The right graph is rebuilt without a click listener (false). Only the
        		// recommended activity is filled red.
        		ArrayList<LogBasedGraphEdge> logBasedGraph =  processServices.getLogBasedGraphEdge(processId);
            	ProMJGraphPanel proMJGraphPanel  = getGraphPanel(logBasedGraph, false, mainPanel.selectedRecommendedActivity);
            	graphJComponent2 = proMJGraphPanel;
            	// Removing then re-adding at index 2 keeps the right-hand column in place. For
            	// example, [g1, rec, g2] becomes [g1, rec] and then [g1, rec, g2'].
            	buttomLayeredPane.remove(graphLayeredPane2);
        		graphLayeredPane2 = createGraphJLayeredPane(this.processName, graphJComponent2);
        		buttomLayeredPane.add(graphLayeredPane2, 2);
        		mainPanel.updateUI();
        	} catch (SQLException e) {
        		e.printStackTrace();
        	}
		}
		@Override
		public void mouseEntered(MouseEvent arg0) {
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
			// Repaints after the click so the replaced right-hand graph shows up.
			mainPanel.updateUI();
		}
	}
	
	/**
	 * Needs a non-empty edge list, since the process id is read from the first edge. States whose
	 * label equals the given activity name get a red fill before layout. Only with isEventHandler
	 * set does the component get a ServiceSelectionListener bound to this process.
	 */
	public ProMJGraphPanel getGraphPanel(ArrayList<LogBasedGraphEdge> logBasedGraph, boolean isEventHandler, String selectedActivityName) {
		int processId = logBasedGraph.get(0).getProcessId();
		TransitionSystem ts = createTransitionSystem(logBasedGraph);

		// to make the selected activity differentiate with other normal activities
		Set<State> states = ts.getNodes();
		for(State state: states) {
			if(state.getLabel().equals(selectedActivityName)) {
				state.getAttributeMap().put("ProM_Vis_attr_fillcolor", java.awt.Color.RED);
			}
		}
		
        initTransition(context, ts);

        ProMJGraphPanel graphPanel = ProMJGraphVisualizer.instance().visualizeGraph(context, ts);
        if(isEventHandler) 
        	graphPanel.getComponent().addMouseListener(new ServiceSelectionListener(graphPanel, this, processId));
        return graphPanel;
	}
	
	/**
	 * The two boolean and name parameters are not used here. The transition system is drawn as
	 * given, with no highlight and no click listener.
	 */
	public ProMJGraphPanel getGraphPanel(TransitionSystem ts, boolean isEventHandler, String selectedActivityName) {
		
        initTransition(context, ts);
        ProMJGraphPanel graphPanel = ProMJGraphVisualizer.instance().visualizeGraph(context, ts);
        
        return graphPanel;
	}
	
	/**
	 * Turns the stored edges of one process into a transition system with one state per activity
	 * name. Each edge's label is replaced by the total weight of all edges between the same pair
	 * of states. It needs a non-empty list and the activity and process buffers loaded.
	 */
	public TransitionSystem createTransitionSystem(ArrayList<LogBasedGraphEdge> logBasedGraph) {
		ProcessServices processServices = eventLogsRepos.getProcessServices();
		// Sums the weights per source–target pair, keyed by the two nodes' text joined with "-".
		// Repeated pairs add up: A→B with 3 and A→B with 2 give 5.
		HashMap<String, Integer> wts = new HashMap<String, Integer>();
		DirectedGraphElementWeights weights = new DirectedGraphElementWeights();
		int processId = logBasedGraph.get(0).getProcessId();
		String processName = processServices.getProcessNameFromProcessBuffer(processId);
		
		TransitionSystem transitionSystem = TransitionSystemFactory.newTransitionSystem(processName);
		

		for(LogBasedGraphEdge logBasedGraphEdge: logBasedGraph) {
			int sourceActivityId = logBasedGraphEdge.getSourceActivityId();
			int targetActivityId = logBasedGraphEdge.getTargetActivityId();
			int weight = logBasedGraphEdge.getWeight();
			String sourceActivityName = processServices.getActivityNameFromActivityBuffer(sourceActivityId);
			String targetActivityName = processServices.getActivityNameFromActivityBuffer(targetActivityId);
			String transitionName = sourceActivityName+"-"+targetActivityName;
			
		    // States are keyed by name, so an activity met on several edges is the same state each
		    // time it is added.
		    transitionSystem.addState(sourceActivityName);
		    transitionSystem.getNode(sourceActivityName).getAttributeMap().put("ProM_Vis_attr_label", sourceActivityName);
		    transitionSystem.addState(targetActivityName);
		    transitionSystem.getNode(targetActivityName).getAttributeMap().put("ProM_Vis_attr_label", targetActivityName);
		    transitionSystem.addTransition(sourceActivityName, targetActivityName, transitionName);
		    weights.add(sourceActivityName, targetActivityName, transitionName, weight);
		    
		    String str = transitionSystem.getNode(sourceActivityName) +"-"+ transitionSystem.getNode(targetActivityName);
	        if(wts.containsKey(str)){
	            wts.put(str, wts.get(str)+weight);
	        }
	        else{
	            wts.put(str, weight);
	        }
		}
		transitionSystem.setWeight(weights);
		// Each transition is looked up with the same key built from its endpoints. The label is
		// the summed weight plus three spaces, so in the example above it reads "5   ".
		Iterator<Transition> it = transitionSystem.getEdges().iterator();
		while(it.hasNext()) {
			Transition t = it.next();
            String str = t.getSource()+"-"+t.getTarget();            
            t.setLabel(wts.get(str) + "   ");
        }
		
		return transitionSystem;
	}
	
	/**
	 * Styles a transition system for drawing. Line widths follow state weights, start states get a
	 * dash, and accept states are marked accepting. Start and accept sets come from a registered
	 * connection when one exists.
	 */
	public static void initTransition(PluginContext context, TransitionSystem ts) {
        DirectedGraphElementWeights weights = ts.getWeight();
        StartStateSet starts = new StartStateSet();
        AcceptStateSet accepts = new AcceptStateSet();
        ConnectionManager cm = context.getConnectionManager();
        // When no connection can be obtained, the empty sets made above remain, and the
        // start/accept step below does nothing.
        try{
            TransitionSystemConnection tsc = cm.getFirstConnection(TransitionSystemConnection.class, context, ts);
            starts = (StartStateSet)tsc.getObjectWithRole("Start ids");
            accepts = (AcceptStateSet)tsc.getObjectWithRole("Accept ids");
        }catch(ConnectionCannotBeObtained obtained){
        }

        // Math.log(Math.E) is 1, so the width is 1 + ln(weight). A weight of 1 gives 1.0 and a
        // weight of 10 gives about 3.3.
        if (!weights.isEmpty()) {
			for (State state : ts.getNodes()) {
				// set the line width to reflect the state weight
				state.getAttributeMap().put(
						"ProM_Vis_attr_lineWidth",
						new Float(1.0 + Math.log(Math.E)
								* Math.log(weights.get(
										state.getIdentifier(), 1))));
			}
        }

        if(!starts.isEmpty() || !accepts.isEmpty()){
            for(State state : ts.getNodes()) {
                if (starts.contains(state.getIdentifier())) {
                    // set all start nodes to be dashed
                    state.getAttributeMap().put("ProM_Vis_attr_dashPattern", INITIAL_DASH_PATTERN);
                }
                if(accepts.contains(state.getIdentifier())){
                    state.setAccepting(true);
                }
            }
        }
    }

	/**
	 * Dispatches on the action command. Process selection redraws the left graph, a k-zone change
	 * recomputes the lists, a data source change reloads the process list, and the update button
	 * starts the background reload. The technique and beta commands do nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if(PROCESS_NAME_COMMAND.equals(cmd)) {
			try {
				ProcessServices processServices = eventLogsRepos.getProcessServices();
				// The process id is resolved by name through the buffer filled in
				// updateProcessNameComboBox.
				String selectedProcessName = this.processNameComboBox.getSelectedItem().toString();
				int selectedProcessId = processServices.getProcessIdFromProcessBuffer(selectedProcessName);
				ArrayList<LogBasedGraphEdge> logBasedGraphEdge = processServices.getLogBasedGraphEdge(selectedProcessId);
				
	        	graphJComponent1 = getGraphPanel(logBasedGraphEdge, true, "");
				buttomLayeredPane.remove(graphLayeredPane1);
	        	graphLayeredPane1 = createGraphJLayeredPane(selectedProcessName, graphJComponent1);
	        	buttomLayeredPane.add(graphLayeredPane1, 0);	        	
	        	
	        	updateUI();
	        	// Runs after the left graph is replaced, so recommendations from the previous
	        	// process are cleared.
	        	resetRecommendation();
			}catch (Exception e1) {
				e1.printStackTrace();
			}
		}else if(TECHNIQUE_COMMAND.equals(cmd) || BETA_L_COMMAND.equals(cmd)){
			
		}else if(K_ZONE_COMMAND.equals(cmd)) {
			// The panel built here is never added to the layout. updateRecommendation uses it only
			// to print its selected nodes, and the activity comes from selectedNode.
			ProcessServices processServices = eventLogsRepos.getProcessServices();
			
			String selectedProcessName = this.processNameComboBox.getSelectedItem().toString();
			int selectedProcessId = processServices.getProcessIdFromProcessBuffer(selectedProcessName);
			try {
				ArrayList<LogBasedGraphEdge> logBasedGraph = processServices.getLogBasedGraphEdge(selectedProcessId);
				ProMJGraphPanel graphPanel = getGraphPanel(logBasedGraph, true, selectedRecommendedActivity);
				
				String techniqueName = techniqueComboBox.getSelectedItem().toString();
				updateRecommendation(graphPanel, selectedProcessId, techniqueName);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}else if(DATA_SOURCE_COMMAND.equals(cmd)) {
			// Reconnects to the newly chosen source and rebuilds the process list. That also
			// resets the recommendations and, when processes exist, reselects the first one.
			updateProcessNameComboBox();
		}else if(UPDATE_DATA_SOURCE_COMMAND.equals(cmd)) {
			// While a reload is running, further presses are ignored, so only one worker and one
			// loading window exist at a time.
			if(processAndStoreProcessEventLogsWorker != null && processAndStoreProcessEventLogsWorker.isAlive()) {
				return;
			}
			
			JButton cancelButton = new JButton("Cancel");
			JPanel cancelButtonPane = new JPanel();
			cancelButtonPane.add(cancelButton, BorderLayout.CENTER);
			
			loadingFrame = new JFrame("Loading...");
			// The window cannot be closed by its title bar. Only Cancel or the worker's completion
			// step removes it.
			loadingFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			
			// create the progress bar
			
			loadingProgressBar = new JProgressBar();
			loadingProgressBar.setIndeterminate(true);
			
			// create the content
			JPanel contentPane = new JPanel();
			contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			contentPane.setLayout(new BorderLayout());
			
			contentPane.add(new JLabel("Loading..."), BorderLayout.NORTH);
			loadingLabel = new JLabel("Loading process event logs from the selected path");
			contentPane.add(loadingLabel, BorderLayout.NORTH);
	        
	        // add the progress bar to the contentPane
	        contentPane.add(loadingProgressBar, BorderLayout.CENTER);
	        // add the contentPane to the Frame
			loadingFrame.add(contentPane, BorderLayout.NORTH);
			loadingFrame.add(cancelButtonPane, BorderLayout.CENTER);
			// Display the window.
			loadingFrame.pack();
			loadingFrame.setLocationRelativeTo(null);
			loadingFrame.setVisible(true);
			loadingFrame.setAlwaysOnTop(true);
			

			// while waiting, update the set of processes in the repository
			processAndStoreProcessEventLogsThread = new ProcessAndStoreProcessEventLogsThread();
            // The runnable is kept in a field so the Cancel listener below can set its stop flag.
            processAndStoreProcessEventLogsWorker = new Thread(processAndStoreProcessEventLogsThread);
            processAndStoreProcessEventLogsWorker.start();
            
            cancelButton.addActionListener(new ActionListener() {
			    @Override
			    public void actionPerformed(ActionEvent ae) {
					// The worker stops after its current log, and its own completion step rebuilds
					// the process list.
					processAndStoreProcessEventLogsThread.setStop(true);
			    	loadingFrame.setVisible(false);
			    	// When the worker has already ended, the list is refreshed here too. Its own
			    	// completion task, queued before it exited, also rebuilds the list.
			    	if(!processAndStoreProcessEventLogsWorker.isAlive())
			    		updateProcessNameComboBox();
			    }
			});
	    }
	}
	
	/**
	 * Rebuilds the process combo for the selected data source. It reconnects, reloads the buffers
	 * and either lists the process names or shows a placeholder with empty graphs.
	 */
	private void updateProcessNameComboBox() {
		// The listener is detached while items are removed and added, so those changes send no
		// process command.
		this.processNameComboBox.removeActionListener(this);
		this.processNameComboBox.removeAllItems();
		this.processNameArray = null;
		resetRecommendation();
		// Connects using the data source combo's current index. This is why that combo must exist
		// before this method first runs.
		eventLogsRepos.connectDataSourceAt(this.dataSourceComboBox.getSelectedIndex());		
		ProcessServices processServices = eventLogsRepos.getProcessServices();
	    /* get all the process names from the database */
	    try {
			// If loading fails, processNameArray stays null and the placeholder branch below is
			// taken.
			processServices.initProcessBuffer();
			processServices.initActivityBuffer();
			this.processNameArray = Utils.getStrArray(processServices.getAllProcessList());
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
	    
	    /* check if there exist any process in the database */
	    if(this.processNameArray == null || this.processNameArray.length == 0) {
	    	// The placeholder is added while the listener is detached, so it is never treated as a
	    	// process name.
	    	this.processNameComboBox.addItem("No process in this data source");
	    	// The null checks cover the first call from createControlPanel, which happens before
	    	// the graph panes exist.
	    	if(graphLayeredPane1 != null) {
	    		buttomLayeredPane.remove(graphLayeredPane1);
	    		graphJComponent1 = getGraphPanel(TransitionSystemFactory.newTransitionSystem(""), false,  "");
	    		graphLayeredPane1 = createGraphJLayeredPane("", graphJComponent1);
	    		buttomLayeredPane.add(graphLayeredPane1, 0);
	    	}
	    	if(graphLayeredPane2 != null) {
	    		buttomLayeredPane.remove(graphLayeredPane2);
	    		graphJComponent2 = getGraphPanel(TransitionSystemFactory.newTransitionSystem(""), false,  "");
	    		graphLayeredPane2 = createGraphJLayeredPane("", graphJComponent2);
	    		buttomLayeredPane.add(graphLayeredPane2, 2);
	    	}
	    	this.updateUI();
	    }else {
	    	
	    	/* display the process name combo box */
		    for(String processName: this.processNameArray) {
		      this.processNameComboBox.addItem(processName);
		    }
		    
		    // Re-attached only here, before selecting index 0. That selection fires the process
		    // command, which draws the first process's graph.
		    this.processNameComboBox.addActionListener(this);
		    this.processNameComboBox.setSelectedIndex(0);
	    }
	}
	
	/**
	 * Prints the count and then each node, for example "2[ A B ]" for two selected nodes.
	 */
	private void printSelectedNodes(ProMJGraphPanel graphPanel) {
    	String str = graphPanel.getSelectedNodes().size()+"[";
    	for(DirectedGraphNode node: graphPanel.getSelectedNodes()) {
    		str = str + " "+node.toString();
    	}
    	System.out.println(str + " ]");
	}
	
	/**
	 * Clears both lists, then fills them for the activity in selectedNode. The top-5 list uses the
	 * plain similarity of the given technique. The top-10 list uses the selected k-zone, given
	 * either as one number or as a "begin-end" range. Rows follow positions in each sorted list.
	 */
	private void updateRecommendation(ProMJGraphPanel graphPanel, int processId, String technique) {
		printSelectedNodes(graphPanel);
		ProcessServices processServices = eventLogsRepos.getProcessServices();
        resetRecommendation();
        // With no selected activity, only the reset runs. The header keeps "No activity is
        // selected".
        if(this.selectedNode != null && !this.selectedNode.equals("")) {
        	recommendedServiceLabels.setText("Selected activity: " + this.selectedNode);
        	ArrayList<Similarity> similarityList = new ArrayList<Similarity>();
        	ArrayList<Similarity> similarityZoneWeightList = new ArrayList<Similarity>();
        	try {
        		// The activity id is looked up by name, so this relies on node text matching the
        		// stored activity names.
        		int activityId = processServices.getActivityIdFromActivityBuffer(this.selectedNode);
            	similarityList = processServices.getRecommendedSimilarity(processId, activityId, technique);
            	
            	String selectedKZone = kZoneComboBox.getSelectedItem().toString();
            	// A value such as "2-4" splits into two parts and asks for zones 2 to 4. A plain
            	// "3" yields one part and uses the single-zone query.
            	String selectedKZoneArray[] = selectedKZone.split("-");
            	
            	if(selectedKZoneArray.length == 2) {
            		int beginKZone = Integer.parseInt(selectedKZoneArray[0]);
            		int endKZone = Integer.parseInt(selectedKZoneArray[1]);
            		String techniqueName = techniqueComboBox.getSelectedItem().toString();            		
            		similarityZoneWeightList = processServices.getRecommendedSimilarityZoneWeight(processId, activityId, beginKZone, endKZone, techniqueName);
            		
            	}else {
            		int kZoneValue = Integer.parseInt(this.kZoneComboBox.getSelectedItem().toString());
            		String techniqueName = techniqueComboBox.getSelectedItem().toString();
            		similarityZoneWeightList = processServices.getRecommendedSimilarityZoneWeight(processId, activityId, kZoneValue, techniqueName);
            	}
        		
            	
        	}catch(SQLException e) {
        		e.printStackTrace();
        	}
        	
        	if(similarityList.size()>0) {
        		// Sorted by Similarity's natural ordering. Position i then fills row i.
        		Collections.sort(similarityList);
        		for(int i=0; i<similarityList.size();i++) {
        			// Only the first five positions are shown, and entries with similarity 0 or
        			// less leave their row blank. For example, values 0.9, 0.4, 0 fill rows 1 and
        			// 2 and leave row 3 empty.
        			if(i<5 && similarityList.get(i).getSimilarity() > 0) {
        				String text = (i+1) +": " + similarityList.get(i).getActivity2().getName() + " (" + similarityList.get(i).getProcess2().getId() +", z=" + similarityList.get(i).getZone() + ") = " + Utils.format3DecimalPlaces(similarityList.get(i).getSimilarity());
        				this.recommendedSimilarityJLabels[i].setText(text);
        				
    					try {
    						// The listener is stored in its slot so the next resetRecommendation
    						// can detach it before new listeners are added.
    						this.recommendedSimilarityJPanelMouseListeners[i] = new RecommendedServiceSelectionListener(this, this.recommendedSimilarityJPanels[i], similarityList.get(i).getProcess2().getId(), similarityList.get(i).getProcess2().getName(), similarityList.get(i).getActivity2().getName());
    						this.recommendedSimilarityJPanels[i].addMouseListener(this.recommendedSimilarityJPanelMouseListeners[i]);
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
        			
        				this.recommendedSimilarityProcessNames[i] = similarityList.get(i).getProcess2().getName();
        			}
        		}
        	}
        	if(similarityZoneWeightList.size()>0) {
        		Collections.sort(similarityZoneWeightList);
        		for(int i=0; i<similarityZoneWeightList.size(); i++) {
        			// Same rule as the top-5 list with ten rows. The label shows the zone as k
        			// instead of z.
        			if(i<10 && similarityZoneWeightList.get(i).getSimilarity() > 0) {
        				String text = (i+1) +": " + similarityZoneWeightList.get(i).getActivity2().getName() + " (" + similarityZoneWeightList.get(i).getProcess2().getId() +", k=" + similarityZoneWeightList.get(i).getZone() + ") = " + Utils.format3DecimalPlaces(similarityZoneWeightList.get(i).getSimilarity());
        				this.recommendedSimilarityZoneWeightJLabels[i].setText(text);
        				
    					try {
    						this.recommendedSimilarityZoneWeightJPanelMouseListeners[i] = new RecommendedServiceSelectionListener(this, this.recommendedSimilarityZoneWeightJPanels[i], similarityZoneWeightList.get(i).getProcess2().getId(), similarityZoneWeightList.get(i).getProcess2().getName(), similarityZoneWeightList.get(i).getActivity2().getName());
    						this.recommendedSimilarityZoneWeightJPanels[i].addMouseListener(this.recommendedSimilarityZoneWeightJPanelMouseListeners[i]);
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
        				this.recommendedSimilarityZoneWeightProcessNames[i] = similarityZoneWeightList.get(i).getProcess2().getName();
        			}
        		}
        	}

        }else {
        	// remove the old MouseListiner
        	this.resetRecommendation();
        }
	}
}
