package org.ralvovik.plugins.declareminer.visualizing;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of templates and nested groups within a language.
 */
public class LanguageGroup implements IItem {

	private final List<IItem> children = new ArrayList<IItem>();

	LanguageGroup() {
	}

	public List<IItem> getChildren() {
		return children;
	}
}
