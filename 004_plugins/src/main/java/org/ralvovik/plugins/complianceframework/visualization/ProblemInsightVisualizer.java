/*
 * Builds a Swing tabbed view of a classifier's predictive results. For each of the activity,
 * assignment and intersection graphs the classifier holds, it builds a tree, collects
 * preconditions per class value into a map and shows them in a tab as a split pane:
 * non-problematic conditions on the left, problematic on the right. Each map is also stored in a
 * fixed slot of a three-element array, and only when all three slots are filled is a Venn diagram
 * tab added from them. loadImages must run before createVisualPanel so the check and cross icons
 * are set, and createTreeDescriptionPane calls it itself.
 */
package org.ralvovik.plugins.complianceframework.visualization;

import com.fluxicon.slickerbox.components.SlickerTabbedPane;
import com.fluxicon.slickerbox.factory.SlickerFactory;
import com.fluxicon.slickerbox.ui.SlickerScrollBarUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.Visualizer;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.util.ui.widgets.ProMSplitPane;
import org.ralvovik.framework.util.ui.widgets.WidgetColors;
import org.ralvovik.plugins.complianceframework.GUI.TreeDescriptionPanel;
import org.ralvovik.plugins.complianceframework.GUI.VennDiagramPanel;
import org.ralvovik.plugins.complianceframework.model.InstanceClassifier;
import org.ralvovik.plugins.complianceframework.model.ProblemSentenceObject;

public class ProblemInsightVisualizer {
    
    /**
     * Icons for the non-problematic and problematic sides. They are null until loadImages reads
     * them, and each keeps its previous value if its own read fails.
     */
    private Image checkImage = null;
    private Image crossImage = null;
    
    
    /**
     * Plug-in that does the actual visualization.
     * 
     * @param context The ProM plug-in context.
     * @param classifier the problem insight to visualize
     * @return A tabbed pane showing the tree descriptions and, if all three trees exist, a Venn diagram
     * @throws Exception 
     */
    @Plugin(name = "Visualize problem insight", parameterLabels = { "Problem insight" }, returnLabels = { "Visualization" }, returnTypes = { JComponent.class }, userAccessible = false, help = "Visualize problem insight")
    @Visualizer
    public JComponent plugin(UIPluginContext context, InstanceClassifier classifier) throws Exception {
      
        // Tab pane with an empty title; a tab is added for each graph that is present, and a
        // fourth for the Venn diagram only when all three are present.
        SlickerTabbedPane tabbedPane = SlickerFactory.instance().createTabbedPane("", WidgetColors.COLOR_LIST_BG, WidgetColors.COLOR_LIST_FG, Color.GREEN);
        
        
        // Slot 0 holds the activity map, slot 1 the assignment map and slot 2 the intersection
        // map. A slot stays null when its graph is absent, and that null later suppresses the Venn
        // tab.
        Map<String, List<List<String>>>[] descriptionMapAr = new Map[3];
       
        
        //view the result of predictive analysis on activity tree
        if(classifier.getActivityGraph()!=null) {
            //init data
            JPanel activityOuterPanel = new JPanel(new BorderLayout());
            // The root of this tree is walked by findPreconditions once for every activity class
            // value.
            DefaultMutableTreeNode activityTreeRootNode = InstanceClassifier.buildTree(classifier.getActivityGraph());
            JLabel titleLabel = new JLabel("Events with activity " + classifier.problemSentenceObject.getActivity());
            titleLabel.setFont(titleLabel.getFont().deriveFont(18.0f));
            titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
            Map<String, List<List<String>>> descriptionMap = new HashMap<>();
            descriptionMapAr[0] = descriptionMap;

            // Only class values whose preconditions come back non-null get an entry, so the map
            // can end up empty even though its slot in the array is already set.
            for(String problem : classifier.getActivityClassValues()) {
                List<List<String>> preconditions = InstanceClassifier.findPreconditions(problem, activityTreeRootNode, classifier.activityTimeAttributeMode, classifier.getActivityInstances());
                if(preconditions!=null) {
                    descriptionMap.put(problem, preconditions);
                }
            }

            // The pane is built even when the map is empty, but it is attached only when at least
            // one class value produced preconditions.
            JScrollPane activityTreeDescriptionPanel = createTreeDescriptionPane(classifier.problemSentenceObject, descriptionMap);
            activityOuterPanel.add(titleLabel, BorderLayout.NORTH);
            if(descriptionMap.keySet().size() > 0) {
                activityOuterPanel.add(activityTreeDescriptionPanel, BorderLayout.CENTER);
            }
            else {
                // With no preconditions for any class value, a message takes the centre region
                // instead of the description pane.
                createFailLabel(activityOuterPanel);
            }
            tabbedPane.addTab("Activity tree", activityOuterPanel); 
        }         
        
        
        //view the result of predictive analysis on assignment tree
        if(classifier.getAssignmentGraph()!=null) {
            //init data
            JPanel assignmentOuterPanel = new JPanel(new BorderLayout());
            // Same steps as the activity tab, using the assignment graph, class values, time
            // attribute mode and instances.
            DefaultMutableTreeNode assignmentTreeRootNode = InstanceClassifier.buildTree(classifier.getAssignmentGraph());
            JLabel titleLabel = new JLabel("Events with " + classifier.problemSentenceObject.getAssignmentPartNoPrefix());
            titleLabel.setFont(titleLabel.getFont().deriveFont(18.0f));
            titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
            Map<String, List<List<String>>> descriptionMap = new HashMap<>();
            descriptionMapAr[1] = descriptionMap;

            for(String problem : classifier.getAssignmentClassValues()) {
                List<List<String>> preconditions = InstanceClassifier.findPreconditions(problem, assignmentTreeRootNode, classifier.assignmentTimeAttributeMode, classifier.getAssignmentInstances());
                if(preconditions!=null) {
                    descriptionMap.put(problem, preconditions);
                }
            }
            
            JScrollPane assignmentTreeDescriptionPanel = createTreeDescriptionPane(classifier.problemSentenceObject, descriptionMap);
            assignmentOuterPanel.add(titleLabel, BorderLayout.NORTH);
            if(descriptionMap.keySet().size() > 0) {
                assignmentOuterPanel.add(assignmentTreeDescriptionPanel, BorderLayout.CENTER);
            }
            else {
                createFailLabel(assignmentOuterPanel);
            }

            tabbedPane.addTab("Assignment tree", assignmentOuterPanel);
        } 
       
        
        //view the result of predictive analysis on intersection tree
        if(classifier.getIntersectionGraph()!=null) {
            //init data
            JPanel intersectionOuterPanel = new JPanel(new BorderLayout());
            DefaultMutableTreeNode intersectionTreeRootNode = InstanceClassifier.buildTree(classifier.getIntersectionGraph());
            // The title combines the activity and the assignment part, since this tree covers
            // events matching both.
            JLabel titleLabel = new JLabel("Events with actvitiy " + classifier.problemSentenceObject.getActivity() + " and " + classifier.problemSentenceObject.getAssignmentPartNoPrefix());
            titleLabel.setFont(titleLabel.getFont().deriveFont(18.0f));
            titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
            Map<String, List<List<String>>> descriptionMap = new HashMap<>();
            descriptionMapAr[2] = descriptionMap;
            
            // Same filtering as above: class values with null preconditions are left out of the
            // intersection map.
            for(String problem : classifier.getIntersectionClassValues()) {
                List<List<String>> preconditions = InstanceClassifier.findPreconditions(problem, intersectionTreeRootNode, classifier.intersectionTimeAttributeMode, classifier.getIntersectionInstances());
                if(preconditions!=null) {
                    descriptionMap.put(problem, preconditions);
                }
            }
            
            JScrollPane intersectionTreeDescriptionPanel = createTreeDescriptionPane(classifier.problemSentenceObject, descriptionMap);
            intersectionOuterPanel.add(titleLabel, BorderLayout.NORTH);
            if(descriptionMap.keySet().size() > 0) {
                intersectionOuterPanel.add(intersectionTreeDescriptionPanel, BorderLayout.CENTER);
            }
            else {
                createFailLabel(intersectionOuterPanel);
            }
            
            tabbedPane.addTab("Intersection tree", intersectionOuterPanel);            
        }
        
        
        //the Venn diagram needs all three trees
        for(int i=0; i<descriptionMapAr.length; i++) {
            if(descriptionMapAr[i]==null) {
                return tabbedPane;
            }
        }
        
        
        //add Venn diagram
        tabbedPane.addTab("Venn diagramm", new VennDiagramPanel("", classifier.problemSentenceObject, descriptionMapAr));
                
        return tabbedPane;
    }  
 
    
    public JScrollPane createTreeDescriptionPane(ProblemSentenceObject problemSentenceObject, Map<String, List<List<String>>> descriptions) {
       
        
        // A null map gives a null pane, and no images are loaded in that case.
        if(descriptions==null) {
            return null;
        }
        // Icons are re-read from resources on every call, so each pane uses the latest
        // successfully loaded images.
        loadImages();
        
        JPanel visualPanel = null;
        
        visualPanel = createVisualPanel(problemSentenceObject, descriptions);        
            
        JScrollPane scrollPane = createScrollPane(visualPanel);

        return scrollPane;
    }
    
    
    /**
     * Fills the centre region of a BorderLayout parent, the same region the description pane would
     * otherwise use.
     */
    private void createFailLabel(JPanel parent) {
        JLabel failLabel = new JLabel("Events are indistinguishable with current settings");
        failLabel.setFont(failLabel.getFont().deriveFont(18.0f));
        failLabel.setHorizontalAlignment(SwingConstants.CENTER);
        parent.add(failLabel, BorderLayout.CENTER);
    }
    
    
    public JPanel createVisualPanel(ProblemSentenceObject problemSentenceObject, Map<String, List<List<String>>> descriptions) {
        
        // A resize weight of 0.5 splits extra width evenly between the two description panels.
        ProMSplitPane visualPanel  = new ProMSplitPane(ProMSplitPane.HORIZONTAL_SPLIT);
        visualPanel.setResizeWeight(0.5);
       
        
        // Only the keys "non-problematic" and "problematic" are shown; any other class value in
        // the map is ignored. A missing key leaves that side of the split empty.
        if(descriptions.get("non-problematic")!=null) {
            visualPanel.setLeftComponent(new TreeDescriptionPanel(checkImage, descriptions.get("non-problematic"), problemSentenceObject.getNonViolationPartForInsight()));
        }
        if(descriptions.get("problematic")!=null) {
            visualPanel.setRightComponent(new TreeDescriptionPanel(crossImage, descriptions.get("problematic"), problemSentenceObject.getViolationPartForInsight()));
        }
       
        return visualPanel;
    }  
    
   
    /**
     * Resources are looked up through the current thread's context class loader. Any exception,
     * including a resource that cannot be found, is printed and swallowed, so the panels are built
     * with whatever icons the fields hold.
     */
    public void loadImages() {
        try {
            Thread thread = Thread.currentThread();
            ClassLoader classLoader = thread.getContextClassLoader();
            InputStream input;
            input = classLoader.getResourceAsStream("images/Check.png");
            // Each stream is closed right after its image is read, before the next resource is
            // opened.
            checkImage = ImageIO.read(input);
            input.close();
            input = classLoader.getResourceAsStream("images/Cross.png");
            crossImage = ImageIO.read(input);
            input.close();
            
                    
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
   
    
    /**
     * The pane and its viewport are made non-opaque, so the properties background colour shows
     * through. Horizontal scrolling is disabled, so content is laid out to the viewport width and
     * only scrolls vertically.
     */
    public JScrollPane createScrollPane(JPanel panel) {
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setOpaque(false);
        scrollPane.setBackground(WidgetColors.PROPERTIES_BACKGROUND);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.getViewport().setBackground(WidgetColors.PROPERTIES_BACKGROUND);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        JScrollBar vBar = scrollPane.getVerticalScrollBar();
        vBar.setUI(new SlickerScrollBarUI(vBar, new Color(0, 0, 0, 0), new Color(160,
            160, 160), WidgetColors.COLOR_NON_FOCUS, 4, 12));
        vBar.setOpaque(false);
        vBar.setBackground(WidgetColors.PROPERTIES_BACKGROUND);
        // The same variable is reused for the horizontal bar, which gets the same Slicker styling
        // even though its policy keeps it hidden.
        vBar = scrollPane.getHorizontalScrollBar();
        vBar.setUI(new SlickerScrollBarUI(vBar, new Color(0, 0, 0, 0), new Color(160,
            160, 160), WidgetColors.COLOR_NON_FOCUS, 4, 12));
        vBar.setOpaque(false);
        vBar.setBackground(WidgetColors.PROPERTIES_BACKGROUND);
        return scrollPane;
    }
    
}
