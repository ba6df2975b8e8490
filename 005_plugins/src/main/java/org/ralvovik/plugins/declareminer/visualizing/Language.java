package org.ralvovik.plugins.declareminer.visualizing;

import java.util.ArrayList;
import java.util.List;

/**
 * A template language read from a template file: its top-level groups and templates in file
 * order.
 */
public class Language {

	private final List<IItem> children = new ArrayList<IItem>();

	Language() {
	}

	public List<IItem> getChildren() {
		return children;
	}
}
