package org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models;

import java.util.Hashtable;
import java.util.Map;

import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XAttributeBoolean;
import org.deckfour.xes.model.XAttributeContinuous;
import org.deckfour.xes.model.XAttributeDiscrete;
import org.deckfour.xes.model.XAttributeLiteral;
import org.deckfour.xes.model.XAttributeTimestamp;
import org.deckfour.xes.model.XEvent;
import org.ralvovik.models.guards.Expression;

/**
 * A monitor of one binary Declare constraint with a data guard, fed the events of a trace one by
 * one. An event is the activation when its concept:name is the activation activity and the guard
 * (null = true) holds on its attributes; it is a target when its name is the target activity.
 * The same instance is reset and reused for every trace.
 */
public abstract class DataDeclareConstraint {

	protected final String activation;
	protected final String target;
	protected final Expression guard;
	private boolean activatorPresent;

	public DataDeclareConstraint(String activation, String target, Expression guard) {
		this.activation = activation;
		this.target = target;
		this.guard = guard;
	}

	/**
	 * Reads the next event; false when the constraint is now violated for good.
	 */
	public abstract boolean nextActivity(XEvent e);

	/**
	 * Whether the events read so far satisfy the constraint if the trace ends here.
	 */
	public abstract boolean isInFinalState();

	/**
	 * Whether an activation was read since the last reset.
	 */
	public boolean isActivatorPresent() {
		return activatorPresent;
	}

	public void reset() {
		activatorPresent = false;
	}

	protected boolean isTarget(XEvent e) {
		return target.equals(name(e));
	}

	protected boolean isActivation(XEvent e) {
		if (!activation.equals(name(e))) {
			return false;
		}
		if (guard != null) {
			Hashtable<String, Object> values = new Hashtable<String, Object>();
			for (Map.Entry<String, XAttribute> attribute : e.getAttributes().entrySet()) {
				Object value = value(attribute.getValue());
				if (value != null) {
					values.put(attribute.getKey(), value);
				}
			}
			if (!guard.isTrue(values)) {
				return false;
			}
		}
		activatorPresent = true;
		return true;
	}

	private static String name(XEvent e) {
		XAttribute name = e.getAttributes().get("concept:name");
		return name instanceof XAttributeLiteral ? ((XAttributeLiteral) name).getValue() : null;
	}

	private static Object value(XAttribute attribute) {
		if (attribute instanceof XAttributeLiteral) {
			return ((XAttributeLiteral) attribute).getValue();
		} else if (attribute instanceof XAttributeContinuous) {
			return ((XAttributeContinuous) attribute).getValue();
		} else if (attribute instanceof XAttributeDiscrete) {
			return ((XAttributeDiscrete) attribute).getValue();
		} else if (attribute instanceof XAttributeBoolean) {
			return ((XAttributeBoolean) attribute).getValue();
		} else if (attribute instanceof XAttributeTimestamp) {
			return ((XAttributeTimestamp) attribute).getValue();
		}
		return attribute == null ? null : attribute.toString();
	}
}
