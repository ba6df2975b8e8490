/*
 * Tests EventMappingXMLParser on inline XML documents. parseDocument returns an array whose
 * element 1 is the instance border definition, and content that is wrong or unknown must raise an
 * exception.
 */
package org.ralvovik.plugins.log.importing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.ralvovik.plugins.log.abstraction.activitycluster.InstanceBorderDefinition;
import org.ralvovik.plugins.log.abstraction.activitycluster.instanceborders.MaxClusterSizeInstanceBorder;

public class EventMappingXMLParserTest {

	private static Object[] parse(String xml) throws Exception {
		return new EventMappingXMLParser().parseDocument(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void readsInstanceBordersPerActivity() throws Exception {
		InstanceBorderDefinition borders = (InstanceBorderDefinition) parse("<EventMappings>"
				+ "<InstanceBorder activity=\"global\" type=\"DifferentRessourceInstanceBorder\"/>"
				+ "<InstanceBorder activity=\"Ship\" type=\"MaxClusterSizeInstanceBorder\"><attribute name=\"MaxClusterSize\">2</attribute></InstanceBorder>"
				+ "</EventMappings>")[1];

		// A global border applies to every activity. Check, with no border of its own, therefore
		// gets one, and Ship gets the global border first and its own second.
		assertEquals(1, borders.getBorders("Check").size());
		assertEquals(2, borders.getBorders("Ship").size());
		assertTrue(borders.getBorders("Ship").get(1) instanceof MaxClusterSizeInstanceBorder);
		// Attribute values are kept as text.
		assertEquals("2", borders.getBorders("Ship").get(1).getAttribute("MaxClusterSize"));
	}

	@Test
	public void rejectsOtherDocumentsAndUnknownConditionTypes() {
		// The rejected cases are a root other than EventMappings, a metadata condition of type
		// like, an unknown border type, and an unclosed root element.
		String[] documents = { "<EventMapping id=\"1\"/>",
				"<EventMappings><EventMapping id=\"1\"><metaDataCondition><name>a</name><value>b</value><type>like</type></metaDataCondition></EventMapping></EventMappings>",
				"<EventMappings><InstanceBorder activity=\"global\" type=\"NoSuchBorder\"/></EventMappings>", "<EventMappings>" };
		for (String document : documents) {
			try {
				parse(document);
				// fail throws an AssertionError, which is not an Exception, so it escapes the
				// catch and the test fails when parsing succeeds.
				fail(document);
			} catch (Exception e) {
				// expected
			}
		}
	}
}
