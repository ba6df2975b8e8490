/*
 * Builds a split view of a process tree: on the left, a fully expanded JTree whose top level holds
 * each node without incoming edges, with block children nested below it, followed by groups for
 * edges, originators, variables and expressions; on the right, a tabbed pane. Property kinds are
 * created once per call and shared with the selection listener. That listener rebuilds the tabs
 * from the selected element's own properties plus the kinds whose constructs overlap the
 * element's. Row 0 is selected last, so the process tree's own editors show first.
 */
package org.ralvovik.processtree.visualization.tree;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.plugins.properties.annotations.PropertableElementProperty;
import org.ralvovik.plugins.properties.enumerations.Constructs;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Edge;
import org.ralvovik.processtree.Event;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.ProcessTreeElement;
import org.ralvovik.processtree.Task;
import org.ralvovik.processtree.Variable;

/**
 * Shows a process tree as a JTree of its nodes, followed by its edges, originators, variables and
 * expressions. The selected element gets one tab per property: the properties it has, and the
 * property kinds (classes marked {@link PropertableElementProperty}) meaningful for its kind of
 * construct. Each tab holds the property's editor, which writes edits to the element.
 */
public class TreeVisualization {

	public JComponent visualizeProperties(PluginContext context, ProcessTree tree) {
		final List<Property<?>> kinds = new ArrayList<Property<?>>();
		// Each concrete Property class carrying the annotation is created once through its
		// no-argument constructor; a class that cannot be created this way is logged and left out,
		// so its tab never appears.
		for (Class<?> kind : context.getPluginManager().getKnownClassesAnnotatedWith(PropertableElementProperty.class)) {
			if (Property.class.isAssignableFrom(kind) && !Modifier.isAbstract(kind.getModifiers())) {
				try {
					kinds.add((Property<?>) kind.getDeclaredConstructor().newInstance());
				} catch (ReflectiveOperationException e) {
					context.log("Property " + kind.getName() + " cannot be created: " + e);
				}
			}
		}
		DefaultMutableTreeNode root = treeNode(tree);
		for (Node node : tree.getNodes()) {
			// Only nodes with no incoming edge start a subtree. A node with several incoming edges
			// appears again under each parent, because subtree makes a fresh JTree node on every
			// visit.
			if (node.getIncomingEdges().isEmpty()) {
				root.add(subtree(node));
			}
		}
		addGroup(root, "Edges", tree.getEdges());
		addGroup(root, "Originators", tree.getOriginators());
		addGroup(root, "Variables", tree.getVariables());
		addGroup(root, "Expressions", tree.getExpressions());
		final JTree jTree = new JTree(root);
		final JTabbedPane editors = new JTabbedPane();
		jTree.addTreeSelectionListener(e -> {
			// Group headers carry a String user object, so selecting one leaves the current tabs
			// in place.
			Object selected = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
			if (selected instanceof ProcessTreeElement) {
				showEditors(editors, (ProcessTreeElement) selected, kinds);
			}
		});
		// getRowCount is read again on each pass; expanding a row inserts its children as rows
		// below it, so the loop also reaches and expands the nested rows.
		for (int row = 0; row < jTree.getRowCount(); row++) {
			jTree.expandRow(row);
		}
		// The listener is already registered, so this selection fills the tabs for row 0, which is
		// the process tree itself.
		jTree.setSelectionRow(0);
		JSplitPane view = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(jTree), editors);
		view.setDividerLocation(250);
		return view;
	}

	private static DefaultMutableTreeNode treeNode(ProcessTreeElement element) {
		// For example, a ProcessTreeImpl named small is labelled "ProcessTree: small", and an
		// AbstractTask.Manual named A is labelled "Manual: A", because a nested class gives only
		// its own simple name.
		final String label = element.getClass().getSimpleName().replace("Impl", "") + ": " + element.getName();
		return new DefaultMutableTreeNode(element) {
			private static final long serialVersionUID = 1L;

			@Override
			public String toString() {
				return label;
			}
		};
	}

	/**
	 * Recurses through a block's children in list order; a node that is not a block ends the
	 * recursion.
	 */
	private static DefaultMutableTreeNode subtree(Node node) {
		DefaultMutableTreeNode treeNode = treeNode(node);
		if (node instanceof Block) {
			for (Node child : ((Block) node).getChildren()) {
				treeNode.add(subtree(child));
			}
		}
		return treeNode;
	}

	private static void addGroup(DefaultMutableTreeNode root, String name, Collection<? extends ProcessTreeElement> elements) {
		// An empty collection adds no group, so no header without children appears.
		if (!elements.isEmpty()) {
			DefaultMutableTreeNode group = new DefaultMutableTreeNode(name);
			for (ProcessTreeElement element : elements) {
				group.add(treeNode(element));
			}
			root.add(group);
		}
	}

	private static void showEditors(JTabbedPane editors, ProcessTreeElement element, List<Property<?>> kinds) {
		editors.removeAll();
		// Keyed by property class, so the element's own property instance takes the slot of its
		// kind before the shared blank instances are considered. Insertion order puts the
		// element's properties first, then the meaningful kinds in discovery order.
		Map<Class<?>, Property<?>> offered = new LinkedHashMap<Class<?>, Property<?>>();
		for (Property<?> property : element.getIndependentProperties().keySet()) {
			offered.put(property.getClass(), property);
		}
		Set<Constructs> constructs = constructs(element);
		for (Property<?> kind : kinds) {
			// A kind is offered only if the element lacks that class and at least one of the
			// kind's meaningful constructs is among the element's constructs.
			if (!offered.containsKey(kind.getClass())
					&& !Collections.disjoint(kind.getMeaningfulTypeConstructs(), constructs)) {
				offered.put(kind.getClass(), kind);
			}
		}
		for (Property<?> property : offered.values()) {
			JComponent editor;
			try {
				// Any exception from an editor becomes a label in that tab, so the remaining
				// properties still get their tabs.
				editor = property.getGUIProperty().initialiseTabPane(element, property, null, true, true);
			} catch (Exception e) {
				editor = new JLabel("This editor failed: " + e);
			}
			editors.addTab(property.getName(), editor);
		}
	}

	private static Set<Constructs> constructs(ProcessTreeElement element) {
		// The checks are independent of each other, so one element can map to several constructs:
		// a manual task yields Node and ManualTask, while a block yields only Node.
		Set<Constructs> constructs = EnumSet.noneOf(Constructs.class);
		if (element instanceof ProcessTree) {
			constructs.add(Constructs.Model);
		}
		if (element instanceof Node) {
			constructs.add(Constructs.Node);
		}
		if (element instanceof Task.Manual) {
			constructs.add(Constructs.ManualTask);
		}
		if (element instanceof Task.Automatic) {
			constructs.add(Constructs.AutomaticTask);
		}
		if (element instanceof Event) {
			constructs.add(Constructs.Event);
		}
		if (element instanceof Edge) {
			constructs.add(Constructs.Edge);
		}
		if (element instanceof Originator) {
			constructs.add(Constructs.Originator);
		}
		if (element instanceof Variable) {
			constructs.add(Constructs.Variable);
		}
		return constructs;
	}
}
