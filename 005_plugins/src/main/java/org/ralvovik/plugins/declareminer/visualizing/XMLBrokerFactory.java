/*
 * Turns a template XML file into Language objects. The returned broker parses the whole file with
 * the JDK DOM parser and keeps only the top-level language elements. It walks each one
 * recursively, building a LanguageGroup for each group element and a ConstraintTemplate for each
 * template element. Elements with any other tag are skipped at every level. Any parse or number
 * failure surfaces as one IllegalStateException that names the file.
 */
package org.ralvovik.plugins.declareminer.visualizing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Creates template brokers that read a template file of the form
 * <pre>
 * &lt;languages&gt;
 *   &lt;language name="..."&gt;
 *     &lt;group name="..."&gt;  (optional, nestable)
 *       &lt;template id="1" name="response" display="response"&gt;
 *         &lt;description&gt;...&lt;/description&gt;
 *         &lt;text&gt;...&lt;/text&gt;
 *         &lt;parameter id="1" name="A" branchable="true"/&gt;
 *         &lt;parameter id="2" name="B" branchable="true"/&gt;
 *       &lt;/template&gt;
 * </pre>
 */
public class XMLBrokerFactory {

	/**
	 * Only the static factory method is meant to be used.
	 */
	private XMLBrokerFactory() {
	}

	/**
	 * A broker that parses the file anew on every readLanguages call.
	 */
	public static TemplateBroker newTemplateBroker(final String filePath) {
		return new TemplateBroker() {
			public List<Language> readLanguages() {
				try {
					// The file is parsed on every call, so edits to it show up without a new
					// broker, and every call returns new objects.
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filePath))
							.getDocumentElement();
					List<Language> languages = new ArrayList<Language>();
					// children() yields only element nodes, and any tag other than language is
					// ignored here.
					for (Element element : children(root)) {
						if (element.getTagName().equals("language")) {
							Language language = new Language();
							readItems(element, language, language.getChildren());
							languages.add(language);
						}
					}
					return languages;
				} catch (Exception e) {
					// Wraps I/O and parser errors, and also the NumberFormatException from a
					// missing or non-numeric id attribute.
					throw new IllegalStateException("Cannot read the template file " + filePath, e);
				}
			}
		};
	}

	/**
	 * The same language is passed down the recursion, so every template points to its language
	 * however deeply it is nested. items is the child list of the current parent, either the
	 * language or a group.
	 */
	private static void readItems(Element parent, Language language, List<IItem> items) {
		for (Element element : children(parent)) {
			if (element.getTagName().equals("group")) {
				LanguageGroup group = new LanguageGroup();
				readItems(element, language, group.getChildren());
				items.add(group);
			} else if (element.getTagName().equals("template")) {
				ConstraintTemplate template = new ConstraintTemplate(Integer.parseInt(element.getAttribute("id")),
						language);
				template.setName(element.getAttribute("name"));
				template.setDisplay(element.getAttribute("display"));
				// If description or text appears twice, the last one wins; if one is absent, the
				// field stays null.
				for (Element part : children(element)) {
					if (part.getTagName().equals("description")) {
						template.setDescription(part.getTextContent().trim());
					} else if (part.getTagName().equals("text")) {
						template.setText(part.getTextContent().trim());
					} else if (part.getTagName().equals("parameter")) {
						Parameter parameter = new Parameter(Integer.parseInt(part.getAttribute("id")),
								part.getAttribute("name"));
						// Boolean.parseBoolean gives true only for "true" in any case, so a
						// missing or other value yields false.
						parameter.setBranchable(Boolean.parseBoolean(part.getAttribute("branchable")));
						template.addParameter(parameter);
					}
				}
				items.add(template);
			}
		}
	}

	/**
	 * Collects the direct element children in document order. Whitespace text nodes and comments
	 * between tags are dropped.
	 */
	private static List<Element> children(Element parent) {
		List<Element> elements = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				elements.add((Element) node);
			}
		}
		return elements;
	}
}
