/*
 * Opens a Swing window showing a ParametersPanel for a new NikeFSMonitor; the window is built on
 * the event dispatch thread, and closing it ends the program.
 */
package org.ralvovik.plugins.nikefsmonitor;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Example: opens the NikeFS2 parameters panel in a window.
 */
public class NikeFSMonitorExample {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("NikeFS2 parameters");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.add(new ParametersPanel(new NikeFSMonitor()));
				frame.pack();
				frame.setVisible(true);
			}
		});
	}
}
