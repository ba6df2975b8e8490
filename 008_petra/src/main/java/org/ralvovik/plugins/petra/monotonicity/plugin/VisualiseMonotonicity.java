/*
 * Provides two plugin entry points: one asks the user which monotonicity notions to include and
 * then builds a global monotonicity order over every tree of a process tree array, the other
 * renders such an order as a graph. The public computeMonotonicity shows a checkbox dialog built
 * from all classes annotated with MonotonicityKPI. Only on CONTINUE does it pass the chosen
 * instances to the private overload, which registers the notions and then adds each tree with its
 * runs. The visualiser filters PetraTool classes by name and hands the remaining ones to
 * MonotonicityGraphVisualiser.
 */
package org.ralvovik.plugins.petra.monotonicity.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.deckfour.uitopia.api.event.TaskListener.InteractionResult;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.contexts.uitopia.annotations.Visualizer;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.util.Pair;
import org.ralvovik.plugins.petra.ToolInterface;
import org.ralvovik.plugins.petra.annotations.MonotonicityKPI;
import org.ralvovik.plugins.petra.annotations.PetraTool;
import org.ralvovik.plugins.petra.monotonicity.Monotonicity;
import org.ralvovik.plugins.petra.monotonicity.kpi.generalmodels.sojourn.Runner;
import org.ralvovik.plugins.petra.monotonicity.paretofront.MonotonicityOrderGlobal;
import org.ralvovik.plugins.petra.monotonicity.paretofront.MonotonicityOrderGlobalActive;
import org.ralvovik.plugins.petra.monotonicity.visualise.MonotonicityGraphVisualiser;
import org.ralvovik.plugins.petra.plugin.gui.GUIAuxiliary;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.arrays.ProcessTreeArray;

public class VisualiseMonotonicity {

	@Plugin(
		name = "Generate Monotonicity",
		parameterLabels = { "ProcessTreeArray" },
		returnLabels = { "MonotonicityOrderGlobal" },
		returnTypes = { MonotonicityOrderGlobal.class },
		userAccessible = true,
		help = ""
		)
	@UITopiaVariant(affiliation = "Example University", author = "Example Author", 
			email = "author@mail.example")
	public MonotonicityOrderGlobal computeMonotonicity(UIPluginContext context,
			ProcessTreeArray pta) 
			throws InstantiationException, IllegalAccessException
			{
		Pair<InteractionResult,List<Monotonicity>> result = giveMonotonicityClasses(context);
		// Any other dialog result, such as a cancel, makes the plugin return null, so the selected
		// list is discarded.
		if (result.getFirst().equals(InteractionResult.CONTINUE)) {
			return computeMonotonicity(context,pta,result.getSecond());
		} else {
			return null;
		}
	}

	/**
	 * Each annotated class is instantiated through its no-argument constructor once to read its
	 * display name, and again for each ticked box, so the returned instances are fresh objects,
	 * not the ones used for labels.
	 */
	private static Pair<InteractionResult,List<Monotonicity>> giveMonotonicityClasses(
			UIPluginContext context) 
					throws InstantiationException, IllegalAccessException {
		JPanel panel = new JPanel();
		Set<Class<?>> monoClasses = context.getPluginManager().getKnownClassesAnnotatedWith(MonotonicityKPI.class);
		// One extra row beyond the number of notions is reserved for the header labels, so three
		// annotated classes give four rows.
		GUIAuxiliary.setLayout(panel, 2, monoClasses.size()+1, 500, 50);
		GUIAuxiliary.placeOnContainer(panel, new JLabel("Monotonicity Notion"), 0, 0);
		GUIAuxiliary.placeOnContainer(panel, new JLabel("Include?"), 1, 0);
		Map<Class<? extends Monotonicity>, JCheckBox> included = new HashMap<Class<? extends Monotonicity>, JCheckBox>();
		// Starts at 1 because row 0 holds the two header labels.
		int i = 1;
		for (Class<?> monoClass : monoClasses) {
			@SuppressWarnings("unchecked")
			Class<? extends Monotonicity> mClass = (Class<? extends Monotonicity>) monoClass;
			JLabel name = new JLabel(mClass.newInstance().getName());
			JCheckBox include = new JCheckBox();
			GUIAuxiliary.placeOnContainer(panel, name, 0, i);
			GUIAuxiliary.placeOnContainer(panel, include, 1, i);
			included.put(mClass, include);
			i++;
		}

		// The checkbox states are read after the dialog closes whatever the result, and the caller
		// decides whether to use them.
		InteractionResult result = context.showConfiguration("Select Monotonicity Classes", panel);
		List<Monotonicity> ret = new ArrayList<Monotonicity>();
		// Iterates the HashMap, so the order of the returned notions need not match the order of
		// rows in the dialog.
		for (Class<? extends Monotonicity> monoClass : included.keySet()) {
			if (included.get(monoClass).isSelected()) {
				ret.add(monoClass.newInstance());
			}
		}
		return new Pair<InteractionResult, List<Monotonicity>>(result, ret);
	}

	private MonotonicityOrderGlobal computeMonotonicity(UIPluginContext context, 
			ProcessTreeArray pta, List<Monotonicity> monoClasses) {
		// All selected notions are registered before any tree is added, and an empty selection
		// still yields an order object.
		MonotonicityOrderGlobal monoGlobal = new MonotonicityOrderGlobalActive();

		for (Monotonicity mono : monoClasses) {
			monoGlobal.addMonotonicityNotion(mono);
		}

		for(int i=0; i<pta.getSize(); i++) {
			ProcessTree tree = pta.getElement(i);
			// A fresh Runner is built per tree, and the runs it creates are stored together with
			// that tree.
			Runner runner = new Runner(tree);
			monoGlobal.addProcessTree(tree, runner.createRuns());
		}
		return monoGlobal;
	}

	@Plugin(
		name = "Visualise Monotonicity",
		returnLabels = { "Visualised Monotonicity" },
		returnTypes = { JComponent.class },
		parameterLabels = { "MonotonicityOrderGlobal" },
		userAccessible = false
		)
	@Visualizer
	public JComponent visualiseMonotonicity(
			UIPluginContext context, MonotonicityOrderGlobal monoGlobal) 
					throws InstantiationException, IllegalAccessException {
		MonotonicityGraphVisualiser monoVis = new MonotonicityGraphVisualiser();
		// only the L-SIM simulator tool is passed on
		Set<Class<?>> toolsUncast = context.getPluginManager().getKnownClassesAnnotatedWith(PetraTool.class);
		List<Class<? extends ToolInterface>> tools = new ArrayList<Class<? extends ToolInterface>>();
		for (Class<?> tool : toolsUncast) {
			@SuppressWarnings("unchecked")
			Class<? extends ToolInterface> toolCast = (Class<? extends ToolInterface>) tool;
			// Each tool class is instantiated just to compare its name case-insensitively, so the
			// list stays empty if no tool carries that name.
			if (toolCast.newInstance().getName().equalsIgnoreCase("L-SIM simulator")) {
				tools.add(toolCast);
			}
		}
		return monoVis.visualise(context, monoGlobal, tools);
	}
}
