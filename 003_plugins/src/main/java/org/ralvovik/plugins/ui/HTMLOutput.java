/*
 * Holds an HTML fragment and returns it either bare or wrapped in a single pair of html tags, as
 * the caller chooses.
 */
package org.ralvovik.plugins.ui;

import org.ralvovik.framework.util.HTMLToString;

/**
 * A basic implementation of the HTMLToString interface.
 */
public class HTMLOutput implements HTMLToString {

	protected String htmlContent;

	public HTMLOutput(final String htmlContent) {
		this.htmlContent = htmlContent;
	}

	public String toHTMLString(final boolean includeHTMLTags) {
		if (includeHTMLTags) {
			return "<html>" + htmlContent + "</html>";
		}
		return htmlContent;
	}
}
