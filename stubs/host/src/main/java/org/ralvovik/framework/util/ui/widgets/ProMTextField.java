// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.util.ui.widgets;

import javax.swing.JTextField;

/** A plain text field. */
public class ProMTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	public ProMTextField() {
		super();
	}
}
