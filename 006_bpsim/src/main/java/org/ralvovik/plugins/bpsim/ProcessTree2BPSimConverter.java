/*
 * Converts a process tree into a BPSim simulation model. It first turns the tree into a BPMN
 * diagram with ProcessTree2BPMNConverter, builds BPMN definitions from that diagram, and then
 * fills one Scenario with ElementParameters that carry the tree's properties. The entry method
 * stores the diagram, the node-to-UUID reference map, the process id, the tree id and the
 * simulation tool in fields, and every later step reads them, so those fields must be set before
 * convert runs. treeWalkthrough visits the elements, and convertProperty sends each property by
 * its integer id to a converter method that fills one parameter group. Distributions go through
 * convertDistribution, and their time units come from convertTime; the output of both depends on
 * simTool, which is fixed to SimulationTool.LSim.
 */
package org.ralvovik.plugins.bpsim;

import biweekly.ICalendar;
import biweekly.component.VEvent;
import biweekly.property.DateEnd;
import biweekly.property.DateStart;
import biweekly.util.Duration;
import biweekly.util.Recurrence;

import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.Progress;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.framework.util.Pair;
import org.ralvovik.models.graphbased.NodeID;
import org.ralvovik.models.graphbased.directed.bpmn.BPMNDiagram;
import org.ralvovik.models.graphbased.directed.bpmn.elements.Event;
import org.ralvovik.plugins.bpmn.BpmnDefinitions;
import org.ralvovik.plugins.bpmn.BpmnProcess;
import org.ralvovik.plugins.bpsim.constantparameter.BooleanParameter;
import org.ralvovik.plugins.bpsim.constantparameter.DateTimeParameter;
import org.ralvovik.plugins.bpsim.constantparameter.DurationParameter;
import org.ralvovik.plugins.bpsim.constantparameter.FloatingParameter;
import org.ralvovik.plugins.bpsim.constantparameter.NumericParameter;
import org.ralvovik.plugins.bpsim.constantparameter.StringParameter;
import org.ralvovik.plugins.bpsim.distributionparameter.BetaDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.ErlangDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.GammaDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.LogNormalDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.NegativeExponentialDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.NormalDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.TruncatedNormalDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.UniformDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.UserDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.UserDistributionDataPoint;
import org.ralvovik.plugins.bpsim.distributionparameter.WeibullDistribution;
import org.ralvovik.plugins.bpsim.elementparameter.ControlParameters;
import org.ralvovik.plugins.bpsim.elementparameter.CostParameters;
import org.ralvovik.plugins.bpsim.elementparameter.ExtendedParameters;
import org.ralvovik.plugins.bpsim.elementparameter.ResourceParameters;
import org.ralvovik.plugins.bpsim.elementparameter.TimeParameters;
import org.ralvovik.plugins.bpsim.enumerations.SimulationTool;
import org.ralvovik.plugins.bpsim.extended.DataValueMatrixValue;
import org.ralvovik.plugins.bpsim.parameter.BPSimCalendar;
import org.ralvovik.plugins.bpsim.parameter.ExpressionParameter;
import org.ralvovik.plugins.bpsim.parameter.Parameter;
import org.ralvovik.plugins.bpsim.parameter.ParameterValue;
import org.ralvovik.plugins.bpsim.parameter.ResultType;
import org.ralvovik.plugins.bpsim.scenario.BPSim;
import org.ralvovik.plugins.bpsim.scenario.BPSimData;
import org.ralvovik.plugins.bpsim.scenario.ElementParameters;
import org.ralvovik.plugins.bpsim.scenario.PropertyParameters;
import org.ralvovik.plugins.bpsim.scenario.Scenario;
import org.ralvovik.plugins.bpsim.scenario.ScenarioParameters;
import org.ralvovik.plugins.bpsim.scenario.TimeUnit;
import org.ralvovik.plugins.bpsim.scenario.VendorExtension;
import org.ralvovik.plugins.converters.ProcessTree2BPMNConverter;
import org.ralvovik.plugins.properties.enumerations.OROptions;
import org.ralvovik.plugins.properties.enumerations.TimeOptions;
import org.ralvovik.plugins.properties.processmodel.Property;
import org.ralvovik.plugins.properties.processmodel.TimeValue;
import org.ralvovik.plugins.properties.processmodel.abstractproperty.TimeValueImpl;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;
import org.ralvovik.plugins.properties.processmodel.impl.NrOfResources;
import org.ralvovik.plugins.properties.processmodel.impl.SimulationProperty;
import org.ralvovik.plugins.properties.processmodel.impl.TaskDistribution;
import org.ralvovik.processtree.Edge;
import org.ralvovik.processtree.Expression;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.Originator;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.ProcessTreeElement;
import org.ralvovik.processtree.Task;
import org.ralvovik.processtree.Variable;

/**
 * Plugin entry class. The fields below are overwritten on each conversion and read by the private
 * helpers, so one instance holds the state of the last tree it converted.
 */
@Plugin(name = "Process Tree to BPSim converter", parameterLabels = { "Process Tree" }, returnLabels = { "BPSim" }, returnTypes = { BPSim.class }, userAccessible = true, help = "Converts a Process Tree into a BPSim model")
public class ProcessTree2BPSimConverter {

	// BPMN diagram made from the tree. convertArrivalProcess and convertinitialDataValue search
	// its events for the one labelled "Start".
	private BPMNDiagram globalbpmnDiagram;
	private BpmnDefinitions globalBpmnDefinitions;
	// Maps BPMN node ids to tree element UUIDs, as returned by the BPMN conversion. getBPMNElement
	// searches it in reverse, from a UUID to a node id, and getMapping exposes it; getMapping
	// returns null before any conversion has run.
	private Map<NodeID, UUID> referenceMap;
	// Id of the BPMN process that stands for the whole tree. It is used as the element reference
	// of the tree-level ElementParameters and as the fallback in getBPMNElement.
	private String bpmnTreeId;
	private UUID treeId;
	// Chooses between the LSim-specific branches and the generic BPSim branches throughout the
	// class. converterPlugin always sets it to LSim, so the non-LSim branches only run if this
	// assignment changes.
	private SimulationTool simTool;

	@UITopiaVariant(affiliation = "Example Institute", author = "Example Author", email = "author@mail.example")
	@PluginVariant(variantLabel = "Convert Porcess Tree to BPSim", requiredParameterLabels = { 0 })
	public BPSim converterDefaultPlugin(final PluginContext context, ProcessTree tree)
			throws IllegalAccessException, InstantiationException {
		return converterPlugin(context, tree);
	}

	public Map<NodeID, UUID> getMapping() {
		return referenceMap;
	}

	// Builds the result in a fixed order. BPMN conversion comes first, then the shared fields,
	// then the definitions, then the tree id and process id, and only then the scenario data.
	// convert and everything it calls read the fields set here.
	private BPSim converterPlugin(final PluginContext context, final ProcessTree tree)
			throws IllegalAccessException, InstantiationException {
		Progress progress = context.getProgress();

		progress.setCaption("Converting Process Tree to BPSim");

		ProcessTree2BPMNConverter pt2bpmn = new ProcessTree2BPMNConverter();
		// The false flag is passed unchanged to the BPMN converter. The result array is read by
		// position: index 0 is the diagram and index 1 is the reference map.
		Object[] bpmnConversionResult = pt2bpmn.convert(context, tree, false);

		BPMNDiagram bpmnDiagram = (BPMNDiagram) bpmnConversionResult[0];
		@SuppressWarnings("unchecked")
		Map<NodeID, UUID> refMap = (Map<NodeID, UUID>) bpmnConversionResult[1];

		globalbpmnDiagram = bpmnDiagram;
		referenceMap = refMap;
		// Must be set before convert, because convertProperty, convertDistribution and convertTime
		// compare against it. A null value would throw on the first equals call.
		simTool = SimulationTool.LSim;

		BPSim bpsim = new BPSim();
		bpsim.setBpmnDiagram(bpmnDiagram);

		BpmnDefinitions.BpmnDefinitionsBuilder definitionsBuilder = new BpmnDefinitions.BpmnDefinitionsBuilder(context,
				bpmnDiagram);
		BpmnDefinitions definitions = new BpmnDefinitions("definitions", definitionsBuilder);
		bpsim.setBpmnDefinitions(definitions);
		globalBpmnDefinitions = definitions;
		// When there are several processes the last one's id wins. When there are none, bpmnTreeId
		// and treeId keep whatever values they had before, which on a fresh instance is null.
		for (BpmnProcess proc : definitions.getProcesses()) {
			bpmnTreeId = proc.getId();
			treeId = tree.getID();
		}

		BPSimData bpsimData = new BPSimData();

		convert(tree, bpsimData);

		bpsim.setBpsimData(bpsimData);

		return bpsim;
	}

	// Creates a single scenario named after the tree, fills it through treeWalkthrough, and
	// appends it to the scenarios that bpsimData already holds.
	private void convert(ProcessTree tree, BPSimData bpsimData) throws IllegalAccessException, InstantiationException {
		Scenario sc = new Scenario();
		sc.setName(tree.getName());
		// The deprecated Date setters pin created and modified to one fixed midnight, so the
		// output does not depend on when the conversion runs. setYear counts from 1900 and
		// setMonth is zero-based.
		Date start = new java.util.Date();
		start.setHours(0);
		start.setMinutes(0);
		start.setSeconds(0);
		start.setDate(1);
		start.setMonth(1);
		start.setYear(115);
		sc.setCreated(start);
		sc.setModified(start);

		treeWalkthrough(tree, sc);

		Collection<Scenario> scs = bpsimData.getScenarios();
		scs.add(sc);
		bpsimData.setScenarios(scs);
	}

	// Visits the tree itself first, then nodes, edges, originators, variables and expressions.
	// Order matters because convertinitialDataValue looks for start-event parameters that earlier
	// elements may already have added to the scenario. Elements without independent properties are
	// skipped.
	private void treeWalkthrough(ProcessTree tree, Scenario sc) throws IllegalAccessException, InstantiationException {
		if (!tree.getIndependentProperties().keySet().isEmpty()) {
			convertProperty(tree, sc);
		}
		for (Node node : tree.getNodes()) {
			if (!node.getIndependentProperties().keySet().isEmpty()) {
				convertProperty(node, sc);
			}
			// Runs for every node, even one with no properties, so probability data is attached to
			// every BPMN element that comes from a node.
			Auxiliary.setProbabilityElement(globalbpmnDiagram, node, sc, this);
		}
		for (Edge edge : tree.getEdges()) {
			if (!edge.getIndependentProperties().keySet().isEmpty()) {
				convertProperty(edge, sc);
			}
		}
		for (Originator originator : tree.getOriginators()) {
			if (!originator.getIndependentProperties().keySet().isEmpty()) {
				convertProperty(originator, sc);
			}
		}
		for (Variable var : tree.getVariables()) {
			if (!var.getIndependentProperties().keySet().isEmpty()) {
				convertProperty(var, sc);
			}
		}
		for (Expression expr : tree.getExpressions()) {
			if (!expr.getIndependentProperties().keySet().isEmpty()) {
				convertProperty(expr, sc);
			}
		}
	}

	// Builds one ElementParameters for the element and fills it through the property converters.
	// It adds the result to the scenario only when bpsimParameter ends up true. The tree itself
	// also gets a second ElementParameters, epTree, with trigger count, mean processing time and a
	// vendor extension, and that one is added unconditionally.
	private void convertProperty(ProcessTreeElement treeNode, Scenario sc)
			throws IllegalAccessException, InstantiationException {
		if (!treeNode.getIndependentProperties().keySet().isEmpty()) {
			ElementParameters ep = new ElementParameters();
			// Element 0 is the linked BPMN id string and element 1 is a Boolean telling whether a
			// link was found. Without a link the node reference stays unset, unless the originator
			// rule below applies.
			Object[] refLink = getBPMNElement(treeNode.getID());
			boolean linkFound = (boolean) refLink[1];
			// Originators are not present on the BPMN canvas, so they are referenced by their own id
			if (simTool.equals(SimulationTool.LSim) && (treeNode instanceof Originator)) {
				linkFound = false;
				ep.setElementRefnodeID(treeNode.getID().toString());
			}

			if (linkFound) {
				String linkedID = (String) refLink[0];
				ep.setElementRefnodeID(linkedID);
			}

			// The tree is left without a tree reference on ep because epTree, built below, carries
			// the tree's id and process reference instead.
			if (!(treeNode instanceof ProcessTree)) {
				ep.setElementRefID(treeNode.getID());
			}

			boolean bpsimParameter = false;
			// Every tree node asks for a count of its triggers, so any node with properties
			// produces an ElementParameters even if none of its properties match a case below.
			if (treeNode instanceof Node) {
				ControlParameters cParam;
				if (ep.getControlParameters() != null) {
					cParam = ep.getControlParameters();
				} else {
					cParam = new ControlParameters();
				}

				Parameter p;
				if (cParam.getTriggerCount() != null) {
					p = cParam.getTriggerCount();
				} else {
					p = new Parameter();
				}
				List<ResultType> lresType = new ArrayList<>();
				lresType.add(ResultType.count);
				p.setResultRequest(lresType);
				cParam.setTriggerCount(p);
				ep.setControlParameters(cParam);
				bpsimParameter = true;
			}
			// Tree-level results are stored in a separate ElementParameters so that the process
			// element gets its own trigger count and mean processing-time requests. Because epTree
			// is freshly created, the null checks below always take the creating branch.
			if (treeNode instanceof ProcessTree) {
				ElementParameters epTree = new ElementParameters();
				epTree.setElementRefID(treeNode.getID());
				epTree.setElementRefnodeID(bpmnTreeId);
				ControlParameters cParam;
				if (epTree.getControlParameters() != null) {
					cParam = epTree.getControlParameters();
				} else {
					cParam = new ControlParameters();
				}

				Parameter p;
				if (cParam.getTriggerCount() != null) {
					p = cParam.getTriggerCount();
				} else {
					p = new Parameter();
				}
				List<ResultType> lresType = new ArrayList<>();
				lresType.add(ResultType.count);
				p.setResultRequest(lresType);
				cParam.setTriggerCount(p);
				epTree.setControlParameters(cParam);

				TimeParameters tParam;
				if (epTree.getTimeParameters() != null) {
					tParam = epTree.getTimeParameters();
				} else {
					tParam = new TimeParameters();
				}
				if (tParam.getProcessingTime() != null) {
					p = tParam.getProcessingTime();
				} else {
					p = new Parameter();
				}
				lresType = new ArrayList<>();
				lresType.add(ResultType.mean);
				p.setResultRequest(lresType);
				tParam.setProcessingTime(p);
				epTree.setTimeParameters(tParam);

				VendorExtension venExtension = new VendorExtension();
				venExtension.setName("l-sim-process-results-v1");
				// The vendor extension value is an XML fragment that requests the mean of the
				// average time. It is appended to any extensions epTree already holds.
				venExtension.setValue("<AverageTime><ResultRequest>mean</ResultRequest></AverageTime>");
				Collection<VendorExtension> venExtensions;
				if (epTree.getVendorExtension() != null) {
					venExtensions = epTree.getVendorExtension();
				} else {
					venExtensions = new ArrayList<>();
				}
				venExtensions.add(venExtension);
				epTree.setVendorExtension(venExtensions);

				Collection<ElementParameters> eps = sc.getElementParameter();
				eps.add(epTree);
				sc.setElementParameter(eps);
			}

			/** 
			 * LSim special conversion
			 */

			if (simTool.equals(SimulationTool.LSim) && (treeNode instanceof Task.Manual)) {
				// For manual tasks under LSim the selection is replaced by an expression. With one
				// originator A it is bpsim:getResource(&quot;A&quot;, 1). With A and B it is
				// bpsim:orResource(getResource(&quot;A&quot;, 1), getResource(&quot;B&quot;, 1)).
				// The quotes are written as the XML entity. With no originators the expression is
				// just bpsim:.
				ResourceParameters resPar = ep.getResourceParameters();
				if (resPar == null) {
					resPar = new ResourceParameters();
				}
				Parameter select = new Parameter();
				ExpressionParameter exPar = new ExpressionParameter();
				String expr = "bpsim:";
				boolean first = true;
				// The orResource wrapper and its closing parenthesis are added only when more than
				// one originator exists. The same size test at both ends keeps the parentheses
				// balanced.
				if (((Task.Manual) treeNode).getOriginators().size() > 1) {
					expr += "orResource(";
				}
				for (Originator org : ((Task.Manual) treeNode).getOriginators()) {
					if (!first) {
						expr += ", ";
					}
					expr += "getResource(&quot;" + org.getID() + "&quot;, 1)";
					first = false;
				}
				if (((Task.Manual) treeNode).getOriginators().size() > 1) {
					expr += ")";
				}
				exPar.setValue(expr);
				Collection<ParameterValue> pvs = select.getValue();
				pvs.add(exPar);
				select.setValue(pvs);
				resPar.setSelection(select);
				ep.setResourceParameters(resPar);
				bpsimParameter = true;
			}

			// Each property id is checked by both switches, which together cover different ids, so
			// a property is converted at most once. Unmatched ids are ignored.
			// convertSimulationProperty writes to the scenario rather than to ep, which is why it
			// leaves bpsimParameter unchanged.
			for (Property<?> prop : treeNode.getIndependentProperties().keySet()) {
				switch (prop.getID().intValue()) {
					case -1286498120:
						convertProcessingTimeOrder(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case -615990664:
						convertCosts(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case -1209832081:
						convertEventDistr(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case 2022434093:
						convertTaskDistribution(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case -237880198:
						convertEventTime(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case -1437694637:
						// Under LSim this property is skipped and bpsimParameter is not set, so it
						// alone adds nothing.
						if (!simTool.equals(SimulationTool.LSim)) {
							convertinitialDataValue(prop, treeNode, sc);
							bpsimParameter = true;
						}
						break;
					case 1655228481:
						if (!simTool.equals(SimulationTool.LSim)) {
							convertNrOfResources(prop, treeNode, ep);
							bpsimParameter = true;
						}
						break;
					case -721041878:
						convertProcessingTime(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case -1169263802:
						convertQueueTimeOrder(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case 1455342869:
						convertQueueTime(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case 2047480827:
						convertAutomaticDistr(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case 1213453763:
						convertSimulationProperty(prop, treeNode, sc);
						break;
					case 609142615:
						convertArrivalProcess(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case 1834428124:
						convertWorkSchedule(prop, treeNode, ep, sc);
						bpsimParameter = true;
						break;
					case 344654201:
						convertYerkesDodsonInterval(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					default:
						break;
				}
				switch (prop.getID().intValue()) {
					case -251856557:
						convertDataValueMatrix(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case 209332917:
						convertDataValues(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case -19306180:
						convertThroughputTime(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case 604510708:
						convertThroughputTimeOrder(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case 302837196:
						convertUtilisation(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case 1386015980:
						convertWaitTimeOrder(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case -862700194:
						convertFitness(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case -1789460243:
						convertWaitTime(prop, treeNode, ep);
						bpsimParameter = true;
						break;
					case -72867424:
						convertORSemantics(prop, treeNode, ep);
						bpsimParameter = true;
						break;
				}
			}
			// Only elements that received at least one parameter are added. The tree's own ep is
			// also added here when the tree has a property that sets the flag.
			if (bpsimParameter) {
				Collection<ElementParameters> eps = sc.getElementParameter();
				eps.add(ep);
				sc.setElementParameter(eps);
			}
		}
	}

	// Points ep at the start event and appends the converted distribution to the inter-trigger
	// timer. The loop has no break, so with several events labelled "Start" the last one wins, and
	// it overrides any node reference set earlier in convertProperty.
	private void convertArrivalProcess(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		for (Event event : globalbpmnDiagram.getEvents()) {
			if ("Start".equals(event.getLabel()))
				ep.setElementRefnodeID(event.getId().toString());
		}
		ControlParameters cps;
		Parameter p;
		if (ep.getControlParameters() == null) {
			cps = new ControlParameters();
		} else {
			cps = ep.getControlParameters();
		}
		if (cps.getInterTriggerTimer() == null) {
			p = new Parameter();
		} else {
			p = cps.getInterTriggerTimer();
		}
		// The value is appended to what the parameter already holds, so a second matching property
		// adds a second value rather than replacing the first.
		Collection<ParameterValue> pvs = p.getValue();
		ParameterValue pv = convertDistribution((Distribution) treeNode.getIndependentProperty(prop));
		pvs.add(pv);
		p.setValue(pvs);
		cps.setInterTriggerTimer(p);
		ep.setControlParameters(cps);
	}

	// Sets the processing time from a distribution property and requests its mean. This is the
	// same pattern as convertTaskDistribution.
	private void convertAutomaticDistr(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		TimeParameters tps;
		Parameter p;
		if (ep.getTimeParameters() == null) {
			tps = new TimeParameters();
		} else {
			tps = ep.getTimeParameters();
		}
		if (tps.getProcessingTime() == null) {
			p = new Parameter();
		} else {
			p = tps.getProcessingTime();
		}
		Collection<ParameterValue> pvs = p.getValue();
		ParameterValue pv = convertDistribution((Distribution) treeNode.getIndependentProperty(prop));
		pvs.add(pv);
		p.setValue(pvs);
		List<ResultType> lresType = new ArrayList<>();
		lresType.add(ResultType.mean);
		p.setResultRequest(lresType);
		tps.setProcessingTime(p);
		ep.setTimeParameters(tps);
	}

	// Appends a unit cost. The property value is converted with toString and Float.valueOf, so a
	// value whose text is not numeric throws NumberFormatException.
	private void convertCosts(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws NumberFormatException, IllegalAccessException, InstantiationException {
		CostParameters cps;
		Parameter p;
		if (ep.getCostParameters() == null) {
			cps = new CostParameters();
		} else {
			cps = ep.getCostParameters();
		}
		if (cps.getUnitCost() == null) {
			p = new Parameter();
		} else {
			p = cps.getUnitCost();
		}
		Collection<ParameterValue> pvs = p.getValue();
		FloatingParameter pv = new FloatingParameter();
		pv.setValue(Float.valueOf(treeNode.getIndependentProperty(prop).toString()));
		pvs.add(pv);
		p.setValue(pvs);
		cps.setUnitCost(p);
		ep.setCostParameters(cps);
	}

	// Adds a distribution as the inter-trigger timer and requests a count result.
	// convertArrivalProcess fills the same field but requests no result.
	private void convertEventDistr(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		ControlParameters cp;
		if (ep.getControlParameters() == null) {
			cp = new ControlParameters();
		} else {
			cp = ep.getControlParameters();
		}
		Parameter p;
		if (cp.getInterTriggerTimer() == null) {
			p = new Parameter();
		} else {
			p = cp.getInterTriggerTimer();
		}
		Collection<ParameterValue> pvs = p.getValue();
		ParameterValue pv = convertDistribution((Distribution) treeNode.getIndependentProperty(prop));
		pvs.add(pv);
		p.setValue(pvs);
		List<ResultType> resReq = new ArrayList<>();
		resReq.add(ResultType.count);
		p.setResultRequest(resReq);
		cp.setInterTriggerTimer(p);
		ep.setControlParameters(cp);
	}

	private void convertTaskDistribution(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		TimeParameters tps;
		if (ep.getTimeParameters() == null) {
			tps = new TimeParameters();
		} else {
			tps = ep.getTimeParameters();
		}
		Parameter p;
		if (tps.getProcessingTime() == null) {
			p = new Parameter();
		} else {
			p = tps.getProcessingTime();
		}
		Collection<ParameterValue> pvs = p.getValue();
		ParameterValue pv = convertDistribution((Distribution) treeNode.getIndependentProperty(prop));
		pvs.add(pv);
		p.setValue(pvs);
		List<ResultType> resReq = new ArrayList<>();
		resReq.add(ResultType.mean);
		p.setResultRequest(resReq);
		tps.setProcessingTime(p);
		ep.setTimeParameters(tps);

	}

	// Converts a map from a time value to its probability into a user distribution on processing
	// time, requesting the mean. For example, {2.0: 0.25, 4.0: 0.75} yields two points, value 2
	// with probability 0.25 and value 4 with probability 0.75. The point order follows HashMap
	// iteration.
	private void convertEventTime(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		TimeParameters tps;
		if (ep.getTimeParameters() == null) {
			tps = new TimeParameters();
		} else {
			tps = ep.getTimeParameters();
		}
		Parameter p;
		if (tps.getProcessingTime() == null) {
			p = new Parameter();
		} else {
			p = tps.getProcessingTime();
		}
		Collection<ParameterValue> pvs = p.getValue();
		@SuppressWarnings("unchecked")
		HashMap<Double, Double> pp = (HashMap<Double, Double>) treeNode.getIndependentProperty(prop);
		UserDistribution pv = new UserDistribution();
		Collection<UserDistributionDataPoint> points;
		points = pv.getPoints();
		for (Double value : pp.keySet()) {
			UserDistributionDataPoint pvpoint = new UserDistributionDataPoint();
			float probability = pp.get(value).floatValue();
			pvpoint.setProbability(probability);
			FloatingParameter floatValue = new FloatingParameter();
			floatValue.setResult(ResultType.mean);
			floatValue.setValue(value.floatValue());
			pvpoint.setValue(floatValue);
			points.add(pvpoint);
		}
		pvs.add(pv);
		p.setValue(pvs);
		List<ResultType> lresType = new ArrayList<>();
		lresType.add(ResultType.mean);
		p.setResultRequest(lresType);
		tps.setProcessingTime(p);
		// Outside LSim a mean queue-time result is also requested, with no values attached.
		if (!simTool.equals(SimulationTool.LSim)) {
			if (tps.getQueueTime() == null) {
				p = new Parameter();
			} else {
				p = tps.getQueueTime();
			}
			lresType = new ArrayList<>();
			lresType.add(ResultType.mean);
			p.setResultRequest(lresType);
			tps.setQueueTime(p);
		}
		ep.setTimeParameters(tps);
	}

	// Stores the property's string value as a property parameter keyed by the element's name, on
	// the ElementParameters of the start event. It reuses one already in the scenario when its
	// node reference matches, compared without regard to case, and otherwise creates and adds a
	// new one. Without a start event the value goes on a new ElementParameters that has no node
	// reference.
	private void convertinitialDataValue(Property<?> prop, ProcessTreeElement treeNode, Scenario sc)
			throws IllegalAccessException, InstantiationException {
		NodeID startEventId = null;
		for (Event event : globalbpmnDiagram.getEvents()) {
			if ("Start".equals(event.getLabel())) {
				startEventId = event.getId();
				break;
			}
		}
		boolean old = false;
		ElementParameters ep = null;
		if (startEventId != null) {
			for (ElementParameters epTemp : sc.getElementParameter()) {
				if (startEventId.toString().equalsIgnoreCase(epTemp.getElementRefnodeID())) {
					ep = epTemp;
					old = true;
					break;
				}
			}
			if (ep == null) {
				ep = new ElementParameters();
				ep.setElementRefnodeID(startEventId.toString());
			}
		} else {
			ep = new ElementParameters();
		}

		PropertyParameters eps;
		Map<String, Parameter> map;
		Parameter p;
		if (ep.getPropertyParameters() == null) {
			eps = new PropertyParameters();
		} else {
			eps = ep.getPropertyParameters();
		}
		if (eps.getProperty() == null) {
			map = new HashMap<>();
		} else {
			map = eps.getProperty();
		}
		p = new Parameter();
		Collection<ParameterValue> pvs = p.getValue();
		StringParameter pv = new StringParameter();
		// The cast assumes the property value is a String; any other type throws
		// ClassCastException.
		pv.setValue((String) treeNode.getIndependentProperty(prop));
		pvs.add(pv);
		p.setValue(pvs);
		map.put(treeNode.getName(), p);
		eps.setProperty(map);
		ep.setPropertyParameters(eps);
		// A reused ElementParameters is already in the scenario, so adding it again would
		// duplicate it.
		if (!old) {
			Collection<ElementParameters> elemPara = sc.getElementParameter();
			elemPara.add(ep);
			sc.setElementParameter(elemPara);
		}
	}

	// Appends a resource quantity parsed from the property's text with Long.valueOf. A non-integer
	// text such as "2.5" throws NumberFormatException.
	private void convertNrOfResources(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		ResourceParameters rps;
		if (ep.getResourceParameters() == null) {
			rps = new ResourceParameters();
		} else {
			rps = ep.getResourceParameters();
		}
		Parameter p;
		if (rps.getQuantity() == null) {
			p = new Parameter();
		} else {
			p = rps.getQuantity();
		}
		Collection<ParameterValue> pvs = p.getValue();
		NumericParameter pv = new NumericParameter();
		pv.setValue(Long.valueOf(treeNode.getIndependentProperty(prop).toString()));
		pvs.add(pv);
		p.setValue(pvs);
		rps.setQuantity(p);
		ep.setResourceParameters(rps);
	}

	// Like convertEventTime, but the distribution is marked discrete and no result is requested.
	private void convertProcessingTime(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		TimeParameters tps;
		if (ep.getTimeParameters() == null) {
			tps = new TimeParameters();
		} else {
			tps = ep.getTimeParameters();
		}
		Parameter p;
		if (tps.getProcessingTime() == null) {
			p = new Parameter();
		} else {
			p = tps.getProcessingTime();
		}
		Collection<ParameterValue> pvs = p.getValue();
		@SuppressWarnings("unchecked")
		HashMap<Double, Double> pp = (HashMap<Double, Double>) treeNode.getIndependentProperty(prop);
		UserDistribution pv = new UserDistribution();
		pv.setDiscrete(true);
		Collection<UserDistributionDataPoint> points;
		points = pv.getPoints();
		for (Double value : pp.keySet()) {
			UserDistributionDataPoint pvpoint = new UserDistributionDataPoint();
			float probability = pp.get(value).floatValue();
			pvpoint.setProbability(probability);
			FloatingParameter floatValue = new FloatingParameter();
			floatValue.setResult(ResultType.mean);
			floatValue.setValue(value.floatValue());
			pvpoint.setValue(floatValue);
			points.add(pvpoint);
		}
		pvs.add(pv);
		p.setValue(pvs);
		tps.setProcessingTime(p);
		ep.setTimeParameters(tps);
	}

	// Turns an ordered list of values into a user distribution with equal probabilities. For
	// example, four values give each point 0.25. An empty list gives an infinite probability but
	// adds no points. Each value gets an instance tag of a new UID plus "-" and its index, so
	// repeated values stay distinct.
	private void convertProcessingTimeOrder(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		TimeParameters tps;
		if (ep.getTimeParameters() == null) {
			tps = new TimeParameters();
		} else {
			tps = ep.getTimeParameters();
		}
		Parameter p;
		if (tps.getProcessingTime() == null) {
			p = new Parameter();
		} else {
			p = tps.getProcessingTime();
		}
		Collection<ParameterValue> pvs = p.getValue();
		@SuppressWarnings("unchecked")
		ArrayList<Double> values = (ArrayList<Double>) treeNode.getIndependentProperty(prop);
		float probability = (float) 1 / values.size();
		UserDistribution pv = new UserDistribution();
		Collection<UserDistributionDataPoint> points;
		points = pv.getPoints();
		for (int i = 0; i < values.size(); i++) {
			UserDistributionDataPoint pvpoint = new UserDistributionDataPoint();
			pvpoint.setProbability(probability);
			FloatingParameter floatValue = new FloatingParameter();
			floatValue.setResult(ResultType.mean);
			floatValue.setInstance(new UID().toString() + "-" + i);
			floatValue.setValue(values.get(i).floatValue());
			pvpoint.setValue(floatValue);
			points.add(pvpoint);
		}
		pvs.add(pv);
		p.setValue(pvs);
		tps.setProcessingTime(p);
		ep.setTimeParameters(tps);
	}

	// Same map-to-points conversion as convertEventTime, written to queue time with no result
	// request.
	private void convertQueueTime(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		TimeParameters tps;
		if (ep.getTimeParameters() == null) {
			tps = new TimeParameters();
		} else {
			tps = ep.getTimeParameters();
		}
		Parameter p;
		if (tps.getQueueTime() == null) {
			p = new Parameter();
		} else {
			p = tps.getQueueTime();
		}
		Collection<ParameterValue> pvs = p.getValue();
		@SuppressWarnings("unchecked")
		HashMap<Double, Double> pp = (HashMap<Double, Double>) treeNode.getIndependentProperty(prop);
		UserDistribution pv = new UserDistribution();
		Collection<UserDistributionDataPoint> points;
		points = pv.getPoints();
		for (Double value : pp.keySet()) {
			UserDistributionDataPoint pvpoint = new UserDistributionDataPoint();
			float probability = pp.get(value).floatValue();
			pvpoint.setProbability(probability);
			FloatingParameter floatValue = new FloatingParameter();
			floatValue.setResult(ResultType.mean);
			floatValue.setValue(value.floatValue());
			pvpoint.setValue(floatValue);
			points.add(pvpoint);
		}
		pvs.add(pv);
		p.setValue(pvs);
		tps.setQueueTime(p);
		ep.setTimeParameters(tps);
	}

	// Same equal-probability list conversion as convertProcessingTimeOrder, written to queue time.
	private void convertQueueTimeOrder(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		TimeParameters tps;
		if (ep.getTimeParameters() == null) {
			tps = new TimeParameters();
		} else {
			tps = ep.getTimeParameters();
		}
		Parameter p;
		if (tps.getQueueTime() == null) {
			p = new Parameter();
		} else {
			p = tps.getQueueTime();
		}
		Collection<ParameterValue> pvs = p.getValue();
		@SuppressWarnings("unchecked")
		ArrayList<Double> values = (ArrayList<Double>) treeNode.getIndependentProperty(prop);
		float probability = (float) 1 / values.size();
		UserDistribution pv = new UserDistribution();
		Collection<UserDistributionDataPoint> points;
		points = pv.getPoints();
		for (int i = 0; i < values.size(); i++) {
			UserDistributionDataPoint pvpoint = new UserDistributionDataPoint();
			pvpoint.setProbability(probability);
			FloatingParameter floatValue = new FloatingParameter();
			floatValue.setResult(ResultType.mean);
			floatValue.setInstance(new UID().toString() + "-" + i);
			floatValue.setValue(values.get(i).floatValue());
			pvpoint.setValue(floatValue);
			points.add(pvpoint);
		}
		pvs.add(pv);
		p.setValue(pvs);
		tps.setQueueTime(p);
		ep.setTimeParameters(tps);
	}

	// Fills the scenario parameters from a SimulationProperty: a fixed start time, base unit hour,
	// duration and warm-up in hours, replications, push flag and queue type. The start value is
	// appended, so converting this property twice leaves two start entries.
	private void convertSimulationProperty(Property<?> prop, ProcessTreeElement treeNode, Scenario s)
			throws IllegalAccessException, InstantiationException {
		ScenarioParameters sp;
		if (s.getScenarioParameter() == null) {
			sp = new ScenarioParameters();
		} else {
			sp = s.getScenarioParameter();
		}
		Parameter pd;
		if (sp.getDuration() == null) {
			pd = new Parameter();
		} else {
			pd = sp.getDuration();
		}
		Parameter pw;
		if (sp.getWarmUpPeriod() == null) {
			pw = new Parameter();
		} else {
			pw = sp.getWarmUpPeriod();
		}
		Date start = new java.util.Date();
		start.setHours(0);
		start.setMinutes(0);
		start.setSeconds(0);
		start.setDate(1);
		start.setMonth(1);
		start.setYear(115);
		Parameter startTime;
		if (sp.getStart() == null) {
			startTime = new Parameter();
		} else {
			startTime = sp.getStart();
		}
		Collection<ParameterValue> startTimes = startTime.getValue();
		DateTimeParameter startT = new DateTimeParameter();
		startT.setValue(start);
		startTimes.add(startT);
		startTime.setValue(startTimes);
		sp.setStart(startTime);

		// The cast requires the property value to be a SimulationProperty.
		SimulationProperty simprop = (SimulationProperty) treeNode.getIndependentProperty(prop);
		sp.setBaseTimeUnit(TimeUnit.hour);
		// Replication starts at the number of sub-runs, and the warm-up adjustment below is added
		// on top of it.
		sp.setReplication(simprop.getNrSubRuns());
		Collection<ParameterValue> pvsd = pd.getValue();
		DurationParameter pvd = new DurationParameter();
		int duration = simprop.getLengthOfSubRuns();
		pvd.setValue(new Duration.Builder().hours(duration).build());
		pvsd.add(pvd);
		pd.setValue(pvsd);
		sp.setDuration(pd);
		Collection<ParameterValue> pvsw = pw.getValue();
		DurationParameter pvw = new DurationParameter();
		int warmup = simprop.getWarmUpPeriod();
		pvw.setValue(new Duration.Builder().hours(warmup).build());
		pvsw.add(pvw);
		pw.setValue(pvsw);
		sp.setWarmUpPeriod(pw);
		/* calculating extra sub runs based on warm up period */
		int extraSubRuns = 0;
		if (warmup > 0 && duration > 0) {
			extraSubRuns = Math.max(1, Math.round(warmup / duration));
		}
		sp.setReplication(sp.getReplication() + extraSubRuns);
		sp.setPush(simprop.isPush());
		sp.setqType(simprop.getqType());
		s.setScenarioParameter(sp);
	}

	// Turns a list of consecutive time intervals into calendars whose availability alternates.
	// Even indices are available and odd ones are not, and every calendar repeats with a frequency
	// chosen from the total length. Under LSim the values are resource quantities, with a baseline
	// of 0 and nrOfRes during even-indexed intervals; otherwise they are Boolean availability
	// flags. It also appends sum result requests to processing and wait time.
	private void convertWorkSchedule(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep, Scenario s)
			throws IllegalAccessException, InstantiationException {
		Integer nrOfRes = 0;
		if (simTool.equals(SimulationTool.LSim)) {
			// Under LSim the resource count comes from the element's NrOfResources property rather
			// than from the schedule property.
			nrOfRes = (Integer) treeNode.getIndependentProperty(NrOfResources.class);
		}
		ResourceParameters rps;
		if (ep.getResourceParameters() == null) {
			rps = new ResourceParameters();
		} else {
			rps = ep.getResourceParameters();
		}
		Parameter p;
		if (rps.getAvailability() == null) {
			p = new Parameter();
		} else {
			if (simTool.equals(SimulationTool.LSim)) {
				p = rps.getQuantity();
			} else {
				p = rps.getAvailability();
			}
		}

		Collection<ParameterValue> pvs = p.getValue();
		@SuppressWarnings("unchecked")
		ArrayList<TimeValue> pal = (ArrayList<TimeValue>) treeNode.getIndependentProperty(prop);

		double sumTime = 0;
		for (int i = 0; i < pal.size(); i++) {
			sumTime += pal.get(i).toHours();
		}
		// The recurrence is chosen by exact comparison of the total hours: 1 gives HOURLY, 24
		// DAILY, 168 WEEKLY and 672 MONTHLY. Any other total keeps WEEKLY. For example, intervals
		// of 8 and 16 hours sum to 24 and repeat daily.
		Recurrence.Frequency recurrence = Recurrence.Frequency.WEEKLY;

		if (sumTime == 1) {
			recurrence = Recurrence.Frequency.HOURLY;
		} else if (sumTime == 24) {
			recurrence = Recurrence.Frequency.DAILY;
		} else if (sumTime == 168) {
			recurrence = Recurrence.Frequency.WEEKLY;
		} else if (sumTime == 672) {
			recurrence = Recurrence.Frequency.MONTHLY;
		}

		Collection<BPSimCalendar> calendars = s.getCalendar();
		if (calendars == null) {
			calendars = new HashSet<>();
		}
		// Calendar events are laid end to end from the same fixed midnight start that is used
		// elsewhere, with each interval converted to milliseconds.
		long hoursInMillis = 1000L * 60L * 60L;
		Date start = new java.util.Date();
		start.setHours(0);
		start.setMinutes(0);
		start.setSeconds(0);
		start.setDate(1);
		start.setMonth(1);
		start.setYear(115);
		boolean available = true;

		/**
		 * LSim Specific adaption
		 * 
		 */
		if (simTool.equals(SimulationTool.LSim)) {
			// Under LSim a quantity of 0 with no calendar is added first, as the value that
			// applies outside the listed intervals.
			NumericParameter np = new NumericParameter();
			np.setValue(0L);
			pvs.add(np);
		}
		for (int i = 0; i < pal.size(); i++) {
			// Intervals that truncate to 0 whole hours produce no calendar but still flip the
			// availability at the end of the loop, so the even/odd alternation counts them. Their
			// time also does not advance start.
			if (pal.get(i).toHours().intValue() != 0) {
				ICalendar ical = new ICalendar();
				BPSimCalendar calendar = new BPSimCalendar();
				String id = UUID.randomUUID().toString();
				calendar.setId(id);
				VEvent event = new VEvent();
				event.setDateStart(new DateStart(start, true));
				// longValue drops fractions, so a 7.5-hour interval ends after 7 hours. Later
				// intervals shift accordingly.
				long hours = pal.get(i).toHours().longValue();
				Date end = new Date(start.getTime() + (hours * hoursInMillis));
				event.setDateEnd(new DateEnd(end, true));
				// The next interval starts where this one ended. With 8 and 16 hours the events
				// cover start to +8h (available) and +8h to +24h (not available).
				start = end;
				Recurrence recur = new Recurrence.Builder(recurrence).build();
				event.setRecurrenceRule(recur);
				ical.addEvent(event);

				calendar.setCalendar(ical);
				calendars.add(calendar);
				// Only even-indexed intervals get an LSim quantity. Inside this branch i % 2 is 0,
				// so the value is nrOfRes.
				if (simTool.equals(SimulationTool.LSim) && i % 2 == 0) {
					NumericParameter np = new NumericParameter();
					np.setValue(nrOfRes.longValue() * (1 - (i % 2)));
					np.setValidFor(calendar);
					pvs.add(np);
				} else if (!simTool.equals(SimulationTool.LSim)) {
					BooleanParameter pv = new BooleanParameter();
					pv.setValue(available);
					pv.setValidFor(calendar);
					pvs.add(pv);
				}
			}
			available = !available;
		}

		p.setValue(pvs);
		if (simTool.equals(SimulationTool.LSim)) {
			rps.setQuantity(p);
		} else {
			rps.setAvailability(p);
		}
		TimeParameters timePar;
		if (ep.getTimeParameters() != null) {
			timePar = ep.getTimeParameters();
		} else {
			timePar = new TimeParameters();
		}
		if (timePar.getProcessingTime() != null) {
			p = timePar.getProcessingTime();
		} else {
			p = new Parameter();
		}

		List<ResultType> lresType;
		if (p.getResultRequest() != null) {
			lresType = p.getResultRequest();
		} else {
			lresType = new ArrayList<>();
		}
		// Appends to any list already on the parameter, so converting a second schedule for the
		// same element adds sum a second time.
		lresType.add(ResultType.sum);
		p.setResultRequest(lresType);
		timePar.setProcessingTime(p);

		if (timePar.getWaitTime() != null) {
			p = timePar.getWaitTime();
		} else {
			p = new Parameter();
		}

		if (p.getResultRequest() != null) {
			lresType = p.getResultRequest();
		} else {
			lresType = new ArrayList<>();
		}
		lresType.add(ResultType.sum);
		p.setResultRequest(lresType);
		timePar.setWaitTime(p);
		ep.setTimeParameters(timePar);
		ep.setResourceParameters(rps);
	}

	// Converts a map from resource UUID to interval-keyed distributions into a discrete user
	// distribution on processing time, with one point per resource and equal probability. For
	// example, 4 resources give each point 0.25. Under LSim each point is the interval-weighted
	// mean of the expected values, and equal means are merged. Otherwise each point holds a nested
	// distribution weighted by interval width.
	@SuppressWarnings("unchecked")
	private void convertYerkesDodsonInterval(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		// A task distribution property on the same element takes precedence, and this property is
		// then ignored.
		if (treeNode.getIndependentProperty(TaskDistribution.class) != null)
			return;

		TimeParameters eps;
		if (ep.getTimeParameters() == null) {
			eps = new TimeParameters();
		} else {
			eps = ep.getTimeParameters();
		}
		Parameter p;
		if (eps.getProcessingTime() == null) {
			p = new Parameter();
		} else {
			p = eps.getProcessingTime();
		}
		Collection<ParameterValue> pvs = p.getValue();

		HashMap<UUID, HashMap<Pair<Double, Double>, Distribution>> pp = (HashMap<UUID, HashMap<Pair<Double, Double>, Distribution>>) treeNode
				.getIndependentProperty(prop);
		UserDistribution pv = new UserDistribution();
		pv.setDiscrete(true);
		Collection<UserDistributionDataPoint> points;
		points = pv.getPoints();

		for (UUID resource : pp.keySet()) {
			UserDistributionDataPoint pvpoint = new UserDistributionDataPoint();
			pvpoint.setProbability((float) 1 / (float) pp.keySet().size());
			if (simTool.equals(SimulationTool.LSim)) {
				Map<Pair<Double, Double>, Distribution> cells = pp.get(resource);
				float value = 0f;
				double totalInterval = 0;
				// Weights come from interval widths. For example, cells (0,2) with expected value
				// 3 and (2,6) with expected value 6 have a total width of 6, so value = 2/6 * 3 +
				// 4/6 * 6 = 1 + 4 = 5 hours.
				for (Pair<Double, Double> key : cells.keySet()) {
					totalInterval += key.getSecond() - key.getFirst();
				}
				for (Pair<Double, Double> key : cells.keySet()) {
					value += ((key.getSecond() - key.getFirst()) / totalInterval)
							* getExpectedValue(cells.get(key)).getValue().floatValue();
				}
				FloatingParameter fp = new FloatingParameter();
				fp.setTimeUnit(TimeUnit.hour);
				fp.setValue(value);
				pvpoint.setValue(fp);
			} else {
				UserDistribution pv2 = new UserDistribution();
				// The nested distribution is tagged with the linked BPMN id when one exists;
				// otherwise it uses the resource UUID.
				Object[] refLink = getBPMNElement(resource);
				boolean linkFound = (boolean) refLink[1];
				if (linkFound) {
					NodeID linkedID = (NodeID) refLink[0];
					pv2.setInstance(linkedID.toString().replaceAll(" ", "_").toLowerCase());
				} else {
					pv2.setInstance(resource.toString());
				}

				Map<Pair<Double, Double>, Distribution> cells = pp.get(resource);
				double totalInterval = 0;
				for (Pair<Double, Double> key : cells.keySet()) {
					totalInterval += key.getSecond() - key.getFirst();
				}
				Collection<UserDistributionDataPoint> points2;
				points2 = pv2.getPoints();
				for (Pair<Double, Double> key : cells.keySet()) {
					UserDistributionDataPoint pvpoint2 = new UserDistributionDataPoint();
					// Each cell's probability is its share of the total width. With the cells
					// (0,2) and (2,6) that gives 1/3 and 2/3.
					pvpoint2.setProbability((float) ((key.getSecond() - key.getFirst()) / totalInterval));
					pvpoint2.setValue(convertDistribution(cells.get(key)));
					points2.add(pvpoint2);
				}
				pv2.setPoints(points2);
				pvpoint.setValue(pv2);
			}
			if (simTool.equals(SimulationTool.LSim)) {
				// Points with the same value are merged by adding their probabilities
				boolean found = false;
				for (UserDistributionDataPoint udd : pv.getPoints()) {
					if (((FloatingParameter) ((FloatingParameter) udd.getValue())).getValue()
							.equals(((FloatingParameter) pvpoint.getValue()).getValue())) {
						udd.setProbability(udd.getProbability() + pvpoint.getProbability());
						found = true;
					}
				}
				if (!found)
					points.add(pvpoint);
			} else {
				points.add(pvpoint);
			}
		}
		pvs.add(pv);
		p.setValue(pvs);
		List<ResultType> lresType = new ArrayList<>();
		lresType.add(ResultType.mean);
		p.setResultRequest(lresType);
		eps.setProcessingTime(p);
		// Outside LSim a mean queue-time result is also requested, with no values.
		if (!simTool.equals(SimulationTool.LSim)) {
			if (eps.getQueueTime() == null) {
				p = new Parameter();
			} else {
				p = eps.getQueueTime();
			}
			lresType = new ArrayList<>();
			lresType.add(ResultType.mean);
			p.setResultRequest(lresType);
			eps.setQueueTime(p);
		}
		ep.setTimeParameters(eps);
	}

	// Copies each (first, second) to value entry of the property map into a DataValueMatrixValue
	// and adds it to the matrix collection of the extended parameters.
	private void convertDataValueMatrix(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		ExtendedParameters eps;
		if (ep.getExtendedParameters() == null) {
			eps = new ExtendedParameters();
		} else {
			eps = ep.getExtendedParameters();
		}
		Collection<DataValueMatrixValue> p;
		if (eps.getYerkesDodsonInterval() == null) {
			p = new HashSet<>();
		} else {
			p = eps.getDataValueMatrix();
		}

		@SuppressWarnings("unchecked")
		HashMap<Pair<String, String>, Double> pp = (HashMap<Pair<String, String>, Double>) treeNode
				.getIndependentProperty(prop);

		for (Pair<String, String> value : pp.keySet()) {
			DataValueMatrixValue dvm = new DataValueMatrixValue();
			dvm.setFirst(value.getFirst());
			dvm.setSecond(value.getSecond());
			dvm.setValue(pp.get(value));
			p.add(dvm);
		}
		eps.setDataValueMatrix(p);
		ep.setExtendedParameters(eps);
	}

	// Appends each string of the list property as a StringParameter to the data values, keeping
	// list order.
	private void convertDataValues(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		ExtendedParameters eps;
		if (ep.getExtendedParameters() == null) {
			eps = new ExtendedParameters();
		} else {
			eps = ep.getExtendedParameters();
		}
		Parameter p;
		if (eps.getDataValues() == null) {
			p = new Parameter();
		} else {
			p = eps.getDataValues();
		}
		Collection<ParameterValue> pvs = p.getValue();

		@SuppressWarnings("unchecked")
		ArrayList<String> values = (ArrayList<String>) treeNode.getIndependentProperty(prop);
		for (int i = 0; i < values.size(); i++) {
			StringParameter pv = new StringParameter();
			pv.setValue(values.get(i));
			pvs.add(pv);
		}

		p.setValue(pvs);
		eps.setDataValues(p);
		ep.setExtendedParameters(eps);
	}

	// Appends the fitness value parsed with Float.valueOf from the property's text. Text that is
	// not numeric throws NumberFormatException.
	private void convertFitness(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws NumberFormatException, IllegalAccessException, InstantiationException {
		ExtendedParameters eps;
		if (ep.getExtendedParameters() == null) {
			eps = new ExtendedParameters();
		} else {
			eps = ep.getExtendedParameters();
		}
		Parameter p;
		if (eps.getFitness() == null) {
			p = new Parameter();
		} else {
			p = eps.getFitness();
		}
		Collection<ParameterValue> pvs = p.getValue();
		FloatingParameter pv = new FloatingParameter();
		pv.setValue(Float.valueOf(treeNode.getIndependentProperty(prop).toString()));
		pvs.add(pv);
		p.setValue(pvs);
		eps.setFitness(p);
		ep.setExtendedParameters(eps);
	}

	// Stores the property value, which must be an OROptions, as the OR semantic. A later call
	// replaces it rather than appending.
	private void convertORSemantics(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		ExtendedParameters eps;
		if (ep.getExtendedParameters() == null) {
			eps = new ExtendedParameters();
		} else {
			eps = ep.getExtendedParameters();
		}

		eps.setOrSemantic((OROptions) treeNode.getIndependentProperty(prop));
		ep.setExtendedParameters(eps);
	}

	// Same map-to-points conversion as convertEventTime, stored as throughput time in the extended
	// parameters.
	private void convertThroughputTime(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		ExtendedParameters eps;
		if (ep.getExtendedParameters() == null) {
			eps = new ExtendedParameters();
		} else {
			eps = ep.getExtendedParameters();
		}
		Parameter p;
		if (eps.getThroughputTime() == null) {
			p = new Parameter();
		} else {
			p = eps.getThroughputTime();
		}
		Collection<ParameterValue> pvs = p.getValue();
		@SuppressWarnings("unchecked")
		HashMap<Double, Double> pp = (HashMap<Double, Double>) treeNode.getIndependentProperty(prop);
		UserDistribution pv = new UserDistribution();
		Collection<UserDistributionDataPoint> points;
		points = pv.getPoints();
		for (Double value : pp.keySet()) {
			UserDistributionDataPoint pvpoint = new UserDistributionDataPoint();
			float probability = pp.get(value).floatValue();
			pvpoint.setProbability(probability);
			FloatingParameter floatValue = new FloatingParameter();
			floatValue.setResult(ResultType.mean);
			floatValue.setValue(value.floatValue());
			pvpoint.setValue(floatValue);
			points.add(pvpoint);
		}
		pvs.add(pv);
		p.setValue(pvs);
		eps.setThroughputTime(p);
		ep.setExtendedParameters(eps);
	}

	// Same equal-probability list conversion as convertProcessingTimeOrder, stored as
	// throughput-time order.
	private void convertThroughputTimeOrder(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		ExtendedParameters eps;
		if (ep.getExtendedParameters() == null) {
			eps = new ExtendedParameters();
		} else {
			eps = ep.getExtendedParameters();
		}
		Parameter p;
		if (eps.getThroughputTimeOrder() == null) {
			p = new Parameter();
		} else {
			p = eps.getThroughputTimeOrder();
		}
		Collection<ParameterValue> pvs = p.getValue();
		@SuppressWarnings("unchecked")
		ArrayList<Double> values = (ArrayList<Double>) treeNode.getIndependentProperty(prop);
		float probability = (float) 1 / values.size();
		UserDistribution pv = new UserDistribution();
		Collection<UserDistributionDataPoint> points;
		points = pv.getPoints();
		for (int i = 0; i < values.size(); i++) {
			UserDistributionDataPoint pvpoint = new UserDistributionDataPoint();
			pvpoint.setProbability(probability);
			FloatingParameter floatValue = new FloatingParameter();
			floatValue.setResult(ResultType.mean);
			floatValue.setInstance(new UID().toString() + "-" + i);
			floatValue.setValue(values.get(i).floatValue());
			pvpoint.setValue(floatValue);
			points.add(pvpoint);
		}
		pvs.add(pv);
		p.setValue(pvs);
		eps.setThroughputTimeOrder(p);
		ep.setExtendedParameters(eps);
	}

	// Same map-to-points conversion, stored as utilisation.
	private void convertUtilisation(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		ExtendedParameters eps;
		if (ep.getExtendedParameters() == null) {
			eps = new ExtendedParameters();
		} else {
			eps = ep.getExtendedParameters();
		}
		Parameter p;
		if (eps.getUtilisation() == null) {
			p = new Parameter();
		} else {
			p = eps.getUtilisation();
		}
		Collection<ParameterValue> pvs = p.getValue();
		@SuppressWarnings("unchecked")
		HashMap<Double, Double> pp = (HashMap<Double, Double>) treeNode.getIndependentProperty(prop);
		UserDistribution pv = new UserDistribution();
		Collection<UserDistributionDataPoint> points;
		points = pv.getPoints();
		for (Double value : pp.keySet()) {
			UserDistributionDataPoint pvpoint = new UserDistributionDataPoint();
			float probability = pp.get(value).floatValue();
			pvpoint.setProbability(probability);
			FloatingParameter floatValue = new FloatingParameter();
			floatValue.setResult(ResultType.mean);
			floatValue.setValue(value.floatValue());
			pvpoint.setValue(floatValue);
			points.add(pvpoint);
		}
		pvs.add(pv);
		p.setValue(pvs);
		eps.setUtilisation(p);
		ep.setExtendedParameters(eps);
	}

	// Same map-to-points conversion, stored as the extended wait time. The wait time of
	// TimeParameters is set separately, in convertWorkSchedule.
	private void convertWaitTime(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		ExtendedParameters eps;
		if (ep.getExtendedParameters() == null) {
			eps = new ExtendedParameters();
		} else {
			eps = ep.getExtendedParameters();
		}
		Parameter p;
		if (eps.getWaitTime() == null) {
			p = new Parameter();
		} else {
			p = eps.getWaitTime();
		}
		Collection<ParameterValue> pvs = p.getValue();
		@SuppressWarnings("unchecked")
		HashMap<Double, Double> pp = (HashMap<Double, Double>) treeNode.getIndependentProperty(prop);
		UserDistribution pv = new UserDistribution();
		Collection<UserDistributionDataPoint> points;
		points = pv.getPoints();
		for (Double value : pp.keySet()) {
			UserDistributionDataPoint pvpoint = new UserDistributionDataPoint();
			float probability = pp.get(value).floatValue();
			pvpoint.setProbability(probability);
			FloatingParameter floatValue = new FloatingParameter();
			floatValue.setResult(ResultType.mean);
			floatValue.setValue(value.floatValue());
			pvpoint.setValue(floatValue);
			points.add(pvpoint);
		}
		pvs.add(pv);
		p.setValue(pvs);
		eps.setWaitTime(p);
		ep.setExtendedParameters(eps);
	}

	// Same equal-probability list conversion, stored as wait-time order.
	private void convertWaitTimeOrder(Property<?> prop, ProcessTreeElement treeNode, ElementParameters ep)
			throws IllegalAccessException, InstantiationException {
		ExtendedParameters eps;
		if (ep.getExtendedParameters() == null) {
			eps = new ExtendedParameters();
		} else {
			eps = ep.getExtendedParameters();
		}
		Parameter p;
		if (eps.getWaitTimeOrder() == null) {
			p = new Parameter();
		} else {
			p = eps.getWaitTimeOrder();
		}
		Collection<ParameterValue> pvs = p.getValue();
		@SuppressWarnings("unchecked")
		ArrayList<Double> values = (ArrayList<Double>) treeNode.getIndependentProperty(prop);
		float probability = (float) 1 / values.size();
		UserDistribution pv = new UserDistribution();
		Collection<UserDistributionDataPoint> points;
		points = pv.getPoints();
		for (int i = 0; i < values.size(); i++) {
			UserDistributionDataPoint pvpoint = new UserDistributionDataPoint();
			pvpoint.setProbability(probability);
			FloatingParameter floatValue = new FloatingParameter();
			floatValue.setResult(ResultType.mean);
			floatValue.setInstance(new UID().toString() + "-" + i);
			floatValue.setValue(values.get(i).floatValue());
			pvpoint.setValue(floatValue);
			points.add(pvpoint);
		}
		pvs.add(pv);
		p.setValue(pvs);
		eps.setWaitTimeOrder(p);
		ep.setExtendedParameters(eps);
	}

	// Maps a Distribution onto the matching BPSim distribution type, setting the time unit from
	// convertTime. Mean, minimum, maximum and standard deviation are multiplied by the unit
	// multiplier. Beta, Gamma and Weibull copy shape and scale unscaled. An unknown type yields an
	// empty ParameterValue.
	private ParameterValue convertDistribution(Distribution t) {
		switch (t.getDistributionType()) {
			case Beta :
				BetaDistribution pv = new BetaDistribution();
				Object[] cTime = convertTime(t.timeGranularity);
				TimeUnit tu = (TimeUnit) cTime[0];
				pv.setTimeUnit(tu);
				pv.setShape(t.getShape().floatValue());
				pv.setScale(t.getScale().floatValue());
				return pv;
			case Constant :
				FloatingParameter pv2 = new FloatingParameter();
				cTime = convertTime(t.timeGranularity);
				tu = (TimeUnit) cTime[0];
				pv2.setTimeUnit(tu);
				float multiplier = (float) cTime[1];
				pv2.setValue(t.getMean().floatValue() * multiplier);
				return pv2;
			case Erlang :
				ErlangDistribution pv3 = new ErlangDistribution();
				cTime = convertTime(t.timeGranularity);
				tu = (TimeUnit) cTime[0];
				pv3.setTimeUnit(tu);
				multiplier = (float) cTime[1];
				pv3.setMean(t.getMean().floatValue() * multiplier);
				pv3.setK(t.getNumber());
				return pv3;
			case Gamma :
				GammaDistribution pv4 = new GammaDistribution();
				cTime = convertTime(t.timeGranularity);
				tu = (TimeUnit) cTime[0];
				pv4.setTimeUnit(tu);
				pv4.setShape(t.getShape().floatValue());
				pv4.setScale(t.getScale().floatValue());
				return pv4;
			case LogNormal :
				LogNormalDistribution pv5 = new LogNormalDistribution();
				cTime = convertTime(t.timeGranularity);
				tu = (TimeUnit) cTime[0];
				pv5.setTimeUnit(tu);

				multiplier = (float) cTime[1];
				pv5.setMean(t.getMean().floatValue() * multiplier);
				pv5.setStandardDeviation(t.getVariance().floatValue() * multiplier);
				return pv5;
			case NegativeExponential :
				NegativeExponentialDistribution pv6 = new NegativeExponentialDistribution();
				cTime = convertTime(t.timeGranularity);
				tu = (TimeUnit) cTime[0];
				pv6.setTimeUnit(tu);
				multiplier = (float) cTime[1];
				pv6.setMean(t.getMean().floatValue() * multiplier);
				return pv6;
			case Normal :
				// Under LSim a normal distribution becomes a truncated normal starting at 0, with
				// the standard deviation taken as the square root of the variance. For example,
				// mean 5 and variance 4 with multiplier 1 give standard deviation 2, and a maximum
				// of 5 + 4 * 1000 = 4005.
				if (simTool.equals(SimulationTool.LSim)) {
					TruncatedNormalDistribution pv7 = new TruncatedNormalDistribution();
					cTime = convertTime(t.timeGranularity);
					tu = (TimeUnit) cTime[0];
					pv7.setTimeUnit(tu);
					multiplier = (float) cTime[1];
					pv7.setMean(t.getMean().floatValue() * multiplier);
					pv7.setStandardDeviation((float) Math.sqrt(t.getVariance()) * multiplier);
					pv7.setMin(0f);
					pv7.setMax(t.getMean().floatValue() * multiplier
							+ t.getVariance().floatValue() * multiplier * 1000f);
					return pv7;
				} else {
					NormalDistribution pv7 = new NormalDistribution();
					cTime = convertTime(t.timeGranularity);
					tu = (TimeUnit) cTime[0];
					pv7.setTimeUnit(tu);
					multiplier = (float) cTime[1];
					pv7.setMean(t.getMean().floatValue() * multiplier);
					pv7.setStandardDeviation((float) Math.sqrt(t.getVariance()) * multiplier);
					return pv7;
				}

			case Uniform :
				UniformDistribution pv8 = new UniformDistribution();
				cTime = convertTime(t.timeGranularity);
				tu = (TimeUnit) cTime[0];
				pv8.setTimeUnit(tu);
				multiplier = (float) cTime[1];
				pv8.setMin(t.getMinimum().floatValue() * multiplier);
				pv8.setMax(t.getMaximum().floatValue() * multiplier);
				return pv8;
			case Weibull :
				WeibullDistribution pv9 = new WeibullDistribution();
				cTime = convertTime(t.timeGranularity);
				tu = (TimeUnit) cTime[0];
				pv9.setTimeUnit(tu);
				pv9.setShape(t.getShape().floatValue());
				pv9.setScale(t.getScale().floatValue());
				return pv9;
			default :
				return new ParameterValue();
		}

	}

	// Returns a pair: index 0 is the TimeUnit and index 1 is the multiplier that values are scaled
	// by. Under LSim the unit is always hour, and the multiplier is what one unit of the given
	// granularity gives from TimeValue.toHours. Otherwise each granularity maps to a unit with
	// multiplier 1, except week and month, which map to year.
	private Object[] convertTime(TimeOptions t) {
		Object[] result = new Object[2];
		if (simTool.equals(SimulationTool.LSim)) {
			result[0] = TimeUnit.hour;
			TimeValue tv = new TimeValueImpl(1.0);
			tv.setTimeGranularity(t);
			// Stored as a Float, because callers cast index 1 to float and a boxed Integer would
			// fail that cast.
			result[1] = tv.toHours().floatValue();
		} else {
			switch (t) {
				case week :
					result[0] = TimeUnit.year;
					// Week is expressed in the year unit with multiplier 52, so a mean of 2
					// becomes 104. The boxed Integer stored here is cast to float by callers.
					result[1] = 52;
					break;
				case day :
					result[0] = TimeUnit.day;
					result[1] = 1;
					break;
				case hour :
					result[0] = TimeUnit.hour;
					result[1] = 1;

					break;
				case minute :
					result[0] = TimeUnit.min;
					result[1] = 1;

					break;
				case millisecond :
					result[0] = TimeUnit.ms;
					result[1] = 1;

					break;
				case month :
					result[0] = TimeUnit.year;
					result[1] = 12;
					break;
				case second :
					result[0] = TimeUnit.s;
					result[1] = 1;
					break;
				case year :
					result[0] = TimeUnit.year;
					result[1] = 1;
					break;
				default :
					result[0] = TimeUnit.s;
					result[1] = 1;
					break;
			}
		}
		return result;
	}

	// True when any scenario of the given model holds ElementParameters whose element reference
	// equals the UUID.
	public Boolean hasElementParams(BPSim bpsim, UUID treeId) {
		return getElementParams(bpsim, treeId) != null;
	}

	// Scans scenarios in order and, within each, the element parameters in iteration order. It
	// returns the first whose element reference equals treeId, or null when none matches or when
	// the references are null.
	public ElementParameters getElementParams(BPSim bpsim, UUID treeId) {
		ElementParameters elemParams;
		for (Scenario scenario : bpsim.getBpsimData().getScenarios()) {
			for (Iterator<ElementParameters> elemParamsIter = scenario.getElementParameter()
					.iterator(); elemParamsIter.hasNext();) {
				elemParams = (ElementParameters) elemParamsIter.next();

				if (elemParams.getElementRefID() != null && elemParams.getElementRefID().equals(treeId)) {
					return elemParams;
				}
			}
		}

		return null;
	}

	// Finds the BPMN node mapped to the tree element by scanning every entry of referenceMap, and
	// returns its id string with true. The tree's own UUID maps to the process id. When nothing
	// matches it returns a new NodeID's string with false, so callers must check index 1 before
	// using index 0.
	protected Object[] getBPMNElement(UUID treeElement) {
		for (NodeID key : referenceMap.keySet()) {
			if (referenceMap.get(key).compareTo(treeElement) == 0)
				return new Object[] { key.toString(), true };
		}
		if (treeElement.equals(treeId)) {
			return new Object[] { bpmnTreeId, true };
		}
		return new Object[] { new NodeID().toString(), false };
	}

	// Computes the expected value of a distribution in the unit from convertTime, multiplied by
	// that unit's multiplier. Used by the LSim branch of convertYerkesDodsonInterval. An unknown
	// type returns a FloatingParameter with nothing set.
	private FloatingParameter getExpectedValue(Distribution t) {
		FloatingParameter ret = new FloatingParameter();
		switch (t.getDistributionType()) {
			case Beta :
				Object[] cTime = convertTime(t.timeGranularity);
				TimeUnit tu = (TimeUnit) cTime[0];
				float multiplier = (float) cTime[1];
				ret.setTimeUnit(tu);
				// Beta mean computed as shape / (shape + scale). For example, shape 2 and scale 6
				// give 0.25 before the multiplier.
				ret.setValue(multiplier
						* (t.getShape().floatValue() / (t.getShape().floatValue() + t.getScale().floatValue())));
				return ret;
			case Constant :
				cTime = convertTime(t.timeGranularity);
				tu = (TimeUnit) cTime[0];
				ret.setTimeUnit(tu);
				multiplier = (float) cTime[1];
				ret.setValue(t.getMean().floatValue() * multiplier);
				return ret;
			case Erlang :
				cTime = convertTime(t.timeGranularity);
				tu = (TimeUnit) cTime[0];
				ret.setTimeUnit(tu);
				multiplier = (float) cTime[1];
				// Dividing by 1/mean equals multiplying by the mean, so k = 3 and mean 2 give an
				// expected value of 6 before the multiplier.
				ret.setValue(multiplier * t.getNumber().floatValue() / (1.0f / t.getMean().floatValue()));
				return ret;
			case Gamma :
				cTime = convertTime(t.timeGranularity);
				tu = (TimeUnit) cTime[0];
				ret.setTimeUnit(tu);
				multiplier = (float) cTime[1];
				ret.setValue(multiplier * t.getShape().floatValue() * t.getScale().floatValue());
				return ret;
			case LogNormal :
				cTime = convertTime(t.timeGranularity);
				tu = (TimeUnit) cTime[0];
				ret.setTimeUnit(tu);
				multiplier = (float) cTime[1];
				// Log-normal mean computed as e raised to (mean + variance / 2). For example, mean
				// 0 and variance 2 give e^1 ≈ 2.718.
				ret.setValue(multiplier * (float) Math.pow(Math.E, (t.getMean() + (t.getVariance() / 2.0))));
				return ret;
			case NegativeExponential :
				cTime = convertTime(t.timeGranularity);
				tu = (TimeUnit) cTime[0];
				ret.setTimeUnit(tu);
				multiplier = (float) cTime[1];
				ret.setValue(multiplier * t.getMean().floatValue());
				return ret;
			case Normal :
				cTime = convertTime(t.timeGranularity);
				tu = (TimeUnit) cTime[0];
				ret.setTimeUnit(tu);
				multiplier = (float) cTime[1];
				ret.setValue(multiplier * t.getMean().floatValue());
				return ret;
			case Uniform :
				cTime = convertTime(t.timeGranularity);
				tu = (TimeUnit) cTime[0];
				ret.setTimeUnit(tu);
				multiplier = (float) cTime[1];
				// Uniform expected value is the midpoint: minimum 2 and maximum 6 give 4 before
				// the multiplier.
				ret.setValue(multiplier * (float) ((t.getMaximum() + t.getMinimum()) / 2.0));
				return ret;
			case Weibull :
				cTime = convertTime(t.timeGranularity);
				tu = (TimeUnit) cTime[0];
				ret.setTimeUnit(tu);
				multiplier = (float) cTime[1];
				throw new NullPointerException("Weibull has not yet been implemented\n");
			default :
				return ret;
		}
	}

}
