/*
 * Builds a small sample of cases from an event log and returns it together with a second log
 * holding every case of the sampled variants. A first pass over the traces groups them into
 * variants, records which mapping keys each case covers and scores each variant by its repeated
 * activity-resource pairs. Three selection phases then fill the sample in order: the largest
 * variants, then cases that still cover unused mapping keys, then variants taken in
 * repetition-score order. All phases share the set of used variants, so no variant enters the
 * sample twice, and they share a list of MetaDataCount counters whose isMaxCountReached check can
 * reject a trace. A last pass expands each sampled trace to all traces of its variant.
 */
package org.ralvovik.plugins.evaluation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.extension.std.XOrganizationalExtension;
import org.deckfour.xes.factory.XFactory;
import org.deckfour.xes.factory.XFactoryRegistry;
import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.plugins.log.abstraction.VariantRepetitionScore;
import org.ralvovik.plugins.log.abstraction.activitycluster.MergeActivitiesPlugin;
import org.ralvovik.plugins.log.metadata.MetaData;

@Plugin(name = "Extract example cases", parameterLabels = { "Input Log", "Meta data" }, returnLabels = {
		"Example Log", "Full example Log" }, returnTypes = { XLog.class, XLog.class }, userAccessible = true, help = "Creates a new log that consists only the extracted cases")
public class ExtractExampleCasesPlugin {

	// Runs the extraction and labels future results 0 and 1 with the names of the two returned
	// logs, in the same order as the returned array.
	@PluginVariant(variantLabel = "Extract example cases", requiredParameterLabels = { 0, 1})
	@UITopiaVariant(affiliation = "HPI", author = "Jane Doe", email = "jane.doe@mail.example")
	public static Object[] extractExampleEventsUser(UIPluginContext context, XLog log, MetaData metaData) {
		Object[] logs = extractExampleEvents(context, log, metaData );
		XLog newLog = (XLog) logs[0];
		XLog newLogVariants = (XLog) logs[1];
		context.getFutureResult(0).setLabel(XConceptExtension.instance().extractName(newLog));
		context.getFutureResult(1).setLabel(XConceptExtension.instance().extractName(newLogVariants));
		return logs;
	}
	
	// The fixed limits allow at most 50 variants in the first phase and 50 added cases in the
	// mapping phase, and stop the repetition phase after 25 counted variants; 25 is also the cap
	// handed to each MetaDataCount built for the two listed attribute names.
	public static Object[] extractExampleEvents(UIPluginContext context, XLog log, MetaData metaData) {
		String logOut = "";
		int maxCasesForMappings = 50;
		int maxVariantCases = 50;
		int minCasesWithRep = 25;
		int maxSameMetaDataValue = 25;
		List<String> metaDataAttributes = new ArrayList<String>(Arrays.asList("EIGENTUEMERGRUPPE", "KLASSIFIKATION"));
		List<MetaDataCount> metaDataCounts = new ArrayList<MetaDataCount>();
		
		for( String metaDataAttribute : metaDataAttributes ){
			metaDataCounts.add( new MetaDataCount(metaDataAttribute, maxSameMetaDataValue, metaData) );
		}
		
		context.getProgress().setMinimum(0);
		// Progress starts at one step per trace plus one per possible mapping-phase case, and each
		// later phase raises the maximum by the work it adds.
		context.getProgress().setMaximum(log.size() + maxCasesForMappings);

		XFactory factory = XFactoryRegistry.instance().currentDefault();
		XLog newLog = factory.createLog((XAttributeMap) log.getAttributes().clone());
		String newLogName = "Example cases from " + XConceptExtension.instance().extractName(log);
		XConceptExtension.instance().assignName(newLog, newLogName);

		HashMap<String, Set<XTrace>> mappingUsage = new HashMap<String, Set<XTrace>>();
		HashMap<String, Set<String>> unusedMappingsByCase = new HashMap<String, Set<String>>();
		HashMap<String, XTrace> tracesById = new HashMap<String, XTrace>();
		HashMap<String, String> variantStrings = new HashMap<String, String>();
		HashMap<String, Set<XTrace>> tracesByVariant = new HashMap<String, Set<XTrace>>();
		HashSet<String> usedVariants = new HashSet<String>();
		HashSet<String> usedMappings = new HashSet<String>();
		HashSet<String> unusedMappings = new HashSet<String>();
		HashMap<String, VariantRepetitionScore> variantRepetitionScore = new HashMap<String, VariantRepetitionScore>();

		String unmappedEvents = "";

		context.log("Derive variants and mapping usage...");
		for (XTrace xTrace : log) {
			Set<String> currentCaseMappings = new HashSet<String>();
			HashMap<String, Integer> eventClassRepetition = new HashMap<String, Integer>();
			String caseId = XConceptExtension.instance().extractName(xTrace);
			String variantString = "";
			tracesById.put(caseId, xTrace);
			for (XEvent xEvent : xTrace) {
				String activityName = XConceptExtension.instance().extractName(xEvent);
				String sourceEvent = MergeActivitiesPlugin.getSourceEvent(xEvent);
				// Each activity is prefixed with its length, so the split stays unambiguous:
				// "ab","c" gives "2:ab1:c" while "a","bc" gives "1:a2:bc"; a null name becomes
				// "4:null".
				variantString += String.valueOf(activityName).length() + ":" + activityName;

				// The repetition key joins activity and resource, e.g. activity "A" with resource
				// "R" counts under "AR".
				String repActName = activityName + XOrganizationalExtension.instance().extractResource(xEvent);

				Integer repetitionCount = eventClassRepetition.get(repActName);
				if (repetitionCount == null) {
					repetitionCount = 0;
				}
				eventClassRepetition.put(repActName, repetitionCount + 1);

				// The cast expects a literal attribute, so any other attribute type under this key
				// throws. Events without it are only listed as unmapped, yet they still shape the
				// variant string and repetition counts, which are updated before the continue.
				XAttributeLiteralImpl mappingIdAttr = (XAttributeLiteralImpl) xEvent.getAttributes().get("mappingId");
				if (mappingIdAttr == null) {
					unmappedEvents += activityName + ";" + caseId + "\n";
					continue;
				}
				String mappingId = mappingIdAttr.getValue();

				// The same mapping id used by two activities or two source events yields two
				// distinct keys.
				String eventMappingId = mappingId + "###" + activityName + "###" + sourceEvent;
				currentCaseMappings.add(eventMappingId);

				Set<XTrace> casesForMapping = mappingUsage.get(eventMappingId);
				if (casesForMapping == null) {
					casesForMapping = new HashSet<XTrace>();
					mappingUsage.put(eventMappingId, casesForMapping);
				}
				casesForMapping.add(xTrace);
			}
			// The case's own set is stored by reference, so later removeAll calls on it change
			// this entry, while unusedMappings receives the elements rather than the set.
			unusedMappingsByCase.put(caseId, currentCaseMappings);
			unusedMappings.addAll(currentCaseMappings);
			variantStrings.put(caseId, variantString);

			// the repetition score of a variant is taken from its first trace
			if (variantRepetitionScore.get(variantString) == null) {
				// Only counts above one add to the score, e.g. counts {AR:3, BR:1, CS:2} give 3 +
				// 2 = 5.
				int repScore = 0;
				for (Integer repCount : eventClassRepetition.values()) {
					if (repCount > 1) {
						repScore += repCount;
					}
				}
				variantRepetitionScore.put(variantString, new VariantRepetitionScore(variantString, repScore));
			}

			Set<XTrace> tracesForVariant = tracesByVariant.get(variantString);
			if (tracesForVariant == null) {
				tracesForVariant = new HashSet<XTrace>();
				tracesByVariant.put(variantString, tracesForVariant);
			}
			tracesForVariant.add(xTrace);

			context.getProgress().inc();
		}

		System.out.println("############\n" + "Unmapped events" + "############\n" + unmappedEvents);

		context.log("Get variant statistics...");
		List<Set<XTrace>> variants = new ArrayList<Set<XTrace>>(tracesByVariant.values());
		context.getProgress().setMaximum(context.getProgress().getMaximum() + variants.size());

		List<Set<XTrace>> casesPerVariant = new ArrayList<Set<XTrace>>();
		for (Set<XTrace> variantCases : variants) {
			// The metadata check and update use only the first trace of the set. While fewer than
			// 50 variants are held, a variant is kept if its caps allow it; a variant rejected by
			// the caps at that point is skipped outright.
			if (casesPerVariant.size() < maxVariantCases && checkMetaDataCounts(variantCases.iterator().next(), metaDataCounts) ) {
				casesPerVariant.add(variantCases);
				increaseMetaDataCounts(variantCases.iterator().next(), metaDataCounts);
			} else if (casesPerVariant.size() == maxVariantCases) {
				// Sorting ascending by trace count puts the smallest held variant at index 0, so
				// it is the one a larger newcomer can replace.
				Collections.sort(casesPerVariant, new Comparator<Set<XTrace>>() {
					public int compare(Set<XTrace> object1, Set<XTrace> object2) {
						return object1.size() - object2.size();
					}
				});

				if (variantCases.size() > casesPerVariant.get(0).size()  ) {
					// The smallest variant's counts are released before the check so they do not
					// block the newcomer; if the newcomer still fails, the increase below restores
					// them. E.g. a held minimum of 3 traces gives way to a variant of 7 traces
					// when its caps pass.
					decreaseMetaDataCounts(casesPerVariant.get(0).iterator().next(), metaDataCounts);
					
					if (checkMetaDataCounts(variantCases.iterator().next(), metaDataCounts)) {
						increaseMetaDataCounts(variantCases.iterator().next(), metaDataCounts);
						casesPerVariant.set(0, variantCases);
					} else {
						increaseMetaDataCounts(casesPerVariant.get(0).iterator().next(), metaDataCounts);
					}
				}

			}
			context.getProgress().inc();
		}

		logOut = "Create log with one trace for each of the " + casesPerVariant.size() + " most common variants...";
		System.out.println(logOut);
		context.log(logOut);
		context.getProgress().setMaximum(context.getProgress().getMaximum() + casesPerVariant.size());
		for (Set<XTrace> cases : casesPerVariant) {
			// Only the first trace the HashSet yields stands for the variant, so which case is
			// picked depends on set order.
			XTrace exampleTrace = cases.iterator().next();
			String caseId = XConceptExtension.instance().extractName(exampleTrace);
			System.out.println(caseId);
			newLog.add(exampleTrace);

			if (!usedVariants.add(variantStrings.get(caseId))) {
				System.out.println("Epic fail!");
			}

			// Every other tracked case loses the mapping keys this case covers, and a case left
			// with none is dropped through the iterator, which avoids a concurrent modification of
			// the map.
			Iterator<String> traceIter = unusedMappingsByCase.keySet().iterator();
			Set<String> unusedCasesForVariant = unusedMappingsByCase.get(caseId);
			if (unusedCasesForVariant != null) {
				unusedMappings.removeAll(unusedCasesForVariant);
				while (traceIter.hasNext()) {
					String traceId = traceIter.next();
					// The chosen case is skipped because its set is the one being removed;
					// clearing it first would leave nothing to remove from the cases visited after
					// it.
					if (traceId.equals(caseId)) {
						continue;
					}
					Set<String> unusedMappingsForTrace = unusedMappingsByCase.get(traceId);
					if (unusedMappingsForTrace != null) {
						unusedMappingsForTrace.removeAll(unusedCasesForVariant);
						// when all mappings are used, we don't need to track
						// this case anymore
						if (unusedMappingsForTrace.size() == 0) {
							traceIter.remove();
						}
					}
				}
				unusedMappingsByCase.remove(caseId);
			}

			context.getProgress().inc();
		}

		context.log("Add " + maxCasesForMappings + " more cases based on mapping usage...");
		int addedCases = 0;
		// Each pass greedily adds one case, stopping after 50 cases or once no mapping key is left
		// unused.
		while (addedCases < maxCasesForMappings && unusedMappings.size() > 0) {
			int maxNumberOfUnusedMappings = 0;
			// The empty id marks that no eligible case was found in this pass.
			String caseId = "";
			for (Map.Entry<String, Set<String>> unusedMappingsForCase : unusedMappingsByCase.entrySet()) {
				XTrace potentialTrace = tracesById.get(unusedMappingsForCase.getKey());
				// A case must beat the best count so far strictly, so ties go to the first case in
				// map order and cases with empty sets are never chosen; e.g. a case with 3 unused
				// keys wins over one with 5 whose variant is already used.
				if (unusedMappingsForCase.getValue().size() > maxNumberOfUnusedMappings
						&& !usedVariants.contains(variantStrings.get(unusedMappingsForCase.getKey()))
						&& checkMetaDataCounts(potentialTrace, metaDataCounts) ) {
					maxNumberOfUnusedMappings = unusedMappingsForCase.getValue().size();
					caseId = unusedMappingsForCase.getKey();
				}
				
			}

			// no remaining case covers any unused mapping
			if (!unusedMappingsByCase.containsKey(caseId)) {
				break;
			}

			XTrace addedTrace = tracesById.get(caseId);
			newLog.add( addedTrace );
			addedCases++;
			increaseMetaDataCounts(addedTrace, metaDataCounts);

			if (!usedVariants.add(variantStrings.get(caseId))) {
				System.out.println("Epic fail!");
			}
			usedMappings.addAll(unusedMappingsByCase.get(caseId));

			// The chosen case's set is passed as the removal set, so when the loop reaches that
			// case it empties it and drops it from the map.
			Set<String> unusedCasesForVariant = unusedMappingsByCase.get(caseId);
			if (unusedCasesForVariant != null) {

				unusedMappings.removeAll(unusedCasesForVariant);

				Iterator<String> traceIter = unusedMappingsByCase.keySet().iterator();
				while (traceIter.hasNext()) {
					String traceId = traceIter.next();

					Set<String> unusedMappingsForTrace = unusedMappingsByCase.get(traceId);
					if (unusedMappingsForTrace != null) {
						unusedMappingsForTrace.removeAll(unusedCasesForVariant);
						// when all mappings are used, we don't need to track
						// this case anymore
						if (unusedMappingsForTrace.size() == 0) {
							traceIter.remove();
						}
					}
				}
			}

			context.getProgress().inc();
		}

		System.out.println("############\nTraces with event class repetition\n############\n");
		List<VariantRepetitionScore> repScores = new ArrayList<VariantRepetitionScore>(variantRepetitionScore.values());
		// The natural ordering of VariantRepetitionScore decides which variants are tried first.
		Collections.sort(repScores);
		Iterator<VariantRepetitionScore> repScoreIter = repScores.iterator();
		int repetitionCaseCount = 0;
		// Variants already in the sample count toward the 25 without adding a trace, while
		// variants rejected by the caps are passed over without counting.
		while (repScoreIter.hasNext() && repetitionCaseCount < minCasesWithRep) {
			VariantRepetitionScore variantRepScore = repScoreIter.next();
			Iterator<XTrace> variantIter = tracesByVariant.get(variantRepScore.getVariantString()).iterator();
			XTrace firstTrace = variantIter.next();
			
			if( usedVariants.contains(variantRepScore.getVariantString())){
				// variant is already contained in the log
				repetitionCaseCount ++;
				continue;
			}
			
			// As in the other phases, only the variant's first trace is checked and added.
			if( checkMetaDataCounts(firstTrace, metaDataCounts) ){
				repetitionCaseCount ++;
				newLog.add( firstTrace );
				increaseMetaDataCounts(firstTrace, metaDataCounts);
				if (!usedVariants.add(variantRepScore.getVariantString())) {
					System.out.println("Epic fail!");
				}
				System.out.println(XConceptExtension.instance().extractName(firstTrace));				
			}
			
		}

		System.out.println("############\nUnused Mappings (" + unusedMappings.size() + " from "
				+ mappingUsage.keySet().size() + ")\n############\n");
		for (String unusedMappingId : unusedMappings) {
			System.out.println(unusedMappingId);
		}

		context.log("Create log with all cases for the chosen variants...");
		context.getProgress().setMaximum(context.getProgress().getMaximum() + newLog.size());
		XLog newLogWithAllTracesForUsedVariants = factory.createLog((XAttributeMap) log.getAttributes().clone());
		// myVariants records the variants met while expanding the sample.
		Set<String> myVariants = new HashSet<String>();
		
		// Each sampled trace brings in every trace of its variant, itself included.
		for( XTrace xTrace : newLog ){
			String caseId = XConceptExtension.instance().extractName(xTrace);
			String variantString = variantStrings.get(caseId);
			if( !myVariants.add(variantString)){
				System.out.println("Epic fail!");
			}
			
			Set<XTrace> variantTraces = tracesByVariant.get(variantString);
			if( variantTraces.size() > 0 ){
				newLogWithAllTracesForUsedVariants.addAll(variantTraces);
			}
			context.getProgress().inc();
		}
		
		// Unlike the example log, this one is named by concatenating the input log's concept:name
		// attribute object onto the prefix.
		newLogWithAllTracesForUsedVariants.getAttributes().put("concept:name", new XAttributeLiteralImpl("concept:name", "All example cases from " + log.getAttributes().get("concept:name")));

		variantStrings = null;
		casesPerVariant = null;
		mappingUsage = null;
		metaDataAttributes = null;
		metaDataCounts = null;
		myVariants = null;
		tracesById = null;
		repScores = null;
		unusedMappings = null;
		unusedMappingsByCase = null;
		usedMappings = null;
		usedVariants = null;
		variantRepetitionScore = null;
		variants = null;

		return new Object[] { newLog, newLogWithAllTracesForUsedVariants };
	}
	
	// Adds the trace to every counter, keeping counts in step with the traces placed in the
	// sample.
	private static void increaseMetaDataCounts(XTrace xTrace, List<MetaDataCount> metaDataCounts){
		for( MetaDataCount metaDataCount : metaDataCounts ){
			metaDataCount.incValueCount(xTrace);
		}
	}
	
	// Undoes increaseMetaDataCounts for one trace; used when a held variant may be swapped out.
	private static void decreaseMetaDataCounts(XTrace xTrace, List<MetaDataCount> metaDataCounts){
		for( MetaDataCount metaDataCount : metaDataCounts ){
			metaDataCount.decValueCount(xTrace);
		}
	}
	
	// Returns false at the first counter that reports its maximum reached for this trace, and true
	// when none does, including for an empty list.
	private static boolean checkMetaDataCounts(XTrace xTrace, List<MetaDataCount> metaDataCounts){
		for( MetaDataCount metaDataCount : metaDataCounts ){
			if( metaDataCount.isMaxCountReached( xTrace) ){
				return false;
			}
		}
		return true;
	}

	private static void removeTraceFromSet(Set<XTrace> set, String caseId) {
		Iterator<XTrace> traceIter = set.iterator();
		while (traceIter.hasNext()) {
			XTrace xTrace = traceIter.next();
			if (XConceptExtension.instance().extractName(xTrace).equals(caseId)) {
				traceIter.remove();
				// there can only be one
				return;
			}
		}
	}

}
