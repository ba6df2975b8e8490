/*
 * Computes branch probabilities for a process tree and stores them in a BPSim scenario as control
 * parameters on BPMN sequence flows. setProbabilityElement climbs from a node to the edge where
 * its branch starts. It asks determineProbability for the probability of that edge and of each
 * sibling edge, normalises, and writes the result on the matching BPMN flow. determineProbability
 * takes an explicit OutgoingProbability property when one is present. Otherwise it parses the
 * edge's guard text into an ExpressionGrammar tree and evaluates that tree against each variable's
 * initial value and transition matrix. The value -1.0 stands for an unknown probability and is
 * passed upward by each combining step.
 */
package org.ralvovik.plugins.bpsim;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.ralvovik.framework.util.Pair;
import org.ralvovik.models.graphbased.directed.bpmn.BPMNDiagram;
import org.ralvovik.models.graphbased.directed.bpmn.BPMNNode;
import org.ralvovik.models.graphbased.directed.bpmn.elements.Flow;
import org.ralvovik.plugins.bpsim.constantparameter.FloatingParameter;
import org.ralvovik.plugins.bpsim.elementparameter.ControlParameters;
import org.ralvovik.plugins.bpsim.parameter.Parameter;
import org.ralvovik.plugins.bpsim.parameter.ParameterValue;
import org.ralvovik.plugins.bpsim.scenario.ElementParameters;
import org.ralvovik.plugins.bpsim.scenario.Scenario;
import org.ralvovik.plugins.properties.processmodel.impl.DataValueMatrix;
import org.ralvovik.plugins.properties.processmodel.impl.InitialDataValue;
import org.ralvovik.plugins.properties.processmodel.impl.OutgoingProbability;
import org.ralvovik.processtree.Block;
import org.ralvovik.processtree.Edge;
import org.ralvovik.processtree.Expression;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.Variable;
import org.ralvovik.processtree.impl.ExpressionImpl;

/**
 * Only static helpers; the class keeps no state between calls.
 */
public class Auxiliary {
	
	/**
	 * Finds where the node's branch begins, reads that branch's probability, divides it by the sum
	 * of its sibling branches' probabilities (a sum above 1 counts as 1), and stores the result on
	 * the BPMN flow from that ancestor into the node. Nothing is written if the node has no
	 * incoming edge, the climb reaches the root, the probability is -1.0, or no BPMN flow leads from
	 * that ancestor's node into the node.
	 */
	public static void setProbabilityElement(BPMNDiagram bpmnDiagram, Node node, Scenario scenario, ProcessTree2BPSimConverter converter) throws IllegalAccessException, InstantiationException {
		
		//if there are no incoming edges, never any probability (otherwise nothing before)
		Node localNode = node;
		if (node.getIncomingEdges().size() > 0) {
			// walk up while the edge leads out of a sequence as its first child
	
			Edge localEdge = (Edge) node.getIncomingEdges().get(0);
			// Example: a task that is the first child of a Seq, which is itself the second child
			// of an Xor, stops at the Xor-to-Seq edge, so the Xor becomes the ancestor and that
			// edge's probability is used.
			while (localEdge.getSource() instanceof Block.Seq && localEdge.getSource().getOutgoingEdges().indexOf(localEdge) == 0) {
				localNode = localEdge.getSource();
				if (localNode.getIncomingEdges().size() > 0) {
					localEdge = (Edge) localNode.getIncomingEdges().get(0);
				} else  {
					// A Seq with no incoming edge is the root, so the node has no choice above it
					// to weight and nothing is written.
					return;
				}
			}
			// localEdge now leaves the branching ancestor; its source is the BPMN flow's expected
			// source.
			localNode = localEdge.getSource();
			
			Double probability = determineProbability(localEdge);
			if (!probability.equals(-1.0)) {
				
				//calculate probability of the element itself by accessing its brothers
				Double totalProb = 0.0;
				// The ancestor is cast to Block and all its outgoing edges are summed, this branch
				// included; siblings with unknown probability (-1.0) add nothing.
				for (Edge e : ((Block) localNode).getOutgoingEdges()) {
					Double probEdge = determineProbability(e);
					if (probEdge != -1.0) {
						totalProb += probEdge;
					}
				}
				// With the cap, sums below 1 are scaled up while sums above 1 leave the value as
				// it is. Siblings 0.3 and 0.2 give 0.3 / 0.5 = 0.6, and siblings 0.7 and 0.6 give
				// 0.7 / 1.0 = 0.7. If every known sibling is 0, the float division gives NaN.
				if (totalProb > 1.0) {
					totalProb = 1.0;
				}
				//set the probability of the flow into the node
				String nodeId = (String) converter.getBPMNElement(node.getID())[0];
				String parentId = (String) converter.getBPMNElement(localNode.getID())[0];
				
				
				String flowId = "";
				// IDs are compared ignoring case, and if several flows join the same pair, the
				// last one found wins.
				for (Flow flow : bpmnDiagram.getFlows()) {
					if (((BPMNNode)flow.getSource()).getId().toString().equalsIgnoreCase(parentId) &&
							((BPMNNode)flow.getTarget()).getId().toString().equalsIgnoreCase(nodeId)) {
						flowId = flow.getEdgeID().toString();
					}
				}
				// With no direct BPMN flow from the ancestor to the node, there is no element to
				// attach the value to.
				if (flowId.isEmpty()) {
					return;
				}
				
				ElementParameters elemParamEdge = null;
				// Reuses the scenario's parameters for this flow (the last match if there are
				// duplicates) or creates and registers new ones, so repeated calls replace the
				// probability instead of adding another entry.
				for (ElementParameters elemParam : scenario.getElementParameter()) {
					if (flowId.equalsIgnoreCase(elemParam.getElementRefnodeID())) {
						elemParamEdge = elemParam;
					}
				}
				if (elemParamEdge == null) {
					elemParamEdge = new ElementParameters();
					elemParamEdge.setElementRefnodeID(flowId);
					scenario.getElementParameter().add(elemParamEdge);
				}
				ControlParameters cp = elemParamEdge.getControlParameters();
				if (cp == null) {
					cp = new ControlParameters();
					elemParamEdge.setControlParameters(cp);
				}
				// The value is wrapped as a single FloatingParameter inside a Parameter, which
				// replaces any probability already on the control parameters.
				Parameter prob = new Parameter();
				Collection<ParameterValue> values = new ArrayList<ParameterValue>();
				FloatingParameter value = new FloatingParameter();
				value.setValue(probability.floatValue()/totalProb.floatValue());
				values.add(value);
				prob.setValue(values);
				cp.setProbability(prob);
			}
		}	
	}
	
	/**
	 * Returns the explicit OutgoingProbability property if set, else the value evaluated from the
	 * edge's guard expression, else -1.0. A guard that parseExpression cannot split yields a null
	 * tree and so also gives -1.0.
	 */
	public static Double determineProbability(Edge e) throws IllegalAccessException, InstantiationException {
		//first check whether the outgoingProbabilityProperty has been filled.
		if(e.getIndependentProperty(OutgoingProbability.class) != null) {
			return (Double)e.getIndependentProperty(OutgoingProbability.class);
			
		} else {
			if (e.hasExpression()) {
				ExpressionGrammar expressionGrammar = parseExpression(e.getExpression().getVariables(), e.getExpression());
				return determineProbability(expressionGrammar);
			} else {
				return -1.0;
			}
		}
	}
	
	/**
	 * Tries the operators in the order ==, !=, &&, ||, ! and uses the first that splits the text
	 * into exactly two parts accepted by isCorrectOperator. Comparisons become literals with a
	 * variable and a value; the logical operators become composed nodes whose parts are parsed
	 * recursively. Returns null when no operator fits. Example: (x == "a") splits into "(x " and '
	 * "a")', and stripping quotes and brackets leaves variable x and value a.
	 */
	private static ExpressionGrammar parseExpression(Collection<Variable> variables, Expression expr) {
		ExpressionGrammar expressionGrammar = null;
				
		// The regex rejects text holding &&, || or a ! not followed by =, so compound guards fall
		// through to the logical branches below.
		if (isCorrectOperator(expr.getExpression().split("==")) && !expr.getExpression().matches(".*(&&|\\|\\||!(?!=)).*")) {
			expressionGrammar = new ExpressionLiteral();
			String leftElement = expr.getExpression().split("==")[0];
			leftElement = leftElement.replace("\"", "");
			leftElement = leftElement.replace("(", "").trim();
			String rightElement = expr.getExpression().split("==")[1];
			rightElement = rightElement.replace("\"", "");
			rightElement = rightElement.replace(")", "").trim();

			// Either side may name the variable. A left match makes the right side the value and
			// ends the search, while a right match takes the left side as the value and the search
			// goes on.
			for (Variable var  : variables) {
				if (var.getName().equalsIgnoreCase(leftElement)) {
					expressionGrammar.addVariable(var);
					expressionGrammar.addValues(rightElement);
					break;
				}
				if (var.getName().equalsIgnoreCase(rightElement)) {
					expressionGrammar.addVariable(var);
					expressionGrammar.addValues(leftElement);
				}
			}
			expressionGrammar.setOperator(ExpressionOperator.equals);
		
		}
		else if (isCorrectOperator(expr.getExpression().split("!=")) && !expr.getExpression().matches(".*(&&|\\|\\||!(?!=)).*")) {
			//elements can either be values or variables
			expressionGrammar = new ExpressionLiteral();
			String leftElement = expr.getExpression().split("!=")[0];
			leftElement = leftElement.replace("\"", "");
			leftElement = leftElement.replace("(", "").trim();
			String rightElement = expr.getExpression().split("!=")[1];
			rightElement = rightElement.replace("\"", "");
			rightElement = rightElement.replace(")", "").trim();
			for (Variable var  : variables) {
				if (var.getName().equalsIgnoreCase(leftElement)) {
					expressionGrammar.addVariable(var);
					expressionGrammar.addValues(rightElement);
					break;
				}
				if (var.getName().equalsIgnoreCase(rightElement)) {
					expressionGrammar.addVariable(var);
					expressionGrammar.addValues(leftElement);
				}
			}
			expressionGrammar.setOperator(ExpressionOperator.notEquals);
		} 
		else if (isCorrectOperator(expr.getExpression().split("\\&\\&"))) {
			expressionGrammar = new ExpressionComposed();
			//elements can only be composedExpressions
			String leftElement = expr.getExpression().split("\\&\\&")[0];
			leftElement.replace("\"", "");
			String rightElement = expr.getExpression().split("\\&\\&")[1];
			rightElement.replace("\"", "");
			// Each part is wrapped in a new ExpressionImpl with the same variables and parsed
			// again; a part that fits no operator becomes a null clause, which evaluates to -1.0.
			expressionGrammar.setLeftClause(parseExpression(variables, new ExpressionImpl(leftElement, expr.getVariables().toArray(new Variable[0]))));
			expressionGrammar.setRightClause(parseExpression(variables, new ExpressionImpl(rightElement, expr.getVariables().toArray(new Variable[0]))));
			expressionGrammar.setOperator(ExpressionOperator.and);
	
		}  
		else if (isCorrectOperator(expr.getExpression().split("\\|\\|"))) {
			expressionGrammar = new ExpressionComposed();
			//elements can only be composedExpressions
			String leftElement = expr.getExpression().split("\\|\\|")[0];
			leftElement.replace("\"", "");
			String rightElement = expr.getExpression().split("\\|\\|")[1];
			rightElement.replace("\"", "");
			expressionGrammar.setLeftClause(parseExpression(variables, new ExpressionImpl(leftElement, expr.getVariables().toArray(new Variable[0]))));
			expressionGrammar.setRightClause(parseExpression(variables, new ExpressionImpl(rightElement, expr.getVariables().toArray(new Variable[0]))));
			expressionGrammar.setOperator(ExpressionOperator.or);
			
		} else if (isCorrectOperator(expr.getExpression().split("\\!"))) {
			// The text after the single ! becomes the right clause; the left clause stays null
			// because evaluation of negation reads only the right one.
			expressionGrammar = new ExpressionComposed();
			//there is only one element. It is a composedExpression
			String rightElement = expr.getExpression().split("\\!")[1];
			rightElement.replace("\"", "");
			expressionGrammar.setLeftClause(null);
			expressionGrammar.setRightClause(parseExpression(variables, new ExpressionImpl(rightElement, expr.getVariables().toArray(new Variable[0]))));
			expressionGrammar.setOperator(ExpressionOperator.negation);
		}

		return expressionGrammar;
	}
	/**
	 * Requires exactly two parts and compares how many pieces each gives when split on ( and on ),
	 * with trailing empty pieces dropped by split. The left part must give one more ( piece than )
	 * pieces, and the right part equal counts. Example: "(x " gives 2 and 1 and ' "a")' gives 1
	 * and 1, so it is accepted; an unbracketed left part "x " gives 1 and 1 and is rejected.
	 */
	private static boolean isCorrectOperator(String[] parts) {
		if (parts.length > 2) {
			return false;
		} else if (parts.length < 2){
			return false;
		} else {
			//check whether both side are correct syntactically
			if (parts[0].split("\\(").length == parts[0].split("\\)").length + 1) {
				if (parts[1].split("\\(").length == parts[1].split("\\)").length) {
					return true;
				} else {
					return false;
				}	
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Evaluates recursively. equals reads the matrix probability for the first variable and value;
	 * notEquals and negation take 1 minus their operand; and multiplies; or adds. Each step
	 * returns -1.0 when an operand is -1.0. Example: operands 0.3 and 0.5 give 0.15 under and, and
	 * 0.8 under or.
	 */
	private static Double determineProbability(ExpressionGrammar grammar) throws IllegalAccessException, InstantiationException {
		if (grammar == null) {
			return -1.0;
		}
		if (grammar.getOperator().equals(ExpressionOperator.equals)) {
			return determineProbabilityVariableValue(grammar.getVariables().get(0), grammar.getValues().get(0));
		} else if (grammar.getOperator().equals(ExpressionOperator.notEquals)) {
			Double p = determineProbabilityVariableValue(grammar.getVariables().get(0), grammar.getValues().get(0));
			return p.equals(-1.0) ? -1.0 : 1 - p;
		} else if (grammar.getOperator().equals(ExpressionOperator.and)) {
			Double left = determineProbability(grammar.leftClause);
			Double right = determineProbability(grammar.rightClause);
			return (left.equals(-1.0) || right.equals(-1.0)) ? -1.0 : left * right;
		} else if (grammar.getOperator().equals(ExpressionOperator.or)) {
			Double left = determineProbability(grammar.leftClause);
			Double right = determineProbability(grammar.rightClause);
			return (left.equals(-1.0) || right.equals(-1.0)) ? -1.0 : left + right;
		} else if (grammar.getOperator().equals(ExpressionOperator.negation)) {
			Double right = determineProbability(grammar.rightClause);
			return right.equals(-1.0) ? -1.0 : 1 - right;
		}
		
		
		return -1.0;
	}
	
	/**
	 * Looks up the matrix entry keyed by a Pair of the variable's InitialDataValue and the
	 * compared value, and returns -1.0 when the map yields no entry for that key.
	 */
	private static Double determineProbabilityVariableValue(Variable var, String value) throws IllegalAccessException, InstantiationException {
		String initialValue = (String) var.getIndependentProperty(InitialDataValue.class);
		@SuppressWarnings("unchecked")
		HashMap<Pair<String, String>, Double> matrix = (HashMap<Pair<String, String>, Double>) var.getIndependentProperty(DataValueMatrix.class);
		Double jumpProb = matrix.get(new Pair<String, String>(initialValue, value));
		if (jumpProb == null) {
			return -1.0;
		} else {
			return jumpProb;
		}
	}
}
