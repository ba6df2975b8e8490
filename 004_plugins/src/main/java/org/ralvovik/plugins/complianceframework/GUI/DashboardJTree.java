/*
 * Swing tree of problem statements with a hidden root, which can block selection of the header
 * rows just under the root. Every event of the current tree model, and each model swapped in
 * through init, reaches the registered TreeModelUpdatedListeners as a single modelChanged call.
 * writeToWriter exports, as CSV rows, the nodes that nodeProblemMap maps to a problem.
 */
package org.ralvovik.plugins.complianceframework.GUI;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.ralvovik.plugins.complianceframework.model.ProblemSentenceObject;

/**
 * Tree of problem statements. Each node but the hidden root stands for the problem it is mapped to
 * in nodeProblemMap.
 */
public class DashboardJTree extends JTree {

	private static final long serialVersionUID = 1L;

	/**
	 * Replaced as a whole by init. Nodes missing from it are skipped on export.
	 */
	public Map<DefaultMutableTreeNode, ProblemSentenceObject> nodeProblemMap;

	private List<TreeModelUpdatedListener> modelUpdatedListeners = new ArrayList<TreeModelUpdatedListener>();

	/**
	 * Forwards every kind of model event the same way, so listeners learn only that something
	 * changed, not what.
	 */
	private TreeModelListener modelListener = new TreeModelListener() {
		public void treeNodesChanged(TreeModelEvent e) {
			fireModelChanged();
		}

		public void treeNodesInserted(TreeModelEvent e) {
			fireModelChanged();
		}

		public void treeNodesRemoved(TreeModelEvent e) {
			fireModelChanged();
		}

		public void treeStructureChanged(TreeModelEvent e) {
			fireModelChanged();
		}
	};

	/**
	 * @param allowTopSelection
	 *            false keeps the top level items (the headers under the root) from being selected
	 */
	public DashboardJTree(boolean allowTopSelection) {
		super(new DefaultTreeModel(new DefaultMutableTreeNode()));
		nodeProblemMap = new HashMap<DefaultMutableTreeNode, ProblemSentenceObject>();
		setRootVisible(false);
		setShowsRootHandles(true);
		if (!allowTopSelection) {
			// Both setting and adding paths are filtered, so a header cannot enter the selection
			// either way.
			setSelectionModel(new DefaultTreeSelectionModel() {
				private static final long serialVersionUID = 1L;

				@Override
				public void setSelectionPaths(TreePath[] paths) {
					super.setSelectionPaths(belowTopLevel(paths));
				}

				@Override
				public void addSelectionPaths(TreePath[] paths) {
					super.addSelectionPaths(belowTopLevel(paths));
				}
			});
		}
		// Single selection is set on whichever selection model is now in place, custom or default.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		getModel().addTreeModelListener(modelListener);
	}

	private static TreePath[] belowTopLevel(TreePath[] paths) {
		List<TreePath> result = new ArrayList<TreePath>();
		for (int i = 0; paths != null && i < paths.length; i++) {
			// A path count of 1 is the root and 2 is a header, so only deeper nodes stay. For
			// example, root/Header/Problem has a count of 3 and is kept.
			if (paths[i] != null && paths[i].getPathCount() > 2) {
				result.add(paths[i]);
			}
		}
		// If every path was a header, the empty array clears the selection instead of selecting
		// one.
		return result.toArray(new TreePath[0]);
	}

	/**
	 * Shows a new model whose nodes are mapped to their problems by nodeProblemMap.
	 */
	public void init(DefaultTreeModel model, Map<DefaultMutableTreeNode, ProblemSentenceObject> nodeProblemMap) {
		// The listener leaves the old model first, so later events of that model no longer reach
		// listeners.
		getModel().removeTreeModelListener(modelListener);
		this.nodeProblemMap = nodeProblemMap;
		setModel(model);
		model.addTreeModelListener(modelListener);
		// One explicit notice follows the swap, because setModel raises no event on the new
		// model's listener.
		fireModelChanged();
	}

	public void addModelUpdatedListener(TreeModelUpdatedListener listener) {
		modelUpdatedListeners.add(listener);
	}

	private void fireModelChanged() {
		for (TreeModelUpdatedListener listener : modelUpdatedListeners) {
			listener.modelChanged();
		}
	}

	/**
	 * Writes the shown problems depth-first as CSV: level, problem, frequency and relevance.
	 */
	public void writeToWriter(Writer writer) throws IOException {
		writer.write("Level,Problem,Frequency,Relevance\n");
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		Enumeration<?> nodes = root.preorderEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			ProblemSentenceObject problem = nodeProblemMap.get(node);
			// The hidden root and nodes without a problem, such as headers absent from the map,
			// produce no row.
			if (node == root || problem == null) {
				continue;
			}
			// The level is the depth from the root, so headers are 1 and their children 2.
			writer.write(node.getLevel() + "," + quote(problem.toStringNoSeverity()) + "," + problem.getFrequency()
					+ "," + problem.getRelevanceScore() + "\n");
		}
		writer.flush();
	}

	private static String quote(String field) {
		// Inner quotes are doubled as CSV requires, so say "x" becomes "say ""x""".
		return "\"" + field.replace("\"", "\"\"") + "\"";
	}
}
