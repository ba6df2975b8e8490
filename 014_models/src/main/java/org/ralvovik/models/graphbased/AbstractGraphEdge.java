package org.ralvovik.models.graphbased;

/**
 * An edge between a source and a target, with its own visual attributes.
 */
public abstract class AbstractGraphEdge<S, T> {

	protected final S source;
	protected final T target;
	private final AttributeMap attributeMap = new AttributeMap();

	public AbstractGraphEdge(S source, T target) {
		this.source = source;
		this.target = target;
	}

	public S getSource() {
		return source;
	}

	public T getTarget() {
		return target;
	}

	public AttributeMap getAttributeMap() {
		return attributeMap;
	}
}
