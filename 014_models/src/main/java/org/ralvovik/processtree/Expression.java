package org.ralvovik.processtree;

import java.util.Collection;

/**
 * A guard over variables, for example (x=="a").
 */
public interface Expression extends ProcessTreeElement {

	/**
	 * The text of the guard; may be empty.
	 */
	public String getExpression();

	public Collection<Variable> getVariables();
}
