package org.ralvovik.plugins.petra.plugin.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Places components on a grid of columns and rows.
 */
public class GUIAuxiliary {

	/**
	 * Gives the container a grid layout of width pixels wide and rowHeight pixels per row.
	 */
	public static void setLayout(Container c, int nrColumns, int nrRows, int width, int rowHeight) {
		c.setLayout(new GridBagLayout());
		c.setPreferredSize(new Dimension(width, nrRows * rowHeight));
	}

	/**
	 * Puts the component in the cell of the given column and row, both counted from 0.
	 */
	public static void placeOnContainer(Container c, Component comp, int column, int row) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(2, 5, 2, 5);
		c.add(comp, constraints);
	}
}
