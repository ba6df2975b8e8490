// Stands in for the CPN Tools model-building API org.cpntools.accesscpn (not served by any registry); the model stays in memory, no simulator.
package org.cpntools.accesscpn.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A coloured Petri net: pages, fusion groups and the CPN ML declarations in declaration order. */
public class PetriNet {

	private final List<Page> pages = new ArrayList<Page>();
	private final Map<String, Place> fusionGroups = new LinkedHashMap<String, Place>();
	private final List<String> declarations = new ArrayList<String>();

	public List<Page> getPages() {
		return pages;
	}

	/** The first page with this name, or null. */
	public Page getPage(String name) {
		for (Page page : pages) {
			if (page.getName().asString().equals(name)) {
				return page;
			}
		}
		return null;
	}

	/** Fusion groups by name. */
	public Map<String, Place> getFusionGroups() {
		return fusionGroups;
	}

	public List<String> getDeclarations() {
		return declarations;
	}
}
