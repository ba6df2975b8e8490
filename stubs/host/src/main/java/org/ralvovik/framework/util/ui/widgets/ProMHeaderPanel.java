// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.util.ui.widgets;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A title bar above a body; components added to this panel go into the body. */
public class ProMHeaderPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JPanel body = new JPanel(new BorderLayout());

	public ProMHeaderPanel(String title) {
		super(new BorderLayout());
		JLabel header = new JLabel(title);
		header.setOpaque(true);
		header.setBackground(WidgetColors.HEADER_COLOR);
		header.setForeground(WidgetColors.COLOR_LIST_FG);
		header.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		super.addImpl(header, BorderLayout.NORTH, -1);
		super.addImpl(body, BorderLayout.CENTER, -1);
	}

	public Component add(Component component) {
		return body.add(component);
	}
}
