/*
 * Holds the result of comparing found event-to-activity relations against a gold standard, split
 * into matching (found and in the gold standard), non-matching (found only) and missing (gold
 * standard only) sets. Precision, recall and F-measure are computed from the sizes of these sets,
 * optionally counting only mandatory relations. The provenance methods narrow a set to the
 * relations whose documentation correspondences contain a given match point and none of an
 * excluded set. Callers fill the sets through setters before reading metrics; toHTMLString also
 * needs the related net's activities and related log's event classes to be set, since the
 * constructor leaves them null.
 */
package org.ralvovik.plugins.log.comparison;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ralvovik.framework.util.HTMLToString;
import org.ralvovik.plugins.log.abstraction.mapping.suggestion.Correspondence;
import org.ralvovik.plugins.log.abstraction.mapping.suggestion.Match;

public class EventMappingComparison implements HTMLToString {
	protected Set<EventActivityRelation> matchingRelations;
	protected Set<EventActivityRelation> missingRelations;
	protected Set<EventActivityRelation> nonmatchingRelations;
	protected boolean petrinetRelated;
	protected Set<EventActivityRelation> uncontainedRelations;

	protected Set<EventActivityRelation> mapping1Relations;
	protected Set<EventActivityRelation> mapping2Relations;
	/**
	 * Left null by the constructor; toHTMLString calls size on it, so it must be set before
	 * rendering.
	 */
	protected Set<Object> activitiesOfRelatedNet;
	protected Set<Object> eventClassesOfRelatedLog;
	private List<String> matchCountHeader;

	public EventMappingComparison() {
		matchingRelations = new HashSet<EventActivityRelation>();
		missingRelations = new HashSet<EventActivityRelation>();
		nonmatchingRelations = new HashSet<EventActivityRelation>();
		uncontainedRelations = new HashSet<EventActivityRelation>();
		petrinetRelated = false;

		mapping1Relations = new HashSet<EventActivityRelation>();
		mapping2Relations = new HashSet<EventActivityRelation>();

	}

	/**
	 * Builds two tables: a summary of counts and metrics over all relations, then one detail row
	 * per correspondence of each matching, missing and non-matching relation.
	 */
	public String toHTMLString(boolean includeHTMLTags) {
		// Fixed at true, so the detail table always uses the per-correspondence layout.
		boolean showDocumentationCorrespondences = true;

		StringBuffer buffer = new StringBuffer();

		if (includeHTMLTags) {
			buffer.append("<html>");
		}
		buffer.append("<table border=\"1\">");
		buffer.append("<tr>");
		buffer.append("<th>Potential relations (all possible)</td>");
		// Every activity paired with every event class, e.g. 4 activities and 5 event classes give
		// 20 potential relations.
		buffer
				.append("<td>" + activitiesOfRelatedNet.size() + " activities * "
						+ eventClassesOfRelatedLog.size() + " event classes = "
						+ activitiesOfRelatedNet.size() * eventClassesOfRelatedLog.size() + "</td>");

		buffer.append("</tr><tr>");
		buffer.append("<th>Found relations</td>");
		// Found relations are those that matched plus those that did not, e.g. 6 + 2 = 8.
		buffer.append("<td>" + (matchingRelations.size() + nonmatchingRelations.size()) + "</td>");
		
		buffer.append("</tr><tr>");
		buffer.append("<th>Relations in Gold Standard</td>");
		// The gold standard holds the relations that were found plus those that were missed, e.g.
		// 6 + 3 = 9.
		buffer.append("<td>" + (matchingRelations.size() + missingRelations.size()) + "</td>");
		
		buffer.append("</tr><tr>");
		buffer.append("<th>Matching relations</td>");
		buffer.append("<td>" + matchingRelations.size() + "</td>");
		
		buffer.append("</tr><tr>");
		buffer.append("<th>Non-matching relations</td>");
		buffer.append("<td>" + nonmatchingRelations.size() + "</td>");
		
		buffer.append("</tr><tr>");
		buffer.append("<th>Missing relations</td>");
		buffer.append("<td>" + missingRelations.size() + "</td>");
	
		buffer.append("</tr><tr>");
		buffer.append("<th>Precision</td>");
		// Passes true, so the summary counts relations whether or not they are mandatory; with no
		// found relations the 0/0 float division yields NaN, which is printed as such.
		buffer.append("<td>" + String.format("%2.02f",this.getPrecision(true)) + "</td>");

		buffer.append("</tr><tr>");
		buffer.append("<th>Recall</td>");
		buffer.append("<td>" + String.format("%2.02f", this.getRecall(true)) + "</td>");

		buffer.append("</tr><tr>");
		buffer.append("<th>F-Measure</td>");
		buffer.append("<td>" + String.format("%2.02f", this.getFmeasure(true)) + "</td>");

		buffer.append("</tr>");
		buffer.append("</table>");		
		
		// And add details
		buffer.append("<table border=\"1\">");			
		buffer.append("<tr>");
		buffer.append("<th>Activity</th>");
		buffer.append("<th>Event</th>");
		buffer.append("<th>Type</th>");
		
		if (showDocumentationCorrespondences){
			
			buffer.append("<th>Event to all relation?</th>");
			buffer.append("<th>Relations to other activities</th>");
			// Each header column from here on lines up, in the same order, with a cell appended
			// per correspondence in addToHTMLBuffer.
			buffer.append("<th>Match score</td>");
			buffer.append("<td>word match</td>");
			buffer.append("<td>partial word match</td>");
			buffer.append("<td>stem match</td>");
			buffer.append("<td>activity name</td>");
			buffer.append("<td>activity name (desc)</td>");
			buffer.append("<td>activity description</td>");
			buffer.append("<td>activity name###word match</td>");
			buffer.append("<td>activity name###partial word match</td>");
			buffer.append("<td>activity name###partial stem match</td>");
			buffer.append("<td>activity name (desc)###word match</td>");
			buffer.append("<td>activity name (desc)###partial word match</td>");
			buffer.append("<td>activity name (desc)###partial stem match</td>");
			buffer.append("<td>activity description###word match</td>");
			buffer.append("<td>activity description###partial word match</td>");
			buffer.append("<td>activity description###partial stem match</td>");
			
			
		}
		buffer.append("</tr>");
	
		// Rows are grouped by kind in this order; within each group the order follows HashSet
		// iteration and is not stable.
		addToHTMLBuffer(buffer, matchingRelations, "matching", showDocumentationCorrespondences);
		addToHTMLBuffer(buffer, missingRelations, "missing", showDocumentationCorrespondences);
		addToHTMLBuffer(buffer, nonmatchingRelations, "non-matching", showDocumentationCorrespondences);

		buffer.append("</table>");
		if (includeHTMLTags) {
			buffer.append("</html>");
		}

		return buffer.toString();
	}

	/**
	 * Without correspondences each relation gives one row; with them each correspondence of a
	 * relation gives its own row, so a relation holding three correspondences yields three rows
	 * with the same activity and event.
	 */
	private void addToHTMLBuffer(StringBuffer buffer,
			Set<EventActivityRelation> relations, String type, boolean showDocumentationCorrespondences) {
		if (!showDocumentationCorrespondences){
			for (EventActivityRelation relation : relations) {
				buffer.append("<tr>");
				buffer.append("<td>" + relation.getActivityName() + "</td>");
				buffer.append("<td>" + relation.getEventName() + "</td>");
				buffer.append("<td>" + type + "</td>");
				buffer.append("</tr>");
			}
		} else {
			for (EventActivityRelation relation : relations) {
				
				// Adds an empty Correspondence so the relation still gets a row; this changes the
				// relation itself, and the added correspondence stays there after rendering.
				if (relation.getDocumentationCorrespondences() == null){
					relation.addCorrespondence(new Correspondence());
				}
				
				for (Correspondence corr : relation.getDocumentationCorrespondences()){
					buffer.append("<tr>");
					buffer.append("<td>" + relation.getActivityName() + "</td>");
					buffer.append("<td>" + relation.getEventName() + "</td>");
					buffer.append("<td>" + type + "</td>");
					// Printed negated, so true means the relation is not mandatory.
					buffer.append("<td>" + !relation.isMandatory() + "</td>");
					// Shows the number of related activities, not their names.
					buffer.append("<td>" + relation.getRelationsToOtherActivities().size() + "</td>");
					buffer.append("<td>" + corr.getScore() + "</td>");
					buffer.append("<td>" + corr.getMatchCounts().get("word match")  + "</td>");
					buffer.append("<td>" + corr.getMatchCounts().get("partial word match")  + "</td>");
					buffer.append("<td>" + corr.getMatchCounts().get("partial stem match")  + "</td>");
					buffer.append("<td>" + corr.getMatchCounts().get("activity name")  + "</td>");
					buffer.append("<td>" + corr.getMatchCounts().get("activity name (desc)")  + "</td>");
					buffer.append("<td>" + corr.getMatchCounts().get("activity description")  + "</td>");
					buffer.append("<td>" + corr.getMatchCounts().get("activity name###word match")  + "</td>");
					buffer.append("<td>" + corr.getMatchCounts().get("activity name###partial word match")  + "</td>");
					buffer.append("<td>" + corr.getMatchCounts().get("activity name###partial stem match")  + "</td>");
					buffer.append("<td>" + corr.getMatchCounts().get("activity name (desc)###word match")  + "</td>");
					buffer.append("<td>" + corr.getMatchCounts().get("activity name (desc)###partial word match")  + "</td>");
					buffer.append("<td>" + corr.getMatchCounts().get("activity name (desc)###partial stem match")  + "</td>");
					buffer.append("<td>" + corr.getMatchCounts().get("activity description###word match")  + "</td>");
					buffer.append("<td>" + corr.getMatchCounts().get("activity description###partial word match")  + "</td>");
					buffer.append("<td>" + corr.getMatchCounts().get("activity description###partial stem match")  + "</td>");
					
					
					buffer.append("</tr>");
				}
			}
		}
		
	}

	private void addToHTMLBufferWithCorrespondences(StringBuffer buffer,
			Set<EventActivityRelation> relations, String type) {
		for (EventActivityRelation relation : relations) {
			buffer.append("<tr>");
			buffer.append("<td>" + relation.getActivityName() + "</td>");
			buffer.append("<td>" + relation.getEventName() + "</td>");
			buffer.append("<td>" + type + "</td>");
			buffer.append("</tr>");
		}
	}

	public Set<EventActivityRelation> getMatchingRelations() {
		return matchingRelations;
	}

	public void setMatchingRelations(Set<EventActivityRelation> matchingRelations) {
		this.matchingRelations = matchingRelations;
	}

	public Set<EventActivityRelation> getMissingRelations() {
		return missingRelations;
	}

	public void setMissingRelations(Set<EventActivityRelation> missingRelations) {
		this.missingRelations = missingRelations;
	}

	public Set<EventActivityRelation> getNonmatchingRelations() {
		return nonmatchingRelations;
	}

	public void setNonmatchingRelations(
			Set<EventActivityRelation> nonmatchingRelations) {
		this.nonmatchingRelations = nonmatchingRelations;
	}

	public Set<EventActivityRelation> getMapping1Relations() {
		return mapping1Relations;
	}

	public void setMapping1Relations(Set<EventActivityRelation> mapping1Relations) {
		this.mapping1Relations = mapping1Relations;
	}

	public Set<EventActivityRelation> getMapping2Relations() {
		return mapping2Relations;
	}

	public void setMapping2Relations(Set<EventActivityRelation> mapping2Relations) {
		this.mapping2Relations = mapping2Relations;
	}

	public boolean isPetrinetRelated() {
		return petrinetRelated;
	}

	public void setPetrinetRelated(boolean petrinetRelated) {
		this.petrinetRelated = petrinetRelated;
	}

	public Set<EventActivityRelation> getUncontainedRelations() {
		return uncontainedRelations;
	}

	public void setUncontainedRelations(
			Set<EventActivityRelation> uncontainedRelations) {
		this.uncontainedRelations = uncontainedRelations;
	}

	public Set<Object> getActivitiesOfRelatedNet() {
		return activitiesOfRelatedNet;
	}

	public void setActivitiesOfRelatedNet(Set<Object> activitiesOfRelatedNet) {
		this.activitiesOfRelatedNet = activitiesOfRelatedNet;
	}

	public Set<Object> getEventClassesOfRelatedLog() {
		return eventClassesOfRelatedLog;
	}

	public void setEventClassesOfRelatedLog(Set<Object> eventClassesOfRelatedLog) {
		this.eventClassesOfRelatedLog = eventClassesOfRelatedLog;
	}

	/**
	 * Matching divided by all found relations, e.g. 6 matching and 2 non-matching give 0.75; with
	 * false only mandatory relations are counted, and 0/0 gives NaN.
	 */
	public float getPrecision(boolean inclEvToAllRelations) {
		float numMatchingRelations;
		float numNonmatchingRelations;
		
		if (inclEvToAllRelations){
			numMatchingRelations = matchingRelations.size();
			numNonmatchingRelations = nonmatchingRelations.size();	
		} else {
			numMatchingRelations = getMandatoryRelations(matchingRelations).size();
			numNonmatchingRelations = getMandatoryRelations(nonmatchingRelations).size();			
		}
			
		return numMatchingRelations
				/ (numMatchingRelations + numNonmatchingRelations);
	}

	/**
	 * Counts relations with an "activity name" match and excludes nothing; besides returning the
	 * ratio, it prints the counts and the ratio to standard output.
	 */
	public float getActivityNamePrecision(boolean inclEvToAllRelations) {
		float numMatchingRelations = getRelationsByProvenance(matchingRelations, "activity name", new HashSet<String>(), inclEvToAllRelations).size();
		float numNonMatchingRelation = getRelationsByProvenance(nonmatchingRelations, "activity name", new HashSet<String>(), inclEvToAllRelations).size();
		System.out.println("activity name");
		System.out.println("MatchingRelations: "  + numMatchingRelations);
		System.out.println("nonMatchingRelation: "  + numNonMatchingRelation);
		System.out.println("precision: "  + numMatchingRelations
				/ (numMatchingRelations + numNonMatchingRelation));
		
		return numMatchingRelations
				/ (numMatchingRelations + numNonMatchingRelation);
	}

	/**
	 * Counts relations with an "activity name (desc)" match, dropping any that also have an
	 * "activity name" match.
	 */
	public float getSubActivityNamePrecision(boolean inclEvToAllRelations) {
		Set<String> excludeProvs = new HashSet<String>();
		excludeProvs.add("activity name");
		float numMatchingRelations = getRelationsByProvenance(matchingRelations, "activity name (desc)", excludeProvs, inclEvToAllRelations).size();
		float numNonMatchingRelation = getRelationsByProvenance(nonmatchingRelations, "activity name (desc)", excludeProvs, inclEvToAllRelations).size();
		System.out.println("activity name (desc)");
		System.out.println("MatchingRelations: "  + numMatchingRelations);
		System.out.println("nonMatchingRelation: "  + numNonMatchingRelation);
		System.out.println("precision: "  + numMatchingRelations
				/ (numMatchingRelations + numNonMatchingRelation));
		
		return numMatchingRelations
				/ (numMatchingRelations + numNonMatchingRelation);
	}

	/**
	 * Counts relations with an "activity description" match, excluding only "activity name" and
	 * not "activity name (desc)", unlike getCorrectDesc.
	 */
	public float getDescPrecision(boolean inclEvToAllRelations) {
		Set<String> excludeProvs = new HashSet<String>();
		excludeProvs.add("activity name");
		float numMatchingRelations = getRelationsByProvenance(matchingRelations, "activity description",  excludeProvs, inclEvToAllRelations).size();
		float numNonMatchingRelation = getRelationsByProvenance(nonmatchingRelations, "activity description", excludeProvs, inclEvToAllRelations).size();
		System.out.println("Description");
		System.out.println("MatchingRelations: "  + numMatchingRelations);
		System.out.println("nonMatchingRelation: "  + numNonMatchingRelation);
		System.out.println("precision: "  + numMatchingRelations
				/ (numMatchingRelations + numNonMatchingRelation));
		
		return numMatchingRelations
				/ (numMatchingRelations + numNonMatchingRelation);
	}

	/**
	 * Keeps a relation when some match in any of its correspondences has the given match point and
	 * no match has one from the excluded set. For example, a relation with "activity name (desc)"
	 * and "activity name" matches is dropped when "activity name" is excluded. Each relation
	 * examined must have a non-null correspondence set. The result is a new set, and the input is
	 * left unchanged.
	 */
	public Set<EventActivityRelation> getRelationsByProvenance(
			Set<EventActivityRelation> relations,
			String provenance,
			Set<String> excludedProvenance, 
			boolean inclEvToAllRelations) {
		Set<EventActivityRelation> provRelations = new HashSet<EventActivityRelation>();

		for (EventActivityRelation relation : relations) {
			
			// Relations that are not mandatory are skipped only when the flag is false.
			if (!inclEvToAllRelations && !relation.isMandatory()){
				continue;
			}
			
			boolean includeRel = false;
			boolean excludeRel = false;
			
			for (Correspondence corr : relation.getDocumentationCorrespondences()){
				
				// After an excluded match point is found, the remaining correspondences are
				// skipped, and exclusion wins at the end even if an earlier match set includeRel.
				if (excludeRel){
					break;
				}
				
				for (Match match : corr.getMatches()){
					if (match.getMatchPoint().equals(provenance)){
						includeRel = true;
					} 
					

					// Runs after the include check, so a match point that is both requested and
					// excluded still excludes the relation.
					if (excludedProvenance.contains(match.getMatchPoint())){
						excludeRel = true;
						break;
					}
				}
			} 
			
			if (!excludeRel && includeRel){
				provRelations.add(relation);
			}
			
		}

		return provRelations;
	}

	/**
	 * Matching divided by all gold-standard relations, e.g. 6 matching and 3 missing give about
	 * 0.67; 0/0 gives NaN.
	 */
	public float getRecall(boolean inclEvToAllRelations) {
		float numMatchingRelations;
		float numMissingRelations;
		
		if (inclEvToAllRelations){
			numMatchingRelations = matchingRelations.size();
			numMissingRelations = missingRelations.size();
		} else {
			numMatchingRelations = getMandatoryRelations(matchingRelations).size();
			numMissingRelations = getMandatoryRelations(missingRelations).size();
		}
		
		return numMatchingRelations
				/ (numMatchingRelations + numMissingRelations);
	}
	
	/**
	 * Returns a new set of the mandatory members and does not modify the one passed in.
	 */
	private Set<EventActivityRelation> getMandatoryRelations(Set<EventActivityRelation> relations  ){
		
		Set<EventActivityRelation> mandatoryRelations = new HashSet<EventActivityRelation>();
		
		for (EventActivityRelation relation : relations){
			if (relation.isMandatory()){
				mandatoryRelations.add(relation);
			}
		}
		return mandatoryRelations;
	}

	/**
	 * Harmonic mean of precision and recall, e.g. P = 0.75 and R = 0.6 give 2 × 0.45 / 1.35 ≈
	 * 0.67; when both are 0 the result is NaN.
	 */
	public float getFmeasure(boolean inclEvToAllRelations) {
		float precision = getPrecision(inclEvToAllRelations);
		float recall = getRecall(inclEvToAllRelations);
		return 2 * (precision * recall) / (precision + recall);
	}
	
	public int getCorrectActName(boolean inclEvToAllRelations){
		return getRelationsByProvenance(matchingRelations, "activity name", new HashSet<String>(), inclEvToAllRelations).size();
	}

	/**
	 * Because it excludes both name match points, and getCorrectSubActName excludes "activity
	 * name", each matching relation is counted by at most one of the three getCorrect methods.
	 */
	public int getCorrectDesc(boolean inclEvToAllRelations){
		Set<String> excludeProvs = new HashSet<String>();
		excludeProvs.add("activity name");
		excludeProvs.add("activity name (desc)");

		return getRelationsByProvenance(matchingRelations, "activity description", excludeProvs, inclEvToAllRelations).size();
	}
	
	public int getCorrectSubActName(boolean inclEvToAllRelations){
		Set<String> excludeProvs = new HashSet<String>();
		excludeProvs.add("activity name");

		return getRelationsByProvenance(matchingRelations, "activity name (desc)", excludeProvs, inclEvToAllRelations).size();
	}

	/**
	 * With true, returns the stored set itself, so changes to it affect this comparison; with
	 * false, returns a new filtered set.
	 */
	public Set<EventActivityRelation> getMatchingRelations(boolean inclEvToAllRelations) {
		if (inclEvToAllRelations){
			return matchingRelations;
		} else {
			return getMandatoryRelations(matchingRelations);
		}
	}

	/**
	 * Same rule as getMatchingRelations(boolean): the live missing set when true, a mandatory-only
	 * copy when false.
	 */
	public Set<EventActivityRelation> getMissingRelations(boolean inclEvToAllRelations) {
		if (inclEvToAllRelations){
			return missingRelations;
		} else {
			return getMandatoryRelations(missingRelations);
		}
	}

	/**
	 * Same rule for non-matching relations: the live set when true, a mandatory-only copy when
	 * false.
	 */
	public Set<EventActivityRelation> getNonmatchingRelations(boolean inclEvToAllRelations) {
		if (inclEvToAllRelations){
			return nonmatchingRelations;
		} else {
			return getMandatoryRelations(nonmatchingRelations);
		}
	}
	
}
