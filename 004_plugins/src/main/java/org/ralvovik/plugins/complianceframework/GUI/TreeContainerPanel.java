/*
 * Places a title label in the large font above a scrolling view of a DashboardJTree, with 5-pixel
 * gaps, and keeps the tree so callers can reach it through getTree.
 */
package org.ralvovik.plugins.complianceframework.GUI;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A problem tree under a title.
 */
public class TreeContainerPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private DashboardJTree tree;

	public TreeContainerPanel(String title, DashboardJTree tree) {
		super(new BorderLayout(5, 5));
		this.tree = tree;
		JLabel titleLabel = new JLabel(title);
		titleLabel.setFont(GUIUtilities.largeFont);
		add(titleLabel, BorderLayout.NORTH);
		add(GUIUtilities.createScrollPane(tree, true), BorderLayout.CENTER);
	}

	public DashboardJTree getTree() {
		return tree;
	}
}
