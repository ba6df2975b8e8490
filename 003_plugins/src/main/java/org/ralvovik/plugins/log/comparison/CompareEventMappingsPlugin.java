package org.ralvovik.plugins.log.comparison;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.deckfour.xes.info.impl.XLogInfoImpl;
import org.deckfour.xes.model.XLog;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.models.graphbased.directed.petrinet.Petrinet;
import org.ralvovik.models.graphbased.directed.petrinet.elements.Transition;
import org.ralvovik.plugins.log.XLogHelper;
import org.ralvovik.plugins.log.abstraction.mapping.EventMapping;
import org.ralvovik.plugins.log.abstraction.mapping.EventsToActivitiesMapping;
import org.ralvovik.plugins.log.abstraction.mapping.MapObject;

/**
 * Parameter 0 is the gold standard and parameter 1 is the generated mapping. The net and the log
 * are optional.
 */
@Plugin(name = "Compare Event Mappings", parameterLabels = { "Gold standard Mapping", "Generated Mapping", "Petri net", "Event log" }, returnLabels = { "Comparison result" }, returnTypes = { EventMappingComparison.class }, userAccessible = true, help = "Compares two event mappings")
public class CompareEventMappingsPlugin {

	@PluginVariant(variantLabel = "Compare Event Mappings", requiredParameterLabels = { 0, 1 })
	@UITopiaVariant(affiliation = "Humboldt", author = "Jane Doe", email = "jane.doe@mail.example")
	public static EventMappingComparison compareEventMappings(PluginContext context, EventsToActivitiesMapping mappings1, EventsToActivitiesMapping mappings2) {
		// Without a net, the pruning of gold relations is skipped and "###CLOSEST_ACTIVITY###"
		// expands to the mapping's own activity names.
		return compareEventMappings(context, mappings1, mappings2, null, null);
	}

	@PluginVariant(variantLabel = "Compare Event Mappings", requiredParameterLabels = { 0, 1, 2, 3 })
	@UITopiaVariant(affiliation = "Humboldt", author = "Jane Doe", email = "jane.doe@mail.example")
	public static EventMappingComparison compareEventMappings(PluginContext context, EventsToActivitiesMapping mappings1, EventsToActivitiesMapping mappings2, Petrinet net, XLog log) {

		EventMappingComparison comparison = new EventMappingComparison();

		// transfer activities and event classes from mapping 2 to the comparison object
		comparison.setActivitiesOfRelatedNet(mappings2.getActivitiesOfRelatedNet());
		// Activities and event classes are taken only from the generated mapping.
		comparison.setEventClassesOfRelatedLog(mappings2.getEventClassesOfRelatedLog());
		
		// mappings1 = gold standard
		// mappings2 = generated
		Set<EventActivityRelation> mapping1Relations = extractRelations(mappings1, net);
		Set<EventActivityRelation> mapping2Relations = extractRelations(mappings2, net);
		
		// resolve potential reference by name, means:
		// if an activity A1 references to an event E1 (given in the gold standard) then
		// all relations to this event in the gold standard are for this activity A1
		Set<String> eventNames = null;
		if(log!=null) {
			// Event class names are used to tell whether an activity name that is not in the net
			// is really an event class.
			eventNames = XLogHelper.extractEventClasses(log, XLogInfoImpl.NAME_CLASSIFIER);
		}
		
		// drop relations from mapping 1 whose activities are not contained in the net
		if(net!=null) {
			// Every gold relation whose activity is not a transition label is moved to the
			// uncontained relations and removed from the gold set.
			Set<EventActivityRelation> indirectRelations = new HashSet<EventActivityRelation>();
			Iterator<EventActivityRelation> iter = mapping1Relations.iterator();
			while(iter.hasNext()) {
				EventActivityRelation relation = iter.next();
				boolean contained = netContainsTransition(net, relation.getActivityName());
				if(!contained) {
					// check if activity name is contained in event log
					boolean mappingToEventClass = false;
					if(eventNames!=null && eventNames.contains(relation.getActivityName())) {
						mappingToEventClass = true;
					}

					// if the activity references to an entry in the gold standard for the event,
					// resolve this reference by setting the event of this relation as event name
					if(!mappingToEventClass) {
						for(EventActivityRelation relation2 : mapping1Relations) {
							if(relation.getActivityName().equals(relation2.getEventName())) {
								// Example: gold relation (A1, E1) with A1 not in the net turns any
								// relation whose event is A1 into one whose event is E1.
								relation2.setEventName(relation.getEventName());
							}
						}
					} else {
						// drop direct relation between event and activity; a pseudo relation
						// with activity and event switched is created below
						indirectRelations.add(relation);
					}
					
					comparison.getUncontainedRelations().add(relation);
					// Removal goes through the iterator because the set is being iterated.
					iter.remove();
				}
			}
			
			// create one pseudo relation for each relation that references a dropped indirect relation
			Set<EventActivityRelation> newRelations = new HashSet<>();
			// Each new relation uses the dropped relation's event as its activity and the
			// referencing relation's activity as its event. It copies the mandatory flag and
			// related activities from the referencing relation.
			for (EventActivityRelation relation : mapping1Relations) {
				for (EventActivityRelation indirectRelation : indirectRelations) {
					if (indirectRelation.getActivityName().equals(relation.getEventName())) {
						EventActivityRelation newRelation = new EventActivityRelation(indirectRelation.getEventName(), relation.getActivityName());
						newRelation.setMandatory(relation.isMandatory());
						newRelation.setRelationsToOtherActivities(relation.getRelationsToOtherActivities());
						newRelations.add(newRelation);
					}
				}
			}
			// The new relations are added after the loop so the set is not modified while it is
			// being iterated.
			mapping1Relations.addAll(newRelations);
		}

		comparison.setMapping1Relations(mapping1Relations);
		comparison.setMapping2Relations(mapping2Relations);

		// Collects event names of optional gold relations that have no generated counterpart.
		// Generated relations on those events are later marked optional.
		Set<String> notMandatoryEvent = new HashSet<String>();

		// search for relations in gold standard where no match could be found in the generated relations
		for (EventActivityRelation relation1 : mapping1Relations) {
			boolean missing = true;
			for (EventActivityRelation relation2 : mapping2Relations) {
				// Matching relies on EventActivityRelation.equals. The generated relation takes
				// the gold relation's mandatory flag, and only the first match is recorded.
				if (relation1.equals(relation2)) {
					relation2.setMandatory(relation1.isMandatory());
					comparison.getMatchingRelations().add(relation2);
					missing = false;
					break;
				}
			}
			// An optional gold relation with no match is not reported as missing.
			if (missing && relation1.isMandatory()) {
				comparison.getMissingRelations().add(relation1);
			} else if(missing && !relation1.isMandatory()) {
				notMandatoryEvent.add(relation1.getEventName());
			}
		}
		
		// search for relations in generated relations where no match could be found in gold standard
		for (EventActivityRelation relation2 : mapping2Relations) {
			boolean missing = true;
			for (EventActivityRelation relation1 : mapping1Relations) {
				if (relation1.equals(relation2)) {
					missing = false;
					break;
				}
			}
			if (missing) {
				// Unmatched generated relations on such events are marked optional before being
				// reported as non-matching.
				if(notMandatoryEvent.contains(relation2.getEventName())) {
					relation2.setMandatory(false);
				}
				comparison.getNonmatchingRelations().add(relation2);
			}
		}

		return comparison;
	}

	private static boolean netContainsTransition(Petrinet net, String activityName) {
		for (Transition transition : net.getTransitions()) {
			if (transition.getLabel().equals(activityName)) {
				return true;
			}
		}
		return false;
	}

	// Creates one relation per activity and event of each mapping. Placeholder-expanded relations
	// are optional and never replace an equal relation already in the set.
	private static Set<EventActivityRelation> extractRelations(EventsToActivitiesMapping mappings, Petrinet net) {
		Set<EventActivityRelation> relations = new HashSet<EventActivityRelation>();
		for (EventMapping mapping : mappings) {
			for (MapObject activity : mapping.getActivities()) {
				Set<String> mapActivities = new HashSet<String>();
				if (activity.getName().equals("###CLOSEST_ACTIVITY###")) {
					if (net != null) {
						for (Transition transition : net.getTransitions()) {
							mapActivities.add(transition.getLabel());
						}
					} else {
						for (MapObject activity2 : mapping.getActivities()) {
							mapActivities.add(activity2.getName());
						}
					}
				} else {
					mapActivities.add(activity.getName());
				}
				for (String activityName : mapActivities) {
					for (MapObject event : mapping.getEvents()) {
						EventActivityRelation relation = new EventActivityRelation(activityName, event.getName());
						relation.setRelationsToOtherActivities(mappings.getRelatedActivities(event.getName()));
						if(mapping.getDocumentationCorrespondence()!=null) {
							relation.addCorrespondence(mapping.getDocumentationCorrespondence());
						}
						
						if (activity.getName().equals("###CLOSEST_ACTIVITY###")) {
							relation.setMandatory(false);
							if (relations.contains(relation)) {
								continue;
							}
						}
						// Remove then add, because HashSet.add keeps an existing equal element.
						// This lets a mandatory relation replace an equal one collected earlier.
						if (relations.contains(relation) && relation.isMandatory()) {
							relations.remove(relation);
						}
						
						relations.add(relation);
					}
				}
			}
		}
		return relations;
	}

}
