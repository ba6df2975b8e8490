package org.ralvovik.plugins.DeclareMapWithData.dialogs;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.ralvovik.models.guards.Expression;
import org.ralvovik.plugins.DeclareMapWithData.models.DataDeclareMap;

/**
 * Dialog panel with one guard field per constraint label (null labels are skipped). A guard is
 * kept only when it parses and uses only the given variables; otherwise the panel shows why and
 * the constraint keeps its previous guard. An empty field means no guard, stored as "".
 */
public class AddOperationsAndGuardsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final String[] guardsStrings;
	private final Expression[] guards;
	private final Set<String> variables;
	private final JTextField[] fields;

	public AddOperationsAndGuardsPanel(String[] constraintLabels, Set<String> variables) {
		this(constraintLabels, variables, null);
	}

	/**
	 * Fills the fields with the map's guards.
	 */
	public AddOperationsAndGuardsPanel(String[] constraintLabels, Set<String> variables, DataDeclareMap map) {
		super(new BorderLayout(5, 5));
		this.variables = variables;
		guardsStrings = new String[constraintLabels.length];
		guards = new Expression[constraintLabels.length];
		fields = new JTextField[constraintLabels.length];
		JPanel rows = new JPanel(new GridBagLayout());
		final JLabel status = new JLabel(" ");
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < constraintLabels.length; i++) {
			guardsStrings[i] = "";
			String initial = map != null && map.getGuards() != null && i < map.getGuards().length
					? map.getGuards()[i] : null;
			if (initial != null && !initial.trim().isEmpty()) {
				guardsStrings[i] = initial;
				try {
					guards[i] = new Expression(initial);
				} catch (ParseException e) {
					guards[i] = null;
				}
			}
			if (constraintLabels[i] == null) {
				continue;
			}
			final String label = constraintLabels[i];
			final JTextField field = new JTextField(guardsStrings[i], 30);
			fields[i] = field;
			field.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					removeUpdate(e);
				}

				public void removeUpdate(DocumentEvent e) {
					Object checked = check(field.getText());
					status.setText(label + ": "
							+ (checked instanceof String ? checked : checked == null ? "no guard" : "kept"));
				}

				public void changedUpdate(DocumentEvent e) {
				}
			});
			c.gridy = i;
			c.gridx = 0;
			rows.add(new JLabel(constraintLabels[i]), c);
			c.gridx = 1;
			rows.add(field, c);
		}
		add(new JLabel("Guards on the activation, e.g. amount > 100 && 'org:resource' == \"Mary\"; variables: "
				+ variables), BorderLayout.NORTH);
		add(new JScrollPane(rows), BorderLayout.CENTER);
		add(status, BorderLayout.SOUTH);
	}

	// The parsed guard, null for empty text, or the reason why the text is refused.
	private Object check(String text) {
		if (text.trim().isEmpty()) {
			return null;
		}
		Expression expression;
		try {
			expression = new Expression(text);
		} catch (ParseException e) {
			return "not kept: " + e.getMessage();
		}
		Enumeration<?> names = expression.findVariables();
		while (names.hasMoreElements()) {
			String name = ((String) names.nextElement()).replace('\'', ' ').trim();
			if (!variables.contains(name)) {
				return "not kept: undefined variable " + name;
			}
		}
		return expression;
	}

	// Takes the text of each field whose guard is valid; a refused text leaves the previous guard.
	private void update() {
		for (int i = 0; i < fields.length; i++) {
			Object checked = fields[i] == null ? "" : check(fields[i].getText());
			if (!(checked instanceof String)) {
				guardsStrings[i] = checked == null ? "" : fields[i].getText().trim();
				guards[i] = (Expression) checked;
			}
		}
	}

	/**
	 * One guard text per constraint label, "" where there is none.
	 */
	public String[] getGuardsStrings() {
		update();
		return guardsStrings;
	}

	/**
	 * The parsed guards, null where there is none.
	 */
	public Expression[] getGuards() {
		update();
		return guards;
	}
}
