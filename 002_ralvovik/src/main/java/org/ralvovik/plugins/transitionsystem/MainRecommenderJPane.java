/*
 * Builds a Swing panel laid out left to right. On the left is a titled layered pane holding one or
 * two graph components. On the right is a titled column with a text area and a save button.
 * Callers replace or reset the text through the public setters, and the save button writes
 * whatever text is shown to a file the user picks.
 */
package org.ralvovik.plugins.transitionsystem;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class MainRecommenderJPane extends JPanel {
	private static final long serialVersionUID = 2650787842444636291L;

	private JLayeredPane graphLayeredPane;
	private JTextArea recommendTextArea;

	public MainRecommenderJPane(JComponent graphComp) {
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		graphLayeredPane = new JLayeredPane();
		graphLayeredPane.setPreferredSize(new Dimension(800, 800));
		graphLayeredPane.setBorder(BorderFactory.createTitledBorder("Mined log based graph"));
		// A one-cell grid makes the single graph stretch to fill the bordered pane.
		graphLayeredPane.setLayout(new GridLayout(1, 1));
		graphLayeredPane.add(graphComp);
		add(graphLayeredPane);
		add(createRecommendPanel());

	}
	public MainRecommenderJPane(JComponent graphComp1, JComponent graphComp2) {
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		graphLayeredPane = new JLayeredPane();
		graphLayeredPane.setPreferredSize(new Dimension(800, 800));
		graphLayeredPane.setBorder(BorderFactory.createTitledBorder("Mined log based graph"));
		// With the row count fixed at one, adding two components gives two equal columns side by
		// side.
		graphLayeredPane.setLayout(new GridLayout(1, 1));
		graphLayeredPane.add(graphComp1);
		graphLayeredPane.add(graphComp2);
		add(graphLayeredPane);
		add(createRecommendPanel());

	}

	/** Returns an ImageIcon, or null if the path was invalid. */
	protected static ImageIcon createImageIcon(String path) {
		// The path is resolved through the class's resource lookup, so a relative path is taken
		// from this class's package; a missing resource is reported on stderr and gives null.
		URL imgURL = MainRecommenderJPane.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}

	private JPanel createRecommendPanel() {
		recommendTextArea = new JTextArea("");
		recommendTextArea.setPreferredSize(new Dimension(300, 300));
		recommendTextArea.setLineWrap(true);
		recommendTextArea.setWrapStyleWord(true);
		// The text area must be assigned above before this call, because the reset writes straight
		// into it to show the prompt text.
		resetRecommendationTest();

		JButton saveButton = new JButton("Save result");
		saveButton.addActionListener(new SaveL());

		JPanel controls = new JPanel();
		controls.setLayout(new BoxLayout(controls, BoxLayout.PAGE_AXIS));
		controls.add(recommendTextArea);
		controls.add(saveButton);
		controls.setBorder(BorderFactory.createTitledBorder("Recommendation activities"));
		return controls;
	}

	public void setRecommendationText(String s) {
		recommendTextArea.setText(s);
	}
	public void resetRecommendationTest() {
		recommendTextArea.setText("Please select a activity from mined log based graphs");
	}

	/**
	 * An inner class, so the handler can reach the text area and use this panel as the dialog's
	 * parent.
	 */
	class SaveL implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JFileChooser chooser = new JFileChooser();
			try {
				// Preselects recommendation.txt in the working directory; if resolving the
				// canonical path fails, the trace is printed and the dialog opens without a
				// preselected file.
				File defaultFile = new File(new File("recommendation.txt").getCanonicalPath());
				chooser.setSelectedFile(defaultFile);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			int rVal = chooser.showSaveDialog(MainRecommenderJPane.this);
			if (rVal == JFileChooser.APPROVE_OPTION) {
				BufferedWriter writer = null;
				try {
					// Rebuilds the path from the chooser's current directory and the chosen file's
					// name, e.g. directory /tmp and name out.txt give /tmp/out.txt.
					String fileSelected = chooser.getCurrentDirectory().toString() + "/"
							+ chooser.getSelectedFile().getName();
					writer = new BufferedWriter(new FileWriter(fileSelected));
					writer.write(recommendTextArea.getText());
				}
				catch (IOException ex) {
					System.err.println(ex);
				} finally {
					// writer stays null when opening the file failed; closing also flushes the
					// buffered text, which would otherwise not reach the file.
					if (writer != null) {
						try {
							writer.close();
						}
						catch (IOException ex) {
							System.err.println(ex);
						}
					}
				}
			}
		}
	}

}
