// Stand-in for the Slickerbox widget library (com.fluxicon.slickerbox): a panel with an optional title
// above a plain Swing JTabbedPane.
package com.fluxicon.slickerbox.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SlickerTabbedPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTabbedPane tabs = new JTabbedPane();

	public SlickerTabbedPane(String title, Color background, Color foreground, final Color selected) {
		super(new BorderLayout());
		setBackground(background);
		if (title != null && !title.isEmpty()) {
			JLabel label = new JLabel(title);
			label.setForeground(foreground);
			add(label, BorderLayout.NORTH);
		}
		tabs.setBackground(background);
		tabs.setForeground(foreground);
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				for (int i = 0; i < tabs.getTabCount(); i++) {
					tabs.setForegroundAt(i, i == tabs.getSelectedIndex() ? selected : null);
				}
			}
		});
		add(tabs, BorderLayout.CENTER);
	}

	public void addTab(String name, Component component) {
		tabs.addTab(name, component);
		if (tabs.getTabCount() == 1) {
			tabs.setSelectedIndex(0);
		}
	}
}
