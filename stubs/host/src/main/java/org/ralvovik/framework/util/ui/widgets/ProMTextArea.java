// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.util.ui.widgets;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A text area in a scroll pane. */
public class ProMTextArea extends JScrollPane {

	private static final long serialVersionUID = 1L;

	private final JTextArea area = new JTextArea(5, 20);

	public ProMTextArea(boolean editable) {
		area.setEditable(editable);
		area.setLineWrap(true);
		setViewportView(area);
	}

	public String getText() {
		return area.getText();
	}

	public void setText(String text) {
		area.setText(text);
	}
}
