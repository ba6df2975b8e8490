package org.ralvovik.stream.plugins.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.ralvovik.stream.algorithms.tesseract.Relation;
import org.ralvovik.stream.plugins.OnlineMinerPlugin;

/**
 * Live view of an online miner: a table with the latest drift value of each relation, and a log of
 * the miner's messages. The miner calls update and log from the stream's thread, so every change is
 * handed to the Swing thread.
 */
public class GUIStreamMinerVisualizer extends JPanel implements OnlineMinerPlugin {

	private static final long serialVersionUID = 1L;

	final DefaultTableModel values = new DefaultTableModel(new Object[] { "Relation", "Drift value" }, 0);
	final JTextArea logArea = new JTextArea();
	// Row of each relation in values, touched on the Swing thread only.
	private final Map<String, Integer> rows = new HashMap<String, Integer>();

	public GUIStreamMinerVisualizer() {
		super(new BorderLayout());
		JTable table = new JTable(values);
		logArea.setEditable(false);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), new JScrollPane(logArea));
		split.setResizeWeight(0.5);
		add(split, BorderLayout.CENTER);
		setPreferredSize(new Dimension(700, 500));
	}

	/**
	 * Shows d as the latest value of the relation r.a -> r.b.
	 */
	public void update(Relation r, Double d) {
		String relation = r.a + " -> " + r.b;
		SwingUtilities.invokeLater(() -> {
			Integer row = rows.get(relation);
			if (row == null) {
				rows.put(relation, values.getRowCount());
				values.addRow(new Object[] { relation, d });
			} else {
				values.setValueAt(d, row, 1);
			}
		});
	}

	public void log(String component, String message) {
		SwingUtilities.invokeLater(() -> logArea.append(component + ": " + message + "\n"));
	}

	/**
	 * The relations with their latest values, then the log, as the host prints a result without a
	 * window. Reading on the Swing thread sees every change queued before.
	 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		Runnable read = () -> {
			for (int i = 0; i < values.getRowCount(); i++) {
				text.append(values.getValueAt(i, 0)).append(": ").append(values.getValueAt(i, 1)).append('\n');
			}
			text.append(logArea.getText());
		};
		if (SwingUtilities.isEventDispatchThread()) {
			read.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(read);
			} catch (InterruptedException | InvocationTargetException e) {
				throw new IllegalStateException(e);
			}
		}
		return text.toString();
	}
}
