/*
 * Checks the conversion of process trees into BPSim models and the export and import plugins. Each
 * test builds either the example tree or a small hand-made tree and converts it with a fresh
 * plugin context. It then inspects the model directly, or runs an export plugin by name into a
 * temporary file and reads that file back through a namespace-aware DOM parser. The import test
 * also exports first, so its results file can use the scenario and process ids that were actually
 * written. Tests share no state beyond the temporary folder rule.
 */
package org.ralvovik.plugins.bpsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ralvovik.framework.boot.PluginRunner;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.plugins.bpsim.constantparameter.FloatingParameter;
import org.ralvovik.plugins.bpsim.constantparameter.NumericParameter;
import org.ralvovik.plugins.bpsim.distributionparameter.TruncatedNormalDistribution;
import org.ralvovik.plugins.bpsim.distributionparameter.UserDistribution;
import org.ralvovik.plugins.bpsim.example.ProcessTree2BPSimExample;
import org.ralvovik.plugins.bpsim.importer.BPSimImport;
import org.ralvovik.plugins.bpsim.parameter.ExpressionParameter;
import org.ralvovik.plugins.bpsim.parameter.ParameterValue;
import org.ralvovik.plugins.bpsim.scenario.BPSim;
import org.ralvovik.plugins.bpsim.scenario.ElementParameters;
import org.ralvovik.plugins.bpsim.scenario.Scenario;
import org.ralvovik.plugins.bpsim.scenario.VendorExtension;
import org.ralvovik.plugins.properties.processmodel.impl.Distribution;
import org.ralvovik.plugins.properties.processmodel.impl.OutgoingProbability;
import org.ralvovik.plugins.properties.processmodel.impl.ProcessingTime;
import org.ralvovik.plugins.properties.processmodel.impl.TaskDistribution;
import org.ralvovik.processtree.Node;
import org.ralvovik.processtree.ProcessTree;
import org.ralvovik.processtree.Task;
import org.ralvovik.processtree.impl.AbstractBlock;
import org.ralvovik.processtree.impl.AbstractTask;
import org.ralvovik.processtree.impl.ProcessTreeImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BPSimJobsTest {

	/**
	 * These namespace URIs must match those of the written elements exactly, or
	 * getElementsByTagNameNS finds nothing and the counts below drop to zero.
	 */
	private static final String BPMN = "http://www.omg.org/spec/BPMN/20100524/MODEL";
	private static final String BPSIM = "http://www.bpsim.org/schemas/1.0";

	/**
	 * Gives each test its own files, which are removed after the test, so the export and results
	 * files never collide between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Uses a new converter on every call, so a test that needs getElementParams keeps its own
	 * converter instead of calling this.
	 */
	private static BPSim convert(ProcessTree tree) throws Exception {
		return new ProcessTree2BPSimConverter().converterDefaultPlugin(new DefaultPluginContext(), tree);
	}

	/**
	 * Fails unless the plugin run returns 0. The file is read as UTF-8, the charset BPSimExport
	 * writes with, so escaped and non-ASCII names compare correctly.
	 */
	private String export(String plugin, BPSim bpsim) throws Exception {
		File file = folder.newFile();
		assertEquals(0, PluginRunner.run(false, null, plugin, bpsim, file));
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/**
	 * Namespace awareness is required here: without it, getElementsByTagNameNS and getLocalName
	 * return no matches or null. Parsing also fails with an exception on any output that is not
	 * well-formed.
	 */
	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	/**
	 * Returns the first node with that name in the tree's node order. A missing name fails the
	 * test with the name as its message.
	 */
	private static Node node(ProcessTree tree, String name) {
		for (Node node : tree.getNodes()) {
			if (node.getName().equals(name)) {
				return node;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Collects the probability values of all element parameters in the single scenario, in
	 * scenario order. Every value must be a FloatingParameter, or the cast fails. Callers compare
	 * with contains, so the order does not matter.
	 */
	private static List<Float> probabilities(BPSim bpsim) {
		List<Float> result = new ArrayList<Float>();
		for (ElementParameters ep : scenario(bpsim).getElementParameter()) {
			if (ep.getControlParameters() != null && ep.getControlParameters().getProbability() != null) {
				for (ParameterValue pv : ep.getControlParameters().getProbability().getValue()) {
					result.add(((FloatingParameter) pv).getValue());
				}
			}
		}
		return result;
	}

	/**
	 * Every caller therefore also asserts that the model holds exactly one scenario.
	 */
	private static Scenario scenario(BPSim bpsim) {
		assertEquals(1, bpsim.getBpsimData().getScenarios().size());
		return bpsim.getBpsimData().getScenarios().iterator().next();
	}

	@Test
	public void converterBuildsOneScenarioWithTasksFlowsAndResources() throws Exception {
		ProcessTree tree = ProcessTree2BPSimExample.buildTree();
		BPSim bpsim = convert(tree);
		Scenario scenario = scenario(bpsim);
		// The converter's default run sets 5 replications.
		assertEquals(5, scenario.getScenarioParameter().getReplication());

		ProcessTree2BPSimConverter converter = new ProcessTree2BPSimConverter();
		converter.converterDefaultPlugin(new DefaultPluginContext(), tree);
		// Each task that carries independent properties must get element parameters whose ref id
		// starts with "node ". Tasks without properties are not checked.
		for (Node node : tree.getNodes()) {
			if (node instanceof Task && !node.getIndependentProperties().isEmpty()) {
				ElementParameters ep = converter.getElementParams(bpsim, node.getID());
				assertNotNull(node.getName(), ep);
				assertTrue(ep.getElementRefnodeID().startsWith("node "));
			}
		}
		ElementParameters register = converter.getElementParams(bpsim, node(tree, "Register").getID());
		assertTrue(register.getTimeParameters().getProcessingTime().getValue().iterator().next() instanceof TruncatedNormalDistribution);
		// mean 20 minutes and variance 5 square minutes give a standard deviation of sqrt(5) minutes, in hours
		assertEquals(Math.sqrt(5.0) / 60, ((TruncatedNormalDistribution) register.getTimeParameters().getProcessingTime().getValue()
				.iterator().next()).getStandardDeviation(), 1e-6);
		ExpressionParameter selection = (ExpressionParameter) register.getResourceParameters().getSelection().getValue().iterator().next();
		// The selection expression names the first originator by its id, with the quotes already
		// escaped as &quot;, and asks for one resource.
		assertEquals("bpsim:getResource(&quot;" + tree.getOriginators().iterator().next().getID() + "&quot;, 1)", selection.getValue());

		// Branch probabilities from OutgoingProbability (0.3, 0.7) and from the guards (0.6, 0.4).
		List<Float> probabilities = probabilities(bpsim);
		// Float equality is exact here, so each branch value must come out as the same float
		// literal.
		assertEquals(4, probabilities.size());
		assertTrue(probabilities.containsAll(List.of(0.3f, 0.7f, 0.6f, 0.4f)));

		// The clerk's work schedule [8, 16] with 2 resources: a calendar per interval, 2 in the first.
		ElementParameters clerk = converter.getElementParams(bpsim, tree.getOriginators().iterator().next().getID());
		// A set, because the quantities can repeat across calendar intervals; only the distinct
		// values 0 and 2 are expected.
		Set<Long> quantities = new HashSet<Long>();
		for (ParameterValue pv : clerk.getResourceParameters().getQuantity().getValue()) {
			quantities.add(((NumericParameter) pv).getValue());
		}
		assertEquals(Set.of(0L, 2L), quantities);
		assertEquals(2, scenario.getCalendar().size());
	}

	@Test
	public void exportWritesTheProcessAndTheBPSimRelationship() throws Exception {
		ProcessTree tree = ProcessTree2BPSimExample.buildTree();
		String xml = export("BPSim export", convert(tree));
		Document doc = parse(xml);

		Set<String> ids = new HashSet<String>();
		Set<String> tasks = new HashSet<String>();
		// The ids of the process and of its direct children are the only BPMN ids that an
		// elementRef may point at.
		Element process = (Element) doc.getElementsByTagNameNS(BPMN, "process").item(0);
		ids.add(process.getAttribute("id"));
		NodeList children = process.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				Element e = (Element) children.item(i);
				ids.add(e.getAttribute("id"));
				// Any child whose local name ends in "Task" counts as a task, whatever kind of
				// BPMN task it is.
				if (e.getLocalName().endsWith("Task")) {
					tasks.add(e.getAttribute("name"));
				}
			}
		}
		Set<String> expected = new HashSet<String>();
		for (Node node : tree.getNodes()) {
			if (node instanceof Task) {
				expected.add(node.getName());
			}
		}
		// Compared as sets, so two tasks with the same name count once on each side.
		assertEquals(expected, tasks);

		assertEquals(1, doc.getElementsByTagNameNS(BPMN, "relationship").getLength());
		NodeList eps = doc.getElementsByTagNameNS(BPSIM, "ElementParameters");
		String clerk = tree.getOriginators().iterator().next().getID().toString();
		for (int i = 0; i < eps.getLength(); i++) {
			String ref = ((Element) eps.item(i)).getAttribute("elementRef");
			// The clerk originator has no BPMN element, so its tree id is the one elementRef
			// allowed outside the process.
			assertTrue(ref, ids.contains(ref) || ref.equals(clerk));
		}
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is
		// exactly the number of occurrences. The plain export must write the results vendor
		// extension once.
		assertEquals(1, xml.split("l-sim-process-results-v1", -1).length - 1);
		// The plain export leaves out both the extended parameters and the queue attributes.
		assertFalse(xml.contains("ExtendedParameters"));
		assertFalse(xml.contains("qType="));
	}

	@Test
	public void exportVariantsAddExtendedParametersAndWeakReferences() throws Exception {
		ProcessTree tree = ProcessTree2BPSimExample.buildTree();
		BPSim bpsim = convert(tree);
		// The sequence "Review" has no BPMN element; it is referenced by its tree id.
		String review = "elementRef=\"" + node(tree, "Review").getID() + "\"";

		// In the extended variant the queue attributes and warm-up period appear, but the sequence
		// without a BPMN element gets no parameters.
		String extended = export("BPSim export (extended)", bpsim);
		assertTrue(extended.contains("qType=\"FiFo\" Push=\"true\""));
		assertTrue(extended.contains("<bpsim:WarmUpPeriod>"));
		assertFalse(extended.contains(review));

		// The weak-reference variant writes the sequence's parameters by tree id but none of the
		// extended parameters.
		String references = export("BPSim export (weak references)", bpsim);
		assertTrue(references.contains(review));
		assertFalse(references.contains("<bpsim:ExtendedParameters>") || references.contains("qType="));

		String complete = export("BPSim export (complete)", bpsim);
		assertTrue(complete.contains(review));
		assertTrue(complete.contains("<bpsim:ExtendedParameters>"));
		assertTrue(complete.contains("<bpsim:DataValueMatrixValue"));
		// Parsed only to show that the complete variant, with both additions, is still well-formed
		// XML.
		parse(complete);
	}

	@Test
	public void importResultsUpdatesTheMatchingElementParameters() throws Exception {
		ProcessTree tree = ProcessTree2BPSimExample.buildTree();
		ProcessTree2BPSimConverter converter = new ProcessTree2BPSimConverter();
		BPSim bpsim = converter.converterDefaultPlugin(new DefaultPluginContext(), tree);
		Document doc = parse(export("BPSim export", bpsim));
		// Read from the exported file, so the results name exactly the scenario id the export
		// wrote.
		String scenarioId = ((Element) doc.getElementsByTagNameNS(BPSIM, "Scenario").item(0)).getAttribute("id");
		String processId = ((Element) doc.getElementsByTagNameNS(BPMN, "process").item(0)).getAttribute("id");
		ElementParameters register = converter.getElementParams(bpsim, node(tree, "Register").getID());
		// The results file names Register by its ref id with spaces turned into underscores. The
		// import is expected to match this form back to the same element parameters.
		String registerId = register.getElementRefnodeID().replace(' ', '_');

		File results = folder.newFile("results.xml");
		try (FileWriter w = new FileWriter(results)) {
			// The file holds one scenario. Register gets a mean processing time of 0.35, a maximum
			// wait of 1.5 and a trigger count of 480, and the process id gets a results vendor
			// extension holding XML.
			w.write("<bpsim:Scenario id=\"" + scenarioId + "\" result=\"" + scenarioId + "\">\n"
					+ "<bpsim:ElementParameters elementRef=\"" + registerId + "\">\n"
					+ "<bpsim:TimeParameters><bpsim:ProcessingTime>\n"
					+ "<bpsim:FloatingParameter value=\"0.35\" result=\"mean\" instance=\"1\"/>\n"
					+ "</bpsim:ProcessingTime><bpsim:WaitTime>\n"
					+ "<bpsim:FloatingParameter value=\"1.5\" result=\"max\" instance=\"1\"/>\n"
					+ "</bpsim:WaitTime></bpsim:TimeParameters>\n"
					+ "<bpsim:ControlParameters><bpsim:TriggerCount>\n"
					+ "<bpsim:NumericParameter value=\"480\" result=\"count\" instance=\"1\"/>\n"
					+ "</bpsim:TriggerCount></bpsim:ControlParameters>\n"
					+ "</bpsim:ElementParameters>\n"
					+ "<bpsim:ElementParameters elementRef=\"" + processId + "\">\n"
					+ "<bpsim:VendorExtension name=\"l-sim-process-results-v1\"><AverageTime>2.5</AverageTime></bpsim:VendorExtension>\n"
					+ "</bpsim:ElementParameters>\n</bpsim:Scenario>\n");
		}
		// The import returns the same model object it was given, so the element parameters read
		// earlier see the updates.
		assertSame(bpsim, new BPSimImport().importResults(bpsim, results));

		// The imported value must be the first value of each parameter; 0f as delta demands the
		// exact float.
		FloatingParameter time = (FloatingParameter) register.getTimeParameters().getProcessingTime().getValue().iterator().next();
		assertEquals(0.35f, time.getValue(), 0f);
		FloatingParameter wait = (FloatingParameter) register.getTimeParameters().getWaitTime().getValue().iterator().next();
		assertEquals(1.5f, wait.getValue(), 0f);
		NumericParameter count = (NumericParameter) register.getControlParameters().getTriggerCount().getValue().iterator().next();
		assertEquals(Long.valueOf(480), count.getValue());
		// The process-level results land in the element parameters of the tree itself. The vendor
		// extension keeps its inner XML as text, not as parsed elements.
		VendorExtension extension = converter.getElementParams(bpsim, tree.getID()).getVendorExtension().iterator().next();
		assertEquals("<AverageTime>2.5</AverageTime>", extension.getValue());
	}

	@Test
	public void taskDistributionIsAddedToAnExistingProcessingTime() throws Exception {
		// A one-task tree whose task has both an observed processing time, {1.0: 1.0}, and a task
		// distribution with mean 2.0.
		ProcessTreeImpl tree = new ProcessTreeImpl("t");
		AbstractTask.Automatic task = tree.addNode(new AbstractTask.Automatic("A"));
		HashMap<Double, Double> observed = new HashMap<Double, Double>();
		observed.put(1.0, 1.0);
		task.setIndependentProperty(new ProcessingTime(), observed);
		Distribution constant = new Distribution();
		constant.mean = 2.0;
		task.setIndependentProperty(new TaskDistribution(), new TaskDistribution(constant));

		ProcessTree2BPSimConverter converter = new ProcessTree2BPSimConverter();
		BPSim bpsim = converter.converterDefaultPlugin(new DefaultPluginContext(), tree);
		Set<Class<?>> kinds = new HashSet<Class<?>>();
		for (ParameterValue pv : converter.getElementParams(bpsim, task.getID()).getTimeParameters().getProcessingTime().getValue()) {
			kinds.add(pv.getClass());
		}
		// Both value classes must be present in the task's processing time, so the task
		// distribution adds a value rather than replacing the observed one.
		assertEquals(Set.of(UserDistribution.class, FloatingParameter.class), kinds);
	}

	@Test
	public void branchProbabilitiesAreScaledBySiblingsAndSkipSequencesWithoutElement() throws Exception {
		// Xor(Seq(A, B), C) with 0.3 and 0.6: the flow into A carries 0.3 / 0.9, the flow into C 0.6 / 0.9.
		ProcessTreeImpl tree = new ProcessTreeImpl("t");
		AbstractBlock.Xor xor = tree.addNode(new AbstractBlock.Xor("x"));
		AbstractBlock.Seq seq = tree.addNode(new AbstractBlock.Seq("s"));
		tree.addEdge(xor, seq).setIndependentProperty(new OutgoingProbability(), 0.3);
		tree.addEdge(seq, tree.addNode(new AbstractTask.Automatic("A")));
		tree.addEdge(seq, tree.addNode(new AbstractTask.Automatic("B")));
		tree.addEdge(xor, tree.addNode(new AbstractTask.Automatic("C"))).setIndependentProperty(new OutgoingProbability(), 0.6);

		BPSim bpsim = convert(tree);
		List<Float> probabilities = probabilities(bpsim);
		// The sequence has no element of its own, so its probability is carried to the flow into
		// A. That leaves two values, not three.
		assertEquals(2, probabilities.size());
		assertTrue(probabilities.contains(0.3f / 0.9f));
		assertTrue(probabilities.contains(0.6f / 0.9f));
		for (ElementParameters ep : scenario(bpsim).getElementParameter()) {
			// No element parameters may be written with an empty ref id for the sequence that was
			// skipped.
			assertFalse("".equals(ep.getElementRefnodeID()));
		}
	}

	@Test
	public void loopsAndParallelBlocksBecomeGateways() throws Exception {
		// XorLoop(A, B, C) inside And(..., D): the redo B leads back before A, the exit C leads on.
		ProcessTreeImpl tree = new ProcessTreeImpl("t");
		AbstractBlock.And and = tree.addNode(new AbstractBlock.And("and"));
		AbstractBlock.XorLoop loop = tree.addNode(new AbstractBlock.XorLoop("loop"));
		tree.addEdge(and, loop);
		for (String name : new String[] { "A", "B", "C" }) {
			tree.addEdge(loop, tree.addNode(new AbstractTask.Automatic(name)));
		}
		tree.addEdge(and, tree.addNode(new AbstractTask.Manual("D")));
		Document doc = parse(export("BPSim export", convert(tree)));

		// The And block's split and join gateways.
		assertEquals(2, doc.getElementsByTagNameNS(BPMN, "parallelGateway").getLength());
		// The loop's entry and split gateways, which both carry the block name "loop". Because of
		// that, the flow strings below cannot tell the two apart.
		assertEquals(2, doc.getElementsByTagNameNS(BPMN, "exclusiveGateway").getLength());
		HashMap<String, String> names = new HashMap<String, String>();
		Element process = (Element) doc.getElementsByTagNameNS(BPMN, "process").item(0);
		NodeList children = process.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				Element e = (Element) children.item(i);
				names.put(e.getAttribute("id"), e.getLocalName() + ":" + e.getAttribute("name"));
			}
		}
		Set<String> flows = new HashSet<String>();
		NodeList sequenceFlows = doc.getElementsByTagNameNS(BPMN, "sequenceFlow");
		for (int i = 0; i < sequenceFlows.getLength(); i++) {
			Element f = (Element) sequenceFlows.item(i);
			flows.add(names.get(f.getAttribute("sourceRef")) + " -> " + names.get(f.getAttribute("targetRef")));
		}
		assertTrue(flows.contains("serviceTask:A -> exclusiveGateway:loop"));
		assertTrue(flows.contains("exclusiveGateway:loop -> serviceTask:B"));
		assertTrue(flows.contains("serviceTask:B -> exclusiveGateway:loop"));
		assertTrue(flows.contains("serviceTask:C -> parallelGateway:and"));
		assertTrue(flows.contains("startEvent:Start -> parallelGateway:and"));
		// The 11 flows are: start to And split, And split to loop entry, entry to A, A to loop
		// split, split to B, B to entry, split to C, C to And join, And split to D, D to join, and
		// join to end.
		assertEquals(11, sequenceFlows.getLength());
		// The set is as large as the flow count, so no two flows share the same pair of source and
		// target labels.
		assertEquals(11, flows.size());
		// No child of the process may have an empty id, since that would be a key of the map.
		assertNull(names.get(""));
	}
}
