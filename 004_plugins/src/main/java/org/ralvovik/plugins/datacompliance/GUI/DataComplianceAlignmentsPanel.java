/*
 * Builds a Swing panel that lists one entry per alignment and shows the moves of the selected one
 * in a read-only table. The constructor counts the moves of each kind into the list labels and
 * installs a selection listener that calls showMoves. showMoves refills the table model together
 * with rowTypes and rowWrong, which the cell renderer reads to colour each row. findTrace matches
 * an alignment to a log trace by concept name, so the event column is filled only when a log is
 * given.
 */
package org.ralvovik.plugins.datacompliance.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.framework.plugin.Progress;
import org.ralvovik.plugins.DataConformance.framework.ExecutionStep;
import org.ralvovik.plugins.DataConformance.visualization.DataAwareStepTypes;
import org.ralvovik.plugins.complianceframework.model.ComplianceDashboard;
import org.ralvovik.plugins.complianceframework.model.DashboardAlignment;

/**
 * Data-aware alignments, trace by trace: on the left the traces with their number of moves per
 * kind, on the right the moves of the selected trace with the value of each attribute in the log
 * and in the process, and, when a log is given, the attributes of the event of each log-side move.
 */
public class DataComplianceAlignmentsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * The last column, "Event", is dropped when there is no log, so column indexes 0 to 5 mean the
	 * same in both layouts.
	 */
	private static final String[] COLUMNS = { "Move", "Kind", "Activity", "Attribute", "Log value", "Process value",
			"Event" };

	private final List<DashboardAlignment> alignments;
	private final XLog log;
	private final DefaultTableModel movesModel;
	/**
	 * Parallel to the table rows: entry n holds the move kind and the orange flag for row n, which
	 * the renderer looks up by row index.
	 */
	private final List<DataAwareStepTypes> rowTypes = new ArrayList<DataAwareStepTypes>();
	private final List<Boolean> rowWrong = new ArrayList<Boolean>();

	/**
	 * @param log
	 *            the log the alignments were computed on, or null
	 */
	public DataComplianceAlignmentsPanel(List<DashboardAlignment> alignments, XLog log, Progress progress) {
		super(new BorderLayout());
		this.alignments = alignments;
		this.log = log;
		// The progress advances once per alignment, so its maximum is the number of alignments.
		progress.setMaximum(alignments.size());
		List<String> traceLabels = new ArrayList<String>();
		for (DashboardAlignment alignment : alignments) {
			Map<DataAwareStepTypes, Integer> counts = new EnumMap<DataAwareStepTypes, Integer>(DataAwareStepTypes.class);
			for (DataAwareStepTypes type : alignment.getStepTypes()) {
				// Only kinds that occur get an entry, so moves L, L, MREAL give a label whose map
				// text shows L=2 and MREAL=1.
				counts.put(type, counts.containsKey(type) ? counts.get(type) + 1 : 1);
			}
			traceLabels.add(alignment.getTraceName() + " " + counts);
			progress.inc();
		}
		final JList<String> traceList = new JList<String>(traceLabels.toArray(new String[0]));
		traceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		movesModel = new DefaultTableModel(log != null ? COLUMNS : Arrays.copyOf(COLUMNS, 6), 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		JTable movesTable = new JTable(movesModel);
		if (log != null) {
			// Column 6 exists only in the seven-column layout used with a log.
			movesTable.getColumnModel().getColumn(6).setPreferredWidth(400);
		}
		movesTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// Selected rows keep the table's selection colour, so the move colour shows only
				// on unselected rows.
				if (!isSelected) {
					setBackground(getColor(rowTypes.get(row), rowWrong.get(row)));
				}
				return this;
			}
		});
		traceList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// The index is -1 when the selection is cleared, and then the table keeps its
				// rows.
				if (traceList.getSelectedIndex() >= 0) {
					showMoves(DataComplianceAlignmentsPanel.this.alignments.get(traceList.getSelectedIndex()));
				}
			}
		});
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(traceList),
				new JScrollPane(movesTable));
		splitPane.setResizeWeight(0.25);
		add(new JLabel("Green: synchronous with correct data; orange: incorrect data; red: log or model only; "
				+ "grey: invisible"), BorderLayout.NORTH);
		add(splitPane, BorderLayout.CENTER);
		// Selecting the first trace fires the listener, so its moves show on opening; with no
		// alignments the table stays empty.
		if (!alignments.isEmpty()) {
			traceList.setSelectedIndex(0);
		}
	}

	private static Color getColor(DataAwareStepTypes type, boolean wrong) {
		if (type == DataAwareStepTypes.MINVI) {
			return new Color(220, 220, 220);
		} else if (type == DataAwareStepTypes.L || type == DataAwareStepTypes.MREAL) {
			return new Color(255, 200, 200);
		}
		// Every kind other than MINVI, L and MREAL ends here: orange when flagged wrong, green
		// otherwise.
		return wrong ? new Color(255, 225, 170) : new Color(205, 245, 205);
	}

	/**
	 * One row per attribute of a move (one row for a move without attributes).
	 */
	private void showMoves(DashboardAlignment alignment) {
		// The model and both row lists are cleared together so the renderer's lists stay aligned
		// with the new rows.
		movesModel.setRowCount(0);
		rowTypes.clear();
		rowWrong.clear();
		XTrace trace = findTrace(alignment.getTraceName());
		// Only moves that are not model moves advance the counter, so moves L, MREAL, sync map to
		// events 0, none and 1 of the trace.
		int event = -1;
		for (int i = 0; i < alignment.size(); i++) {
			DataAwareStepTypes type = alignment.getStepTypes().get(i);
			ExecutionStep logStep = alignment.getLogTrace().get(i);
			ExecutionStep processStep = alignment.getProcessTrace().get(i);
			boolean modelMove = type == DataAwareStepTypes.MREAL || type == DataAwareStepTypes.MINVI;
			String eventText = "";
			if (!modelMove) {
				event++;
				// Without a matching trace, or past its last event, the event text stays empty.
				if (trace != null && event < trace.size()) {
					List<String> attributes = new ArrayList<String>();
					for (XAttribute attribute : trace.get(event).getAttributes().values()) {
						attributes.add(attribute.getKey() + "=" + attribute);
					}
					eventText = String.join(", ", attributes);
				}
			}
			// Process attribute names come first, then log names not already present, each only
			// once.
			Set<String> names = new LinkedHashSet<String>(processStep.keySet());
			names.addAll(logStep.keySet());
			if (names.isEmpty()) {
				// A move with no attributes still gets one row, under an empty name.
				names.add("");
			}
			for (String name : names) {
				Object logValue = logStep.get(name);
				Object processValue = processStep.get(name);
				// An attribute that appears only in the log step is never flagged; one in the
				// process step is flagged when ExecutionStepsEqual reports a difference.
				boolean wrong = processStep.containsKey(name)
						&& !ComplianceDashboard.ExecutionStepsEqual(name, processStep, logStep);
				movesModel.addRow(new Object[] { i + 1, type, modelMove ? processStep.getActivity() : logStep.getActivity(),
						name, logValue, processValue, eventText });
				rowTypes.add(type);
				// Model moves are never flagged, since they take grey or red from their kind.
				rowWrong.add(wrong && !modelMove);
			}
		}
	}

	private XTrace findTrace(String name) {
		if (log != null) {
			for (XTrace trace : log) {
				// The first trace whose concept name matches wins when names repeat.
				if (name.equals(XConceptExtension.instance().extractName(trace))) {
					return trace;
				}
			}
		}
		return null;
	}
}
