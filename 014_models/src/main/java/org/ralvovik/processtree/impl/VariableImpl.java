/*
 * A data variable, known by its ID, that nodes read and write and that guards refer to.
 */
package org.ralvovik.processtree.impl;

import java.util.UUID;

import org.ralvovik.processtree.Variable;

public class VariableImpl extends AbstractProcessTreeElement implements Variable {

	public VariableImpl(String name) {
		this(UUID.randomUUID(), name);
	}

	public VariableImpl(UUID id, String name) {
		super(id, name);
	}
}
