// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.util;

/** An object the host can show as HTML. */
public interface HTMLToString {
	String toHTMLString(boolean includeHTMLTags);
}
