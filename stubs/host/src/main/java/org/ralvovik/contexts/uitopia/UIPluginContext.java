// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.contexts.uitopia;

import javax.swing.JComponent;

import org.deckfour.uitopia.api.event.TaskListener.InteractionResult;
import org.ralvovik.framework.plugin.PluginContext;

/** A context that can ask the user through a dialog. */
public interface UIPluginContext extends PluginContext {

	/** Shows the panel with OK/Cancel: CONTINUE for OK, CANCEL otherwise. */
	InteractionResult showConfiguration(String title, JComponent panel);
}
