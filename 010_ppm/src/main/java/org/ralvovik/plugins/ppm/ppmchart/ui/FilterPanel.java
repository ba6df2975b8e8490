/*
 * Builds a Swing side panel of check boxes that decides which trace instances and which event
 * names the chart should hide. On construction it scans the log once. Each trace name goes into
 * per-category instance lists, and each event name goes into per-operation task lists. These lists
 * are not rebuilt afterwards. Any check box change makes the chart panel rebuild its buffered
 * image and repaint. hideTask and hideInstance answer from the current check box states and those
 * lists.
 */
package org.ralvovik.plugins.ppm.ppmchart.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.plugins.simplelogoperations.XLogFunctions;

/**
 * Panel with check boxes for hiding model elements and operations in the chart
 *
 */
public class FilterPanel extends JPanel implements ItemListener
{	
	
	private static final long serialVersionUID = -2720292789575028503L;
	
	/**
	 * Chart panel refreshed on every check box change; itemStateChanged dereferences it without a
	 * null check.
	 */
	protected PPMChartPanel ccPanel = null;

	private final JCheckBox actCheckBox = new JCheckBox("activities", false);
	private final JCheckBox staCheckBox = new JCheckBox("start events", false);
	private final JCheckBox endCheckBox = new JCheckBox("end events", false);
	private final JCheckBox andCheckBox = new JCheckBox("and gateways", false);
	private final JCheckBox xorCheckBox = new JCheckBox("xor gateways", false);
	private final JCheckBox edgCheckBox = new JCheckBox("edges", false);
	private final JCheckBox creaCheckBox = new JCheckBox("create", false);
	private final JCheckBox moveCheckBox = new JCheckBox("move", false);
	private final JCheckBox deleCheckBox = new JCheckBox("delete", false);
	private final JCheckBox nameCheckBox = new JCheckBox("(re)name", false);
	/**
	 * Instance lists hold trace names without duplicates, because every add is guarded by a
	 * contains check.
	 */
	private ArrayList<String> actInstances;
	private ArrayList<String> staInstances;
	private ArrayList<String> endInstances;
	private ArrayList<String> andInstances;
	private ArrayList<String> xorInstances;
	private ArrayList<String> edgInstances;
	private ArrayList<String> creaInstances;
	private ArrayList<String> moveInstances;
	private ArrayList<String> deleInstances;
	private ArrayList<String> nameInstances;
	/**
	 * Task lists hold event names and can repeat a name once per matching event; contains still
	 * answers correctly, at the cost of longer scans.
	 */
	private ArrayList<String> creaTasks;
	private ArrayList<String> moveTasks;
	private ArrayList<String> deleTasks;
	private ArrayList<String> nameTasks;
	/**
	 * Acts as a gate: the operation boxes hide whole instances only while this box is ticked too.
	 */
	private final JCheckBox allItemsCheckBox = new JCheckBox("hide elements with ", false);
	
	
	public FilterPanel(PPMChartPanel ccPanel, XLog log)
	{
		this.ccPanel = ccPanel;
		// The lists are filled here, before the listeners are attached at the end of the
		// constructor, so the first item event already sees complete lists.
		initLists(log);
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setAlignmentX(Component.LEFT_ALIGNMENT);
				
		add(new JLabel("Hide next model elements"));
		add(actCheckBox);
		add(staCheckBox);
		add(endCheckBox);
		add(andCheckBox);
		add(xorCheckBox);
		add(edgCheckBox);
		add(Box.createRigidArea(new Dimension(5,10)));
		add(new JLabel("Hide next operations"));
		add(creaCheckBox);
		add(moveCheckBox);
		add(deleCheckBox);
		add(nameCheckBox);
		add(Box.createRigidArea(new Dimension(5,10)));
		add(allItemsCheckBox);
		add(new JLabel("       these operations"));
		
		actCheckBox.addItemListener(this);
		staCheckBox.addItemListener(this);
		endCheckBox.addItemListener(this);
		andCheckBox.addItemListener(this);
		xorCheckBox.addItemListener(this);
		edgCheckBox.addItemListener(this);
		creaCheckBox.addItemListener(this);
		moveCheckBox.addItemListener(this);
		deleCheckBox.addItemListener(this);
		nameCheckBox.addItemListener(this);
		allItemsCheckBox.addItemListener(this);
	}
	
	
	/**
	 * Classifies every event through two independent if-chains: the first picks an operation, the
	 * second an element kind. For example, "CREATE_ACTIVITY" adds its name to creaTasks and its
	 * trace to creaInstances, then adds the trace to actInstances.
	 */
	protected void initLists(XLog log)
	{	
		actInstances = new ArrayList<String>();
		staInstances = new ArrayList<String>();
		endInstances = new ArrayList<String>();
		andInstances = new ArrayList<String>();
		xorInstances = new ArrayList<String>();
		edgInstances = new ArrayList<String>();
		creaInstances = new ArrayList<String>();
		moveInstances = new ArrayList<String>();
		deleInstances = new ArrayList<String>();
		nameInstances = new ArrayList<String>();
		creaTasks = new ArrayList<String>();
		moveTasks = new ArrayList<String>();
		deleTasks = new ArrayList<String>();
		nameTasks = new ArrayList<String>();
		
		for (XTrace trace : log) 
		{
			// Traces that share a name merge into a single entry in every instance list.
			String id = XLogFunctions.getName(trace);
			for (XEvent event : trace) 
			{
				String activity = XLogFunctions.getName(event);
				
				// Tested first, so any name ending in "_BENDPOINT" counts as a move and an edge
				// instance, even "CREATE_BENDPOINT", which then never reaches the CREATE_ branch.
				if (activity.endsWith("_BENDPOINT"))
				{
					moveTasks.add(activity);
					if (!moveInstances.contains(id)) moveInstances.add(id);
					if (!edgInstances.contains(id)) edgInstances.add(id);
				}
				else if (activity.equals("RECONNECT_EDGE"))
				{
					creaTasks.add(activity);
					deleTasks.add(activity);
					if (!creaInstances.contains(id)) creaInstances.add(id);
					if (!deleInstances.contains(id)) deleInstances.add(id);
				}
				else if (activity.startsWith("CREATE_"))
				{
					creaTasks.add(activity);
					if (!creaInstances.contains(id)) creaInstances.add(id);
				}
				else if (activity.startsWith("MOVE_"))
				{
					moveTasks.add(activity);
					if (!moveInstances.contains(id)) moveInstances.add(id);
				}
				else if (activity.startsWith("DELETE_"))
				{
					deleTasks.add(activity);
					if (!deleInstances.contains(id)) deleInstances.add(id);
				}
				else if (activity.contains("NAME_"))
				{
					nameTasks.add(activity);
					if (!nameInstances.contains(id)) nameInstances.add(id);
				}
				else activity = ""+activity;
				
				// Runs for every event whatever the first chain chose; a name matching none of
				// these suffixes marks no element kind.
				if (activity.endsWith("_ACTIVITY"))
				{
					if (!actInstances.contains(id)) actInstances.add(id);
				}
				else if (activity.endsWith("_START_EVENT"))
				{
					if (!staInstances.contains(id)) staInstances.add(id);
				}
				else if (activity.endsWith("_END_EVENT"))
				{
					if (!endInstances.contains(id)) endInstances.add(id);
				}
				else if (activity.endsWith("_AND"))
				{
					if (!andInstances.contains(id)) andInstances.add(id);
				}
				else if (activity.endsWith("_XOR"))
				{
					if (!xorInstances.contains(id)) xorInstances.add(id);
				}
				else if (activity.endsWith("_EDGE") || activity.equals("MOVE_EDGE_LABEL"))
				{
					if (!edgInstances.contains(id)) edgInstances.add(id);
				}
			}
		}
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) 
	{
		// The image is rebuilt before revalidate and repaint, so the repaint already reflects the
		// new filter state.
		ccPanel.initBufferedImage();
		ccPanel.revalidate();
		ccPanel.repaint();
	}

	/**
	 * Returns true when any ticked operation box lists this exact event name. For example, with
	 * only "move" ticked, "MOVE_ACTIVITY" is hidden and "CREATE_ACTIVITY" is not.
	 */
	public boolean hideTask(String task)
	{
		if		(creaCheckBox.isSelected() && creaTasks.contains(task)) return true;
		else if (moveCheckBox.isSelected() && moveTasks.contains(task)) return true;
		else if (deleCheckBox.isSelected() && deleTasks.contains(task)) return true;
		else if (nameCheckBox.isSelected() && nameTasks.contains(task)) return true;
		else return false;
	}
	
	/**
	 * Element boxes hide an instance by themselves, while operation boxes count only under
	 * allItemsCheckBox. For a trace with a CREATE_XOR event and only "create" ticked, this returns
	 * false, while hideTask still hides the event; ticking the gate box as well makes this return
	 * true.
	 */
	public boolean hideInstance(String instance)
	{
		if		(actCheckBox.isSelected() && actInstances.contains(instance)) return true;
		else if (staCheckBox.isSelected() && staInstances.contains(instance)) return true;
		else if (endCheckBox.isSelected() && endInstances.contains(instance)) return true;
		else if (andCheckBox.isSelected() && andInstances.contains(instance)) return true;
		else if (xorCheckBox.isSelected() && xorInstances.contains(instance)) return true;
		else if (edgCheckBox.isSelected() && edgInstances.contains(instance)) return true;
		else if (allItemsCheckBox.isSelected())
		{
			if		(creaCheckBox.isSelected() && creaInstances.contains(instance)) return true;
			else if (moveCheckBox.isSelected() && moveInstances.contains(instance)) return true;
			else if (deleCheckBox.isSelected() && deleInstances.contains(instance)) return true;
			else if (nameCheckBox.isSelected() && nameInstances.contains(instance)) return true;
			else return false;
		}
		else return false;
	}
	
	/**
	 * Getters read the live check box state, with no cached copy.
	 */
	public boolean isCreaSelected() { return creaCheckBox.isSelected(); }
	public boolean isMoveSelected() { return moveCheckBox.isSelected(); }
	public boolean isDeleSelected() { return deleCheckBox.isSelected(); }
	public boolean isNameSelected() { return nameCheckBox.isSelected(); }
	
	public boolean isActSelected() { return actCheckBox.isSelected(); }
	public boolean isStaSelected() { return staCheckBox.isSelected(); }
	public boolean isEndSelected() { return endCheckBox.isSelected(); }
	public boolean isAndSelected() { return andCheckBox.isSelected(); }
	public boolean isXorSelected() { return xorCheckBox.isSelected(); }
	public boolean isEdgSelected() { return edgCheckBox.isSelected(); }
	
	public boolean isAllItemsSelected() { return allItemsCheckBox.isSelected(); }
	
	/**
	 * setSelected fires an ItemEvent only when the state actually changes, so these setters
	 * trigger the same chart refresh as a user click.
	 */
	public void setCreaSelected(boolean b) { creaCheckBox.setSelected(b); }
	public void setMoveSelected(boolean b) { moveCheckBox.setSelected(b); }
	public void setDeleSelected(boolean b) { deleCheckBox.setSelected(b); }
	public void setNameSelected(boolean b) { nameCheckBox.setSelected(b); }
	
	public void setActSelected(boolean b) { actCheckBox.setSelected(b); }
	public void setStaSelected(boolean b) { staCheckBox.setSelected(b); }
	public void setEndSelected(boolean b) { endCheckBox.setSelected(b); }
	public void setAndSelected(boolean b) { andCheckBox.setSelected(b); }
	public void setXorSelected(boolean b) { xorCheckBox.setSelected(b); }
	public void setEdgSelected(boolean b) { edgCheckBox.setSelected(b); }
	
	public void setAllItemsSelected(boolean b) { allItemsCheckBox.setSelected(b); }
}
