// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.contexts.util;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.util.HTMLToString;

/** Shows an object's HTML text, read-only, in a scroll pane. */
public class HtmlPanel {

	public static JComponent visualizeHTML(PluginContext context, HTMLToString object) {
		JEditorPane pane = new JEditorPane("text/html", object.toHTMLString(true));
		pane.setEditable(false);
		return new JScrollPane(pane);
	}
}
