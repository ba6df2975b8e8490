/*
 * Swing panel that asks the user how activities should be merged and writes the answers into a
 * Preferences object. The constructor builds rows through addProperty: header labels, a spacer,
 * and two checkboxes. An item listener shows or hides the start-event row depending on the
 * marked-clusters box. setParameters shows the panel as a configuration dialog and, unless it is
 * cancelled, copies both checkbox states into the given preferences.
 */
package org.ralvovik.plugins.log.abstraction.activitycluster;

import com.fluxicon.slickerbox.factory.SlickerFactory;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.deckfour.uitopia.api.event.TaskListener;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.framework.util.ui.widgets.ProMPropertiesPanel;
import org.ralvovik.framework.util.ui.widgets.WidgetColors;

public class MergeActivitiesUI extends ProMPropertiesPanel {

	private static final long serialVersionUID = 1L;
	public static final String DIALOG_TITLE = "Merge activities plugin";

	private JCheckBox markedClustersBox;
	private JCheckBox keepStartEventBox;

	public MergeActivitiesUI() {
		super(DIALOG_TITLE);

		String label = "Manually clustered log";
		JLabel l = (JLabel)addProperty(label, new JLabel());
		// addProperty returns the widget, and the widget's parent is its row; the row's second
		// child gets an 800x30 preferred size.
		l.getParent().getComponents()[1].setPreferredSize(new Dimension(800, 30));
		l.getParent().setBackground(WidgetColors.HEADER_COLOR);
		// Strips the row's mouse listeners so this header row does not react to the mouse.
		for( MouseListener ml : l.getParent().getMouseListeners() ){
			l.getParent().removeMouseListener(ml);
		}
		markedClustersBox = SlickerFactory.instance().createCheckBox(null, false);
		addProperty("Clusters are already marked in log", markedClustersBox);
		markedClustersBox.getParent().getComponents()[1].setPreferredSize(new Dimension(800, 30));
		// An empty label row with the normal properties background acts as a spacer before the
		// next header.
		l = (JLabel)addProperty("", new JLabel());
		l.getParent().getComponents()[1].setPreferredSize(new Dimension(800, 30));
		l.getParent().setBackground(WidgetColors.PROPERTIES_BACKGROUND);
		for( MouseListener ml : l.getParent().getMouseListeners() ){
			l.getParent().removeMouseListener(ml);
		}		
		
		
		label = "Abstraction preferences";
		l = (JLabel)addProperty(label, new JLabel());
		l.getParent().getComponents()[1].setPreferredSize(new Dimension(800, 30));
		l.getParent().setBackground(WidgetColors.HEADER_COLOR);
		for( MouseListener ml : l.getParent().getMouseListeners() ){
			l.getParent().removeMouseListener(ml);
		}
		keepStartEventBox = SlickerFactory.instance().createCheckBox(null, false);
		addProperty("Keep first cluster event as start events", keepStartEventBox);	
		keepStartEventBox.getParent().getComponents()[1].setPreferredSize(new Dimension(800, 30));
		
		
		// The start event option only applies when clusters are not already marked
		markedClustersBox.addItemListener(new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Hides the whole row, not just the box; the row starts visible because the marked
				// box starts unchecked.
				keepStartEventBox.getParent().setVisible(!markedClustersBox.isSelected());				
			}
			
		});
		
	}

	protected TaskListener.InteractionResult getUserChoice(UIPluginContext context) {
		TaskListener.InteractionResult result = context.showConfiguration(DIALOG_TITLE,
				this);
		return result;
	}

	public TaskListener.InteractionResult setParameters(UIPluginContext context, Preferences prefs) {
		TaskListener.InteractionResult wish = getUserChoice(context);
		// Any answer other than CANCEL applies the choices; on cancel prefs stays unchanged.
		if (wish != TaskListener.InteractionResult.CANCEL) {
			setParametersFromUI(prefs);
		}
		return wish;
	}

	protected void setParametersFromUI(Preferences prefs) {
		// Both values are copied even when the start-event row is hidden, so a hidden box still
		// writes its last state.
		prefs.setMarkedClusters(markedClustersBox.isSelected());
		prefs.setKeepStartEvent(keepStartEventBox.isSelected());
	}
}
