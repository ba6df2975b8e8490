/*
 * An event node, a plain node with an ID, a name, incoming edges and variables.
 */
package org.ralvovik.processtree.impl;

import java.util.UUID;

import org.ralvovik.processtree.Event;

public class EventImpl extends AbstractNode implements Event {

	public EventImpl(String name) {
		this(UUID.randomUUID(), name);
	}

	public EventImpl(UUID id, String name) {
		super(id, name);
	}
}
