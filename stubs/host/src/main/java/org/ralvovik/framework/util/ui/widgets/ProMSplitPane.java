// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.util.ui.widgets;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/** A panel holding a split pane. */
public class ProMSplitPane extends JPanel {

	private static final long serialVersionUID = 1L;

	public static final int HORIZONTAL_SPLIT = JSplitPane.HORIZONTAL_SPLIT;

	private final JSplitPane split;

	public ProMSplitPane(int orientation) {
		super(new BorderLayout());
		split = new JSplitPane(orientation);
		split.setBorder(null);
		add(split, BorderLayout.CENTER);
	}

	public void setLeftComponent(Component component) {
		split.setLeftComponent(component);
	}

	public void setRightComponent(Component component) {
		split.setRightComponent(component);
	}

	public void setTopComponent(Component component) {
		split.setTopComponent(component);
	}

	public void setBottomComponent(Component component) {
		split.setBottomComponent(component);
	}

	public void setResizeWeight(double weight) {
		split.setResizeWeight(weight);
	}
}
