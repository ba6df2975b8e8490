// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.deckfour.uitopia.api.event;

public interface TaskListener {

	/** The user's answer to a configuration dialog. */
	enum InteractionResult {
		NEXT, CONTINUE, FINISHED, CANCEL
	}
}
