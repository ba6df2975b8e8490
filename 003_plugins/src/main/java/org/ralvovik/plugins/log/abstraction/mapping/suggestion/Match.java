/*
 * Holds one piece of evidence that stays unchanged after construction. EventMappingXMLParser fills
 * it from the children of a match element, and Correspondence.addMatch counts it under its match
 * type, its match point and the two joined.
 */
package org.ralvovik.plugins.log.abstraction.mapping.suggestion;

/**
 * One piece of evidence for a correspondence: where in the documentation (matchPoint) a test
 * string matched, and how (matchType).
 */
public class Match {

	protected String completeTestString;
	protected String testString;
	protected String matchType;
	/**
	 * Any field may be null when its child element is absent from the XML, because the parser's
	 * text helper returns null in that case.
	 */
	protected String matchPoint;
	protected String fullText;
	protected String matchPointRef;

	public Match(String completeTestString, String testString, String matchType, String matchPoint,
			String fullText, String matchPointRef) {
		this.completeTestString = completeTestString;
		this.testString = testString;
		this.matchType = matchType;
		this.matchPoint = matchPoint;
		this.fullText = fullText;
		this.matchPointRef = matchPointRef;
	}

	public String getCompleteTestString() {
		return completeTestString;
	}

	public String getTestString() {
		return testString;
	}

	public String getMatchType() {
		return matchType;
	}

	public String getMatchPoint() {
		return matchPoint;
	}

	public String getFullText() {
		return fullText;
	}

	public String getMatchPointRef() {
		return matchPointRef;
	}
}
