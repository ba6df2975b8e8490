/*
 * Checks each trace of an event log against the two-parameter Declare constraints of a map and
 * records, for each constraint, which traces fail and a satisfaction ratio. The variant for plain
 * Declare maps first rebuilds the map as a data-aware one through
 * createDataDeclareMapFromDeclareMap, which loads a template language from a bundled XML resource,
 * builds two parallel assignment models and lays out their graphs. complianceCheckAlgorithm then
 * replays every trace through two automata per constraint, chosen by template name. It fills the
 * shared failedTracesMap field and writes the ratio into each constraint's description. Both run
 * variants wrap the map, that field and the log in a ComplianceCheckerOutput.
 */
package org.ralvovik.plugins.DeclareDataAwareComplianceChecker.plugins;

import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.organic.JGraphOrganicLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.deckfour.xes.model.XAttributable;
import org.deckfour.xes.model.XAttributeLiteral;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.models.guards.Expression;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models.DataAltPrecedenceConst;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models.DataAltResponseConst;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models.DataChainPrecedenceConst;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models.DataChainResponseConst;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models.DataDeclareConstraint;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models.DataPrecedenceConst;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models.DataRespondedExistenceConst;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models.DataResponseConst;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models.NotDataChainPrecedenceConst;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models.NotDataChainResponseConst;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models.NotDataPrecedenceConst;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models.NotDataRespondedExistenceConst;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.models.NotDataResponseConst;
import org.ralvovik.plugins.DeclareDataAwareComplianceChecker.parameters.ComplianceCheckerOutput;
import org.ralvovik.plugins.DeclareMapWithData.models.DataDeclareMap;
import org.ralvovik.plugins.DeclareMapWithData.models.DataDeclareTemplate;
import org.ralvovik.plugins.declareminer.visualizing.AssignmentModelView;
import org.ralvovik.plugins.declareminer.visualizing.ActivityDefinition;
import org.ralvovik.plugins.declareminer.visualizing.AssignmentModel;
import org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition;
import org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate;
import org.ralvovik.plugins.declareminer.visualizing.DGraph;
import org.ralvovik.plugins.declareminer.visualizing.DeclareMap;
import org.ralvovik.plugins.declareminer.visualizing.IItem;
import org.ralvovik.plugins.declareminer.visualizing.Language;
import org.ralvovik.plugins.declareminer.visualizing.LanguageGroup;
import org.ralvovik.plugins.declareminer.visualizing.Parameter;
import org.ralvovik.plugins.declareminer.visualizing.TemplateBroker;
import org.ralvovik.plugins.declareminer.visualizing.XMLBrokerFactory;

/**
 * Declares a plugin with two inputs and one output. Input 0 is the map and input 1 is the event
 * log, and both variants below require both. The single result is the ComplianceCheckerOutput
 * built at the end of each run method.
 */
@Plugin(name = "Declare Data-Aware Compliance Checker", parameterLabels = { "DataDeclareMap", "Event Log" }, returnLabels = { "DataDeclareMap Compliance Results" }, returnTypes = {ComplianceCheckerOutput.class })

public class DataAwareComplianceCheckerDeclare {
	
	// For each checked constraint, holds the concept:name values of the traces that violated it.
	// complianceCheckAlgorithm fills it with put. Nothing shown ever clears it, so when the same
	// instance runs twice, entries whose keys are not put again in the second run carry over into
	// the second output.
	HashMap<ConstraintDefinition, ArrayList<String>> failedTracesMap = new HashMap<ConstraintDefinition, ArrayList<String>>();
	
	// Checks a map that already carries guards. The progress bar is sized first, then the
	// algorithm runs, and the output is assembled from the map as it stands afterwards. By then
	// each constraint's description has been overwritten with its ratio.
	@UITopiaVariant(affiliation = "TU/e", author = "A. Developer", email = "developer@mail.example")
	@PluginVariant(variantLabel = "Data-Aware Compliance Checking of Data Declare Model", requiredParameterLabels = { 0, 1 })
	
	public ComplianceCheckerOutput run(UIPluginContext context, DataDeclareMap ddmap, XLog log) throws ParseException{

		context.getProgress().setMinimum(0);
		// The algorithm calls inc once per trace per constraint, so the maximum is the product.
		// For example, a log of 200 traces and a map with 6 checked constraints gives a bar that
		// runs from 0 to 1200.
		context.getProgress().setMaximum((int) (log.size() * ddmap.getCDarray().length));
		
		// Must run before the output is built, because it fills failedTracesMap and sets the
		// descriptions that the output carries.
		complianceCheckAlgorithm(ddmap, log, context);
		
		// Passes the live field, not a copy, so the output shares the map object that this
		// instance keeps filling.
		ComplianceCheckerOutput output = new ComplianceCheckerOutput(ddmap, failedTracesMap, log);
		return output;
	}

	// Checks a plain Declare map. It is first converted into a data-aware map whose guards are all
	// empty, and from there it follows the same steps as the data-aware variant.
	@UITopiaVariant(affiliation = "TU/e", author = "A. Developer", email = "developer@mail.example")
	@PluginVariant(variantLabel = "Compliance Checking of Declare Model", requiredParameterLabels = {0, 1 })
	public ComplianceCheckerOutput run(UIPluginContext context, DeclareMap dmap, XLog log) throws ParseException{

		// The converted map keeps only constraints with at least two parameters and a template
		// that getTemplate recognises, so the progress maximum below counts only those
		// constraints, not every constraint in dmap.
		DataDeclareMap ddmap = createDataDeclareMapFromDeclareMap(dmap);
		
		context.getProgress().setMinimum(0);
		context.getProgress().setMaximum((int) (log.size() * ddmap.getCDarray().length));
		
		complianceCheckAlgorithm(ddmap, log, context);
		
		ComplianceCheckerOutput output = new ComplianceCheckerOutput(ddmap, failedTracesMap, log);
		return output;
	}
	
	// For each constraint i in the map's array, the method parses guards[i] and builds two
	// automata. It feeds every trace event by event to both, then counts the failing traces and
	// the traces in which an activator appeared. It stores the names of the failing traces and
	// sets the constraint's description to the ratio 1 - failing/activated, rounded to two places.
	// guards must be at least as long as the constraint array, and every constraint name must be
	// one that both automaton factories recognise, because an unknown name yields null.
	public void complianceCheckAlgorithm(DataDeclareMap dmap, XLog log, UIPluginContext context) throws ParseException{
		
		ConstraintDefinition[] cdArray = dmap.getCDarray();
		String[] guards = dmap.getGuards();
		// Collects, in model order, the model's constraint definitions that have more than one
		// parameter. It is sized to the checked array, so the model may hold at most that many
		// such definitions before the index runs past the end.
		ConstraintDefinition[] storage = new ConstraintDefinition[cdArray.length];
		
		int storageIndex= 0;
        for (ConstraintDefinition constraintDefinition : dmap.getModel().getConstraintDefinitions()) {
       		if (constraintDefinition.getParameters().size() > 1){
       			storage[storageIndex] = constraintDefinition;
       			storageIndex++;
       		}
       	}
	
		for(int i = 0; i < cdArray.length; i++){
			
			Expression exp;
			// A non-empty guard is parsed into an Expression that both automata receive. An empty
			// guard gives null, which is what every guard from a converted plain map produces.
			if(guards[i] != ""){
				exp = new Expression(guards[i]);
			} else {
				exp = null;
			}
			
			// A fresh list for each constraint, so each constraint's failing traces are kept apart
			// in failedTracesMap.
			ArrayList<String> failedTracesList = new ArrayList<String>();
			
			int failingTraces = 0;
			int activatedTraces = 0;
			
			// The two factories agree for most templates, so the trace is simply checked twice.
			// They differ for the co-existence pair, where the second automaton checks the reverse
			// direction, and for the succession family, where the first checks the response half
			// and the second the precedence half. A trace passes only when both automata accept
			// it.
			DataDeclareConstraint cons1 = returnCorrespondingAutomaton(cdArray[i], exp);
			DataDeclareConstraint cons2 = returnCorrespondingAutomaton2(cdArray[i], exp);
			for(XTrace trace : log){
				// Advances once per trace for each constraint, which matches the maximum of traces
				// times constraints set in run.
				context.getProgress().inc();
				int j;
				// Stops at the first event that either automaton returns false for. Because ||
				// short-circuits, when cons1 rejects an event, cons2 never receives it. j is
				// declared outside the loop so the check below can tell whether the loop ended
				// early.
				for(j = 0; j < trace.size(); j++){
					XEvent current = trace.get(j);
					if (!cons1.nextActivity(current) || !cons2.nextActivity(current)){
						break;
					}
				}
				
				// A trace fails if it was cut short or if either automaton ends outside a final
				// state. Example: a four-event trace rejected at its third event leaves j at 2,
				// which is less than 4, so it fails even before the final states are checked.
				if(j < trace.size() || !cons1.isInFinalState() || !cons2.isInFinalState()){
					failingTraces = failingTraces + 1;
					failedTracesList.add(getName(trace));
				}
				
				// A trace counts as activated when either automaton saw its activator. This is
				// counted separately from failure, and the ratio below divides by this count.
				if (cons1.isActivatorPresent() || cons2.isActivatorPresent()){
					activatedTraces = activatedTraces + 1;
				}

				// Clears the automata's state so the next trace starts from the initial state.
				// Without the reset, one trace's progress would leak into the next.
				cons1.reset();
				cons2.reset();
			}
			
			// The parameter collections are read by position through toArray, so this label
			// assumes at least two parameters in a stable order. It is used only for the console
			// lines below.
			Parameter paramActivation = (Parameter) cdArray[i].getParameters().toArray()[0];
            Parameter paramTarget = (Parameter) cdArray[i].getParameters().toArray()[1];
            
            String activation = cdArray[i].getBranches(paramActivation).iterator().next().getName();
            String constraint = cdArray[i].getName();
            String target = cdArray[i].getBranches(paramTarget).iterator().next().getName();
            String combined = (activation)+" "+constraint+" "+(target);
			
			// failedTracesMap is keyed by storage[i], the i-th constraint with more than one
			// parameter in the map's model, not by cdArray[i]; the two correspond by position
			// only.
			failedTracesMap.put(storage[i], failedTracesList);
            
            // With no activated trace the ratio would divide by zero, so the description is set to
            // the fixed text 1.00.
            if(activatedTraces == 0){
            	cdArray[i].setDescription("1.00");
            	System.out.println("Constraint: "+combined);
    			System.out.println("No activated traces present");
    			System.out.println("The ratio: 1.00");
            } else {
    			// Example: 2 failing traces out of 3 activated give 1 - 0.6667 = 0.3333, which
    			// round turns into 0.33. With 0 failures out of 5, d is 1.0, and String.valueOf
    			// writes 1.0, not the 1.00 written above.
    			double d = round(1.00 - ((double) failingTraces / (double) activatedTraces), 2);
    			cdArray[i].setDescription(String.valueOf(d));
    			
    			System.out.println("Constraint: "+combined);
    			System.out.println("No. Failing Traces: "+failingTraces+" No. Activated Traces: "+activatedTraces);
    			System.out.println("The ratio: "+d);
            }
		}
	}
	
	// Reads the standard XES concept:name attribute. The element must carry it as a literal
	// attribute; otherwise the cast fails, or a missing key makes the map return null and getValue
	// throws.
	public static String getName(XAttributable element) {
    	XAttributeLiteral name = (XAttributeLiteral) element.getAttributes().get("concept:name");
    	return name.getValue();
    }
	
	// Maps a constraint's template name to the first of its two checking automata, matching the
	// name exactly and case-sensitively. Response-style templates take parameter 0 as the
	// activation and parameter 1 as the target. Precedence-style templates swap the two.
	// Succession templates reuse the response automaton for that family, and co-existence and not
	// co-existence reuse the responded-existence automata in parameter order. Any other name
	// returns null.
	public DataDeclareConstraint returnCorrespondingAutomaton(ConstraintDefinition cd, Expression exp){
		if(cd.getName().equals("response")){			
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataResponseConst(activation, target, exp); 
		}else if(cd.getName().equals("precedence")){
			// For precedence the activation is the later activity, so it is taken from parameter 1
			// and the target from parameter 0. The same reversal applies to the alternate and
			// chain variants and to their negations below.
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[1];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[0];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataPrecedenceConst(activation, target, exp); 
		}else if(cd.getName().equals("alternate response")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataAltResponseConst(activation, target, exp); 
		}else if(cd.getName().equals("alternate precedence")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[1];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[0];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataAltPrecedenceConst(activation, target, exp); 
		}else if(cd.getName().equals("chain response")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataChainResponseConst(activation, target, exp); 
		}else if(cd.getName().equals("chain precedence")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[1];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[0];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataChainPrecedenceConst(activation, target, exp); 
		}else if(cd.getName().equals("responded existence")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
			Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
			
			String activation = cd.getBranches(paramActivation).iterator().next().getName();
			String target = cd.getBranches(paramTarget).iterator().next().getName();
			
			return new DataRespondedExistenceConst(activation, target, exp);
		}else if(cd.getName().equals("not response")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
			
	        return new NotDataResponseConst(activation, target, exp); 
		}else if(cd.getName().equals("not precedence")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[1];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[0];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
			
	        return new NotDataPrecedenceConst(activation, target, exp); 
		}else if(cd.getName().equals("not chain response")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
			
	        return new NotDataChainResponseConst(activation, target, exp); 
		}else if(cd.getName().equals("not chain precedence")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[1];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[0];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
			
	        return new NotDataChainPrecedenceConst(activation, target, exp); 
		}else if(cd.getName().equals("not responded existence")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
			Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
			
			String activation = cd.getBranches(paramActivation).iterator().next().getName();
			String target = cd.getBranches(paramTarget).iterator().next().getName();
			
			return new NotDataRespondedExistenceConst(activation, target, exp);
		}else if(cd.getName().equals("not co-existence")){
			// Not co-existence is checked as not responded existence from parameter 0 to parameter
			// 1. The opposite direction is covered by the second factory.
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
			
	        return new NotDataRespondedExistenceConst(activation, target, exp); 
		}else if(cd.getName().equals("co-existence")){
			// Co-existence is checked as responded existence from parameter 0 to parameter 1 here.
			// returnCorrespondingAutomaton2 adds the reverse direction, so together the two check
			// both ways.
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
			Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
			
			String activation = cd.getBranches(paramActivation).iterator().next().getName();
			String target = cd.getBranches(paramTarget).iterator().next().getName();
			
			return new DataRespondedExistenceConst(activation, target, exp);
		}else if(cd.getName().equals("succession")){			
			// Succession is split: this method supplies the response half, and
			// returnCorrespondingAutomaton2 supplies the precedence half over the same two
			// parameters.
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataResponseConst(activation, target, exp); 
		}else if(cd.getName().equals("alternate succession")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataAltResponseConst(activation, target, exp); 
		}else if(cd.getName().equals("chain succession")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataChainResponseConst(activation, target, exp); 
		}else if(cd.getName().equals("not succession")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
			
	        return new NotDataResponseConst(activation, target, exp); 
		}else if(cd.getName().equals("not chain succession")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
			
	        return new NotDataChainResponseConst(activation, target, exp); 
		}
		// Reached by any name not listed above, including names that differ only in case. The
		// caller then calls methods on the null result.
		return null;
	}
	
	// Supplies the second automaton checked alongside the first. The co-existence pair is built in
	// the reverse direction, with parameter 1 as the activation. The succession family maps to the
	// precedence counterpart with swapped parameters. Every other template returns the same kind
	// of automaton, with the same parameters, as returnCorrespondingAutomaton. Any unlisted name
	// returns null.
	public DataDeclareConstraint returnCorrespondingAutomaton2(ConstraintDefinition cd, Expression exp){
		
		if(cd.getName().equals("not co-existence")){
			// Reverses the direction of the first factory's not responded existence, so a trace
			// fails if the two activities occur together in either order.
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[1];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[0];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
			
	        return new NotDataRespondedExistenceConst(activation, target, exp); 		
		}else if(cd.getName().equals("co-existence")){
			// Responded existence from parameter 1 to parameter 0. Combined with the first
			// factory's direction, this checks that each activity occurring implies the other
			// occurs.
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[1];
			Parameter paramTarget = (Parameter) cd.getParameters().toArray()[0];
			
			String activation = cd.getBranches(paramActivation).iterator().next().getName();
			String target = cd.getBranches(paramTarget).iterator().next().getName();
			
			return new DataRespondedExistenceConst(activation, target, exp);
		}else if(cd.getName().equals("response")){			
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataResponseConst(activation, target, exp); 
		}else if(cd.getName().equals("precedence")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[1];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[0];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataPrecedenceConst(activation, target, exp); 
		}else if(cd.getName().equals("alternate response")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataAltResponseConst(activation, target, exp); 
		}else if(cd.getName().equals("alternate precedence")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[1];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[0];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataAltPrecedenceConst(activation, target, exp); 
		}else if(cd.getName().equals("chain response")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataChainResponseConst(activation, target, exp); 
		}else if(cd.getName().equals("chain precedence")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[1];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[0];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataChainPrecedenceConst(activation, target, exp); 
		}else if(cd.getName().equals("responded existence")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
			Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
			
			String activation = cd.getBranches(paramActivation).iterator().next().getName();
			String target = cd.getBranches(paramTarget).iterator().next().getName();
			
			return new DataRespondedExistenceConst(activation, target, exp);
		}else if(cd.getName().equals("not response")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
			
	        return new NotDataResponseConst(activation, target, exp); 
		}else if(cd.getName().equals("not precedence")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[1];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[0];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
			
	        return new NotDataPrecedenceConst(activation, target, exp); 
		}else if(cd.getName().equals("not chain response")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
			
	        return new NotDataChainResponseConst(activation, target, exp); 
		}else if(cd.getName().equals("not chain precedence")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[1];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[0];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
			
	        return new NotDataChainPrecedenceConst(activation, target, exp); 
		}else if(cd.getName().equals("not responded existence")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[0];
			Parameter paramTarget = (Parameter) cd.getParameters().toArray()[1];
			
			String activation = cd.getBranches(paramActivation).iterator().next().getName();
			String target = cd.getBranches(paramTarget).iterator().next().getName();
			
			return new NotDataRespondedExistenceConst(activation, target, exp);
		}else if(cd.getName().equals("succession")){			
			// The precedence half of succession, with parameter 1 as the activation and parameter
			// 0 as the target, which is the same reversal that plain precedence uses.
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[1];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[0];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataPrecedenceConst(activation, target, exp); 
		}else if(cd.getName().equals("alternate succession")){
			// Alternate succession maps to alternate precedence here, just as the first factory
			// maps it to alternate response.
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[1];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[0];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataAltPrecedenceConst(activation, target, exp); 
		}else if(cd.getName().equals("chain succession")){
			// Chain succession maps to chain precedence with parameters reversed, pairing with the
			// first factory's chain response.
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[1];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[0];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
	        
	        return new DataChainPrecedenceConst(activation, target, exp); 
		}else if(cd.getName().equals("not succession")){
			// Not succession maps to not precedence with parameters reversed, pairing with the
			// first factory's not response.
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[1];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[0];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
			
	        return new NotDataPrecedenceConst(activation, target, exp); 
		}else if(cd.getName().equals("not chain succession")){
			Parameter paramActivation = (Parameter) cd.getParameters().toArray()[1];
	        Parameter paramTarget = (Parameter) cd.getParameters().toArray()[0];
	            
	        String activation = cd.getBranches(paramActivation).iterator().next().getName();
	        String target = cd.getBranches(paramTarget).iterator().next().getName();
			
	        return new NotDataChainPrecedenceConst(activation, target, exp); 
		}
		// Reached by any name not listed above, including names that differ only in case.
		return null;
	}
	
	// Builds a data-aware map from a plain Declare map. It splits the constraints into checked
	// ones, which have two or more parameters and a recognised template, and additional ones. It
	// then loads the template language, recreates every activity and constraint in two parallel
	// models, lays out both graphs, and returns a new map. That map's constraint array points at
	// the recreated checked constraints, every guard is empty, and the label array holds
	// activation-display-target strings.
	public DataDeclareMap createDataDeclareMapFromDeclareMap(DeclareMap dmap){
		
			// The buffers are sized to the full constraint count, because the split is not known
			// in advance. They are copied into exact-size arrays once the loop has counted them.
			int cdsize = dmap.getModel().getConstraintDefinitions().size();
			ConstraintDefinition cdArray2[] = new ConstraintDefinition[cdsize];
			ConstraintDefinition[] additionalBuffer = new ConstraintDefinition[cdsize];
			ConstraintDefinition[] cdArray;
			ConstraintDefinition[] additional;
			String cdNameArray[] = new String[cdsize];
			String guards[] = new String[cdsize];
			int i = 0;
			int additionalCount = 0;
      	
			Map<String, DataDeclareTemplate> templateNameStringDataDeclareTemplateMap = new HashMap<String, DataDeclareTemplate>(); //Maps the String of a Declare template to the corresponding DataDeclareTemplate.
	    	Map<DataDeclareTemplate, ConstraintTemplate> DataDeclareTemplateConstraintTemplateMap = new HashMap<DataDeclareTemplate, ConstraintTemplate>(); //Maps a DataDeclare template to the corresponding declareminer constraint template.
	    	Map<DataDeclareTemplate, org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate> DataDeclareTemplateConstraintTemplateMap2 = new HashMap<DataDeclareTemplate, org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate>(); //Maps a DataDeclare template to the corresponding declare constraint template.
	    	
	    	// activityDefinitionsToShow holds names that some recreated constraint uses.
	    	// activityDefinitionsAlreadyAdded holds names that already have an activity definition
	    	// in both models, so each name is created once and reused after that.
	    	Vector<String> activityDefinitionsToShow = new Vector<String>();
	    	Vector<String> activityDefinitionsAlreadyAdded = new Vector<String>();
	    	
	    	
       	for (ConstraintDefinition constraintDefinition : dmap.getModel().getConstraintDefinitions()) {
       		// Constraints with more than one parameter and a known template go to cdArray and are
       		// checked. The rest are kept in additional and are only added to the models further below.
       		if (constraintDefinition.getParameters().size() > 1 && getTemplate(constraintDefinition) != null){
       			// i counts only checked constraints, so cdArray2 is filled densely from index 0
       			// even when additional constraints come in between.
       			cdArray2[i] = constraintDefinition;
       			
       			Parameter paramActivation = (Parameter) cdArray2[i].getParameters().toArray()[0];
       	        Parameter paramTarget = (Parameter) cdArray2[i].getParameters().toArray()[1];
       	            
       	        String activation = cdArray2[i].getBranches(paramActivation).iterator().next().getName();
       	        // The label uses the constraint's display text, unlike the console label in
       	        // complianceCheckAlgorithm, which uses its name. For example, activities A and B
       	        // around a display text X give "A X B".
       	        String constraint = cdArray2[i].getDisplay();
       	        String target = cdArray2[i].getBranches(paramTarget).iterator().next().getName();
       	        
       	        String combined = (activation)+" "+constraint+" "+(target);
       	        
       	        // Plain Declare maps carry no data conditions, so every guard starts as the empty
       	        // literal.
       	        guards[i] = "";
       			cdNameArray[i] = combined;
       			
       			i++;
       		} else {
       			additionalBuffer[additionalCount] = constraintDefinition;
       			additionalCount++;
       		}
       	}
       	
       	// Exact-size copies. Everything later uses these arrays, and the first i entries of
       	// cdArray2 are the only filled ones.
       	cdArray = new ConstraintDefinition[i];
       	
       	for (int j = 0; j < i; j++){
       		cdArray[j] = cdArray2[j];
       	}
       	
       	additional = new ConstraintDefinition[additionalCount];
       	
       	for (int j = 0; j < additionalCount; j++){
       		additional[j] = additionalBuffer[j];
       	}
       	
			DataDeclareTemplate declareTemplate = DataDeclareTemplate.Alternate_Precedence;
			// Gets every constant of the DataDeclareTemplate enum by going through one constant's
			// declaring class.
			DataDeclareTemplate[] declareTemplateNames = declareTemplate.getDeclaringClass().getEnumConstants();
			
			for (DataDeclareTemplate template : declareTemplateNames){
				// Turns an enum constant into a lowercase, space-separated name. For example,
				// Alternate_Precedence becomes "alternate precedence" and Co_Existence becomes "co
				// existence". The constants abbreviated as Ch come out as "not ch ...", which the
				// three checks below rewrite to "not chain ...".
				String templateNameString = template.toString().replaceAll("_", " ").toLowerCase();
				
				if(templateNameString.equals("not ch precedence")){
					templateNameString = "not chain precedence";
				}
				if(templateNameString.equals("not ch response")){
					templateNameString = "not chain response";
				}
				if(templateNameString.equals("not ch succession")){
					templateNameString = "not chain succession";
				}
				
				// The keys here use spaces where the language templates use hyphens, and the
				// lookups further below normalise template names the same way before matching.
				templateNameStringDataDeclareTemplateMap.put(templateNameString, template);
			}
			
		//CREATING ACTIVITY DEFINITIONS
		    int activityID = 0;
		    // Both counters are shared by the checked loop and the additional loop and by both
		    // models, so the same ID identifies an item in model and in modelCh. activityID is
		    // also bumped after each constraint, so activity IDs may skip numbers.
		    int constraintID = 0;
		    
		    String arg1 = "";
		    String arg2 = "";
		    
		    
		    ActivityDefinition activitydefinitionActivation = null;
		    ActivityDefinition activitydefinitionTarget = null;
		    org.ralvovik.plugins.declareminer.visualizing.ActivityDefinition activitydefinitionActivation2 = null;
		    org.ralvovik.plugins.declareminer.visualizing.ActivityDefinition activitydefinitionTarget2 = null;
		    
		    /* Getting the language from a default template file */
			InputStream templateInputStream = ClassLoader.getSystemClassLoader().getResourceAsStream("resources/template.xml");
			// The broker reads from a file path, so the bundled resource is first copied line by
			// line into a temporary file. An IOException is only printed, and processing then
			// continues with whatever was written.
			File languageFile = null;
					
			try {
				languageFile = File.createTempFile("template", ".xml");
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(templateInputStream));
				String line = bufferedReader.readLine();
				PrintStream out = new PrintStream(languageFile);
				while (line != null) {
					out.println(line);
					line = bufferedReader.readLine();
				}
				out.flush();
				out.close();
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    
			// Only the first language in the file is used, here and for the second broker.
			TemplateBroker template = XMLBrokerFactory.newTemplateBroker(languageFile.getAbsolutePath());
			List<Language> languages = template.readLanguages();
			Language lang = languages.get(0);
			
			// The same file is read again with a second broker, so both models are built from one
			// language definition.
			org.ralvovik.plugins.declareminer.visualizing.TemplateBroker template2 = org.ralvovik.plugins.declareminer.visualizing.XMLBrokerFactory.newTemplateBroker(languageFile.getAbsolutePath());
			List<org.ralvovik.plugins.declareminer.visualizing.Language> languages2 = template2.readLanguages();
			org.ralvovik.plugins.declareminer.visualizing.Language lang2 = languages2.get(0);
			
			// Two parallel models are built, model and modelCh. Every activity and constraint below
			// is added to both under the same ID.
			AssignmentModel model = new AssignmentModel(lang);
			org.ralvovik.plugins.declareminer.visualizing.AssignmentModel modelCh = new org.ralvovik.plugins.declareminer.visualizing.AssignmentModel(lang2);
			// The view for modelCh is replaced by a new one once both models are complete, so that
			// the graph that gets laid out shows the final model.
			AssignmentModelView viewCh = new AssignmentModelView(modelCh);
			
		    
		    model.setName("new model");
		    modelCh.setName("new model");
			
		    org.ralvovik.plugins.declareminer.visualizing.AssignmentModelView view =  new org.ralvovik.plugins.declareminer.visualizing.AssignmentModelView(model); 
		    // Interim map, built only to set these arrays. Its variables set is the only part read
		    // again, and the returned map is built anew at the end.
		    DataDeclareMap ddmap = new DataDeclareMap(model, view, null, modelCh, viewCh, null);
		    
		    // Stays empty, because a plain Declare map has no data variables.
		    HashSet<String> dataTypes = new HashSet<String>();
		    ddmap.setCDarray(cdArray);
			ddmap.setCDNamearray(cdNameArray);
			ddmap.setGuards(guards);
			ddmap.setVariables(dataTypes);
			
		    
		    List<IItem> templateList = new ArrayList();
			
			// Reads the languages again from the same broker and flattens the first language's
			// items, descending into groups, into a flat list of templates.
			List<Language> languagesList = template.readLanguages();
			Language condecLanguage = languagesList.get(0);
			
			List<IItem> condecLanguageChildrenList = condecLanguage.getChildren();
			for (IItem condecLanguageChild : condecLanguageChildrenList) {
				if (condecLanguageChild instanceof LanguageGroup) {
					templateList.addAll(visit((LanguageGroup) condecLanguageChild));
				} else {
					templateList.add(condecLanguageChild);
				}
			}
			
			List<org.ralvovik.plugins.declareminer.visualizing.IItem> templateList2 = new ArrayList<org.ralvovik.plugins.declareminer.visualizing.IItem>();
			
			List<org.ralvovik.plugins.declareminer.visualizing.Language> languagesList2 = template2.readLanguages();
			org.ralvovik.plugins.declareminer.visualizing.Language condecLanguage2 = languagesList2.get(0);
			// The temporary file is deleted only after both brokers have read their languages for
			// the last time. Both readLanguages calls need the file on disk.
			languageFile.delete();
			
			List<org.ralvovik.plugins.declareminer.visualizing.IItem> condecLanguageChildrenList2 = condecLanguage2.getChildren();
			for (org.ralvovik.plugins.declareminer.visualizing.IItem condecLanguageChild : condecLanguageChildrenList2) {
				if (condecLanguageChild instanceof org.ralvovik.plugins.declareminer.visualizing.LanguageGroup) {
					templateList2.addAll(visit2((org.ralvovik.plugins.declareminer.visualizing.LanguageGroup) condecLanguageChild));
				} else {
					templateList2.add(condecLanguageChild);
				}
			}
			
			// Links each DataDeclareTemplate to the constraint template whose name, with hyphens
			// turned into spaces and in lowercase, matches the enum's name. For example,
			// "co-existence" matches Co_Existence through "co existence". Both inner branches
			// store the same pair, so each match is stored, and a later template with the same
			// normalised name replaces an earlier one.
			for (IItem item : templateList) {
				if (item instanceof ConstraintTemplate) {
					ConstraintTemplate constraintTemplate = (ConstraintTemplate) item;
					if (templateNameStringDataDeclareTemplateMap.containsKey(constraintTemplate.getName().replaceAll("-", " ").toLowerCase())){
						if (!constraintTemplate.getName().contains("co-existence")){
							DataDeclareTemplateConstraintTemplateMap.put(templateNameStringDataDeclareTemplateMap.get(constraintTemplate.getName().replaceAll("-", " ").toLowerCase()), constraintTemplate);
						}
						if (constraintTemplate.getName().contains("co-existence")){
							DataDeclareTemplateConstraintTemplateMap.put(templateNameStringDataDeclareTemplateMap.get(constraintTemplate.getName().replaceAll("-", " ").toLowerCase()), constraintTemplate);
						}
					}
				}
			}
			
			// The same linking for the second model's language, which is kept in its own map so
			// each model gets templates of its own type.
			for (org.ralvovik.plugins.declareminer.visualizing.IItem item : templateList2) {
				if (item instanceof org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate) {
					org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate constraintTemplate = (org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate) item;
					if (templateNameStringDataDeclareTemplateMap.containsKey(constraintTemplate.getName().replaceAll("-", " ").toLowerCase())){
						if (!constraintTemplate.getName().contains("co-existence")){
							DataDeclareTemplateConstraintTemplateMap2.put(templateNameStringDataDeclareTemplateMap.get(constraintTemplate.getName().replaceAll("-", " ").toLowerCase()), constraintTemplate);
						}
						if (constraintTemplate.getName().contains("co-existence")){
							DataDeclareTemplateConstraintTemplateMap2.put(templateNameStringDataDeclareTemplateMap.get(constraintTemplate.getName().replaceAll("-", " ").toLowerCase()), constraintTemplate);
						}
					}
				}
			}
  	
		    // m counts every name appended to parameters2. That list is never cleared, so the
		    // current constraint's two names are always its last two entries. For example, while
		    // the second constraint is handled, m is 4 and its names sit at indexes 2 and 3.
		    int m = 0;
		    
		    List<String> parameters2 = new ArrayList();
           
		   	// i is reused as the loop index, so its count of checked constraints is saved in
		   	// cdCount first.
		   	int cdCount = i;
		    for (i = 0; i < cdCount; i++){
		    	// Never null here, because only constraints that getTemplate recognises entered
		    	// cdArray. The enum is then collapsed to two cases: constants whose names contain
		    	// Precedence, including the alternate, chain and negated ones, take the first
		    	// case, and everything else, such as response, succession and co-existence, takes
		    	// the second.
		    	DataDeclareTemplate switchVariable = getTemplate(cdArray[i]);
		    	
		    	if(switchVariable.toString().contains("Precedence")){
		    		switchVariable = DataDeclareTemplate.Precedence;
		    	} else {
		    		switchVariable = DataDeclareTemplate.Response;
		    	}
       				
       			switch(switchVariable){
               
               //All precedence-type templates are handled as Precedence constraints, with their parameters reversed.        
               case Precedence: {
            	   
            	   for (Parameter parameter : cdArray[i].getParameters()) {
						if(cdArray[i].getBranches(parameter).iterator().hasNext()){
							// Removes a trailing lifecycle transition such as complete or start by
							// dropping everything after the last hyphen. For example,
							// "Pay-bill-complete" splits into Pay, bill and complete and becomes
							// "Pay-bill". Only the last segment is dropped, whichever suffix
							// matched. A parameter without a branch is recorded as EMPTY_PARAM.
							String activityName = cdArray[i].getBranches(parameter).iterator().next().getName();
							// Strip the lifecycle transition suffix from the activity name
							if(activityName.contains("-assign") || activityName.contains("-ate_abort") || activityName.contains("-suspend") || activityName.contains("-complete")
									|| activityName.contains("-autoskip")|| activityName.contains("-manualskip")|| activityName.contains("pi_abort")|| activityName.contains("-reassign")|| activityName.contains("-resume")|| activityName.contains("-schedule")|| activityName.contains("-start")|| activityName.contains("-unknown")|| activityName.contains("-withdraw")){
								String[] splittedName = cdArray[i].getBranches(parameter).iterator().next().getName().split("-");
								activityName = splittedName[0];
								int j = 1;
								for(; j < splittedName.length-1; j++){
									activityName = activityName + "-" + splittedName[j];
								}
							}
							parameters2.add(activityName);
						} else {
							parameters2.add("EMPTY_PARAM");
						}
						m++;
					}
  			   
	  			   	// In precedence-style templates parameter 1 is the activation, so arg1 is the
	  			   	// last name appended and arg2 the one before it. This assumes the constraint
	  			   	// has exactly two parameters.
	  			   	arg1 = parameters2.get(m-1);
	  			   	arg2 = parameters2.get(m-2);
	  			   	
	  			   	// Creates the activity once in both models under the same ID, or looks up the
	  			   	// existing definition by name, so constraints that share an activity share one
	  			   	// node.
	  			   	if(!(activityDefinitionsAlreadyAdded.contains(arg1))){
		  			    activitydefinitionActivation = model.addActivityDefinition(activityID);
		  			    activitydefinitionActivation.setName(arg1);
		  			    activitydefinitionActivation2 = modelCh.addActivityDefinition(activityID);
			  			 activitydefinitionActivation2.setName(arg1);
		  			    activityDefinitionsAlreadyAdded.add(arg1);
		  			    activityID++;
	  			   	} else {
	  			   		activitydefinitionActivation = model.activityDefinitionWithName(arg1);
	  			   		activitydefinitionActivation2 = modelCh.activityDefinitionWithName(arg1);
	  			   	}
			    	
	  			   	if(!(activityDefinitionsAlreadyAdded.contains(arg2))){
		   			    activityDefinitionsAlreadyAdded.add(arg2);
		 			    activitydefinitionTarget = model.addActivityDefinition(activityID);
		 			    activitydefinitionTarget.setName(arg2);
		 			    activitydefinitionTarget2 = modelCh.addActivityDefinition(activityID);
		 			    activitydefinitionTarget2.setName(arg2);
		 			    activityID++;
	  			   	} else {
	  			   	 	activitydefinitionTarget = model.activityDefinitionWithName(arg2);
	  			   	 	activitydefinitionTarget2 = modelCh.activityDefinitionWithName(arg2);
	  			   	}
			    			    		    
			    	DataDeclareTemplate temp = getTemplate(cdArray[i]);
			    	// The new definitions use the language's template linked to this enum
			    	// constant, not the original constraint's template. The lookups assume a link
			    	// was found while the maps were built above.
			    	ConstraintDefinition constraintdefinition = new ConstraintDefinition(constraintID, model, DataDeclareTemplateConstraintTemplateMap.get(temp));
			    	org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition constraintdefinition2 = new org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition(constraintID, modelCh, DataDeclareTemplateConstraintTemplateMap2.get(temp));
			  			   	
			    	Collection<Parameter> parameters = DataDeclareTemplateConstraintTemplateMap.get(temp).getParameters();
			    	
			    	Collection<org.ralvovik.plugins.declareminer.visualizing.Parameter> parameters3 = DataDeclareTemplateConstraintTemplateMap2.get(temp).getParameters();	    	
			    	
			    	// The activation goes to template parameter 1 and the target to parameter 0.
			    	// This puts every activity back at the position it had in the original
			    	// constraint.
			    	constraintdefinition.addBranch((Parameter) parameters.toArray()[1], activitydefinitionActivation);
			    	constraintdefinition.addBranch((Parameter) parameters.toArray()[0], activitydefinitionTarget);
			    	
			    	constraintdefinition2.addBranch((org.ralvovik.plugins.declareminer.visualizing.Parameter) parameters3.toArray()[1], activitydefinitionActivation2);
			    	constraintdefinition2.addBranch((org.ralvovik.plugins.declareminer.visualizing.Parameter) parameters3.toArray()[0], activitydefinitionTarget2);		    
			    	
			    	// Every guard in this method is the empty literal set in the first loop, so
			    	// the display label is left unchanged here.
			    	if(guards[i] != "" || !guards[i].trim().isEmpty()){
	        			String displaylabel = constraintdefinition.getDisplay();
	        			constraintdefinition.setDisplay(displaylabel + " " + guards[i]);
	        			constraintdefinition2.setDisplay(displaylabel + " " + guards[i]);
	        		}
		            
	        		model.addConstraintDefiniton(constraintdefinition);
	        		modelCh.addConstraintDefiniton(constraintdefinition2);
			        
			        if(!(activityDefinitionsToShow.contains(arg1))){
	        			activityDefinitionsToShow.add(arg1);
	        		}
	        		if(!(activityDefinitionsToShow.contains(arg2))){
	        			activityDefinitionsToShow.add(arg2);
	        		}

               	activityID ++;
                constraintID ++;
                // Replaces the original constraint with the one just added to model. The returned
                // cdArray therefore refers to constraints in the new model, and
                // complianceCheckAlgorithm reads their names and branches later.
                cdArray[i] = constraintdefinition;
                break;
               }
               case Response: {
            	   
            	   for (Parameter parameter : cdArray[i].getParameters()) {
						if(cdArray[i].getBranches(parameter).iterator().hasNext()){
							String activityName = cdArray[i].getBranches(parameter).iterator().next().getName();
							// Strip the lifecycle transition suffix from the activity name
							if(activityName.contains("-assign") || activityName.contains("-ate_abort") || activityName.contains("-suspend") || activityName.contains("-complete")
									|| activityName.contains("-autoskip")|| activityName.contains("-manualskip")|| activityName.contains("pi_abort")|| activityName.contains("-reassign")|| activityName.contains("-resume")|| activityName.contains("-schedule")|| activityName.contains("-start")|| activityName.contains("-unknown")|| activityName.contains("-withdraw")){
								String[] splittedName = cdArray[i].getBranches(parameter).iterator().next().getName().split("-");
								activityName = splittedName[0];
								int j = 1;
								for(; j < splittedName.length-1; j++){
									activityName = activityName + "-" + splittedName[j];
								}
							}
							parameters2.add(activityName);
						} else {
							parameters2.add("EMPTY_PARAM");
						}
						m++;
					}
            	   
	               	// For response-style templates, including succession and co-existence,
	               	// parameter 0 is the activation, so arg1 is the older of the two appended
	               	// names and arg2 the newer.
	               	arg1 = parameters2.get(m-2);
	  			   	arg2 = parameters2.get(m-1);
	  			   	
	  			   	if(!(activityDefinitionsAlreadyAdded.contains(arg1))){
		  			    activitydefinitionActivation = model.addActivityDefinition(activityID);
		  			   	activitydefinitionActivation2 = modelCh.addActivityDefinition(activityID);
		  			    activitydefinitionActivation.setName(arg1);
		  			    activitydefinitionActivation2.setName(arg1);
		  			    activityDefinitionsAlreadyAdded.add(arg1);
		  			    activityID++;
	  			   	} else {
	  			   		activitydefinitionActivation = model.activityDefinitionWithName(arg1);
	  			   		activitydefinitionActivation2 = modelCh.activityDefinitionWithName(arg1);
	  			   	}
			    	
	  			   	if(!(activityDefinitionsAlreadyAdded.contains(arg2))){
		   			    activityDefinitionsAlreadyAdded.add(arg2);
		 			    activitydefinitionTarget = model.addActivityDefinition(activityID);
		 			    activitydefinitionTarget2 = modelCh.addActivityDefinition(activityID);
		 			    activitydefinitionTarget.setName(arg2);
		 			    activitydefinitionTarget2.setName(arg2);
		 			    activityID++;
	  			   	} else {
	  			   	 	activitydefinitionTarget = model.activityDefinitionWithName(arg2);
	  			   	 	activitydefinitionTarget2 = modelCh.activityDefinitionWithName(arg2);
	  			   	}    		    
			    	
			    	DataDeclareTemplate temp = getTemplate(cdArray[i]);
			    	ConstraintDefinition constraintdefinition = new ConstraintDefinition(constraintID, model, DataDeclareTemplateConstraintTemplateMap.get(temp));
			    	org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition constraintdefinition2 = new org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition(constraintID, modelCh, DataDeclareTemplateConstraintTemplateMap2.get(temp));
			  			   	
			    	Collection<Parameter> parameters = DataDeclareTemplateConstraintTemplateMap.get(temp).getParameters();
			    	
			    	Collection<org.ralvovik.plugins.declareminer.visualizing.Parameter> parameters3 = DataDeclareTemplateConstraintTemplateMap2.get(temp).getParameters();	    	
			    	
			    	// Parameter 0 takes the activation and parameter 1 the target, which matches
			    	// the positions in the original constraint.
			    	constraintdefinition.addBranch((Parameter) parameters.toArray()[0], activitydefinitionActivation);
			    	constraintdefinition.addBranch((Parameter) parameters.toArray()[1], activitydefinitionTarget);
			    	
			    	constraintdefinition2.addBranch((org.ralvovik.plugins.declareminer.visualizing.Parameter) parameters3.toArray()[0], activitydefinitionActivation2);
			    	constraintdefinition2.addBranch((org.ralvovik.plugins.declareminer.visualizing.Parameter) parameters3.toArray()[1], activitydefinitionTarget2);		    	
			    	
			    	if(guards[i] != ""){
	        			String displaylabel = constraintdefinition.getDisplay();
	        			constraintdefinition.setDisplay(displaylabel + " " + guards[i]);
	        			constraintdefinition2.setDisplay(displaylabel + " " + guards[i]);
	        		}
		            
	        		model.addConstraintDefiniton(constraintdefinition);
	        		modelCh.addConstraintDefiniton(constraintdefinition2);
			        
			        if(!(activityDefinitionsToShow.contains(arg1))){
	        			activityDefinitionsToShow.add(arg1);
	        		}
	        		if(!(activityDefinitionsToShow.contains(arg2))){
	        			activityDefinitionsToShow.add(arg2);
	        		}

               	activityID ++;
                constraintID ++;
                // As in the precedence case, the checked array now points at the constraint in the
                // new model.
                cdArray[i] = constraintdefinition;
                break;
               }
          }	
		}
		// Recreates the constraints that are not checked, but only those with fewer than two
		// parameters. Constraints with two or more parameters and an unrecognised template are
		// left out of both models. Each one gets a one-parameter template copied from the
		// original's name, display, description and text, so it appears in the models but never in
		// cdArray.
		int l = 0;
		while (l < additional.length){
			if(additional[l].getParameters().size() < 2){
				for (Parameter parameter : additional[l].getParameters()) {
					// Unlike the checked loop, there is no EMPTY_PARAM fallback here, so each
					// parameter of these constraints must have at least one branch.
					String activityName = additional[l].getBranches(parameter).iterator().next().getName();
					if(!(activityDefinitionsAlreadyAdded.contains(activityName))){
		  			    activitydefinitionActivation = model.addActivityDefinition(activityID);
		  			    activitydefinitionActivation.setName(activityName);
		  			    activitydefinitionActivation2 = modelCh.addActivityDefinition(activityID);
		  			    activitydefinitionActivation2.setName(activityName);
		  			    activityDefinitionsAlreadyAdded.add(activityName);
		  			    activityID++;
	  			   	} else {
	  			   		activitydefinitionActivation = model.activityDefinitionWithName(activityName);
	  			   		activitydefinitionActivation2 = modelCh.activityDefinitionWithName(activityName);
	  			   	}
					
					String constraintName = additional[l].getName();
					String constraintDisplay = additional[l].getDisplay();
					String constraintDescription = additional[l].getDescription();
					String constraintText = additional[l].getText();
					
					// Builds a fresh parameter, with ID 0 and named after the activity, for each
					// model's copy of the template. Without branchable set, the parameter would
					// not accept the activity branch added below.
					org.ralvovik.plugins.declareminer.visualizing.Parameter param1 = new org.ralvovik.plugins.declareminer.visualizing.Parameter(0, activityName);
					Parameter param2 = new Parameter(0, activityName);
					
					param1.setBranchable(true);
					param2.setBranchable(true);
					
					// The template ID is the constraint's index in additional, so templates built
					// in this loop never share an ID with each other.
					org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate dct = new org.ralvovik.plugins.declareminer.visualizing.ConstraintTemplate(l, lang2);
					ConstraintTemplate dct2 = new ConstraintTemplate(l, lang);
					
					dct.addParameter(param1);
					dct.setDescription(constraintDescription);
					dct.setDisplay(constraintDisplay);
					dct.setName(constraintName);
					dct.setText(constraintText);
					
					dct2.addParameter(param2);
					dct2.setDescription(constraintDescription);
					dct2.setDisplay(constraintDisplay);
					dct2.setName(constraintName);
					dct2.setText(constraintText);
					
					org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition constraintdefinition2 = new org.ralvovik.plugins.declareminer.visualizing.ConstraintDefinition(constraintID, modelCh, dct);
					ConstraintDefinition constraintdefinition = new ConstraintDefinition(constraintID, model, dct2);
			    	
			    	Collection<Parameter> parameters = dct2.getParameters();
			    	Collection<org.ralvovik.plugins.declareminer.visualizing.Parameter> parameters3 = dct.getParameters();
			    	
			    	constraintdefinition.addBranch((Parameter) parameters.toArray()[0], activitydefinitionActivation);
			    	
			    	constraintdefinition2.addBranch((org.ralvovik.plugins.declareminer.visualizing.Parameter) parameters3.toArray()[0], activitydefinitionActivation2);					    	
					
		    		model.addConstraintDefiniton(constraintdefinition);
		    		modelCh.addConstraintDefiniton(constraintdefinition2);
			        
			        if(!(activityDefinitionsToShow.contains(activityName))){
	        			activityDefinitionsToShow.add(activityName);
	        		}

	               	activityID ++;
	                constraintID ++;
				}
			}
			l++;
		}
		
		
		// Removes from model, but not from modelCh, any created activity that no constraint uses.
		// Each name is added to the show list in the same step that adds it to the created list,
		// so a name would have to be missing from the show list to be removed.
		for(String ad : activityDefinitionsAlreadyAdded){
			if(!(activityDefinitionsToShow.contains(ad))){
				model.deleteActivityDefinition(model.activityDefinitionWithName(ad));
			}
		}
		
		// The views are rebuilt after every activity and constraint has been added, so the graphs
		// laid out below show the finished models.
		view =  new org.ralvovik.plugins.declareminer.visualizing.AssignmentModelView(model);
		viewCh = new AssignmentModelView(modelCh);
		
		DGraph graph = view.getGraph();
		org.ralvovik.plugins.declareminer.visualizing.DGraph graph2 = viewCh.getGraph();
		
		/* Layout is Organic */
		JGraphOrganicLayout oc = new JGraphOrganicLayout();
		// Deterministic mode makes the same model lay out the same way on every run. The large
		// cost factors weight edge crossings, edge spacing and node spread much more heavily than
		// edge length or border distance.
		oc.setDeterministic(true);
		oc.setOptimizeBorderLine(true);
		oc.setOptimizeEdgeCrossing(true);
		oc.setOptimizeEdgeDistance(true);
		oc.setOptimizeEdgeLength(true);
		oc.setOptimizeNodeDistribution(true);
		oc.setEdgeCrossingCostFactor(999999999);
		oc.setEdgeDistanceCostFactor(999999999);
		oc.setFineTuning(true);
		oc.setEdgeLengthCostFactor(9999);
		oc.setEdgeLengthCostFactor(99);
		oc.setNodeDistributionCostFactor(999999999);
		oc.setBorderLineCostFactor(999);
		double radius_scale = 0.9;
		oc.setRadiusScaleFactor(radius_scale);
		
		// The layout runs on a facade over the graph. The nested map it produces has to be applied
		// through the layout cache edit, or the graph keeps its old positions. The same layout
		// settings are reused for the second graph.
		JGraphFacade jgf = new JGraphFacade(graph);
		oc.run(jgf);
		Map nestedMap = jgf.createNestedMap(true, true);
		graph.getGraphLayoutCache().edit(nestedMap);
		
		JGraphFacade jgf2 = new JGraphFacade(graph2);
		oc.run(jgf2);
		Map nestedMap2 = jgf2.createNestedMap(true, true);
		graph2.getGraphLayoutCache().edit(nestedMap2);
		
		// The returned map pairs the rebuilt models with the views that were laid out. The arrays
		// are the ones filled above, and the variables come from the interim map and are empty.
		DataDeclareMap output = new DataDeclareMap(model, view, null, modelCh, viewCh, null);
		output.setCDarray(cdArray);
		output.setCDNamearray(cdNameArray);
		output.setGuards(guards);
		output.setVariables(ddmap.getVariables());
		
		return output;
	}
	
	// Loads the same bundled template resource through a temporary file, as the conversion does,
	// and returns the file's first language. Here the file is deleted as soon as the single broker
	// has read it.
	public Language getLanguage(){
		/* Getting the language from a default template file */
		InputStream templateInputStream = ClassLoader.getSystemClassLoader().getResourceAsStream("resources/template.xml");
		File languageFile = null;
				
		try {
			languageFile = File.createTempFile("template", ".xml");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(templateInputStream));
			String line = bufferedReader.readLine();
			PrintStream out = new PrintStream(languageFile);
			while (line != null) {
				out.println(line);
				line = bufferedReader.readLine();
			}
			out.flush();
			out.close();
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
		TemplateBroker template = XMLBrokerFactory.newTemplateBroker(languageFile.getAbsolutePath());
		List<Language> languages = template.readLanguages();
		Language lang = languages.get(0);
		languageFile.delete();
		
		return lang;
	}
	
	// Items come back in their original order, with the contents of a nested group placed where
	// that group stood. For example, children [T1, G(T2, T3), T4] become [T1, T2, T3, T4].
	private List<org.ralvovik.plugins.declareminer.visualizing.IItem> visit2(org.ralvovik.plugins.declareminer.visualizing.IItem item) {
		List<org.ralvovik.plugins.declareminer.visualizing.IItem> templateList = new ArrayList<org.ralvovik.plugins.declareminer.visualizing.IItem>();
		if (item instanceof org.ralvovik.plugins.declareminer.visualizing.LanguageGroup) {
			org.ralvovik.plugins.declareminer.visualizing.LanguageGroup languageGroup = (org.ralvovik.plugins.declareminer.visualizing.LanguageGroup) item;

			List<org.ralvovik.plugins.declareminer.visualizing.IItem> childrenList = languageGroup.getChildren();
			for (org.ralvovik.plugins.declareminer.visualizing.IItem child : childrenList) {
				if (child instanceof org.ralvovik.plugins.declareminer.visualizing.LanguageGroup) {
					templateList.addAll(visit2((org.ralvovik.plugins.declareminer.visualizing.LanguageGroup) child));
				} else {
					templateList.add(child);
				}
			}
			return templateList;
		} else {
			return templateList;
		}
	}
	
	// Returns all non-group items under item, descending into nested groups. An item that is not a
	// group yields an empty list. visit2 does the same.
	private List<IItem> visit(IItem item) {
		List<IItem> templateList = new ArrayList();
		if (item instanceof LanguageGroup) {
			LanguageGroup languageGroup = (LanguageGroup) item;

			List<IItem> childrenList = languageGroup.getChildren();
			for (IItem child : childrenList) {
				if (child instanceof LanguageGroup) {
					templateList.addAll(visit((LanguageGroup) child));
				} else {
					templateList.add(child);
				}
			}
			return templateList;
		} else {
			return templateList;
		}
	}
	
	// Matches names after lowercasing, so it accepts any case, whereas the automaton factories
	// need exact lowercase names. Each comparison is an exact equality, so the order of the tests
	// does not affect the result. A null result is what keeps a constraint out of the checked set
	// during conversion.
	public static DataDeclareTemplate getTemplate(ConstraintDefinition constraint) {
    	if(constraint.getName().toLowerCase().equals("co-existence")){
			return DataDeclareTemplate.Co_Existence;
		}else if(constraint.getName().toLowerCase().equals("not co-existence")){
			return DataDeclareTemplate.Not_Co_Existence;
		}else if(constraint.getName().toLowerCase().equals("alternate precedence")){
			return DataDeclareTemplate.Alternate_Precedence;
		}else if(constraint.getName().toLowerCase().equals("alternate response")){
			return DataDeclareTemplate.Alternate_Response;
		}else if(constraint.getName().toLowerCase().equals("chain precedence")){
			return DataDeclareTemplate.Chain_Precedence;
		}else if(constraint.getName().toLowerCase().equals("chain response")){
			return DataDeclareTemplate.Chain_Response;
		}else if(constraint.getName().toLowerCase().equals("precedence")){
			return DataDeclareTemplate.Precedence;
		}else if(constraint.getName().toLowerCase().equals("response")){
			return DataDeclareTemplate.Response;
		}else if(constraint.getName().toLowerCase().equals("responded existence")){
			return DataDeclareTemplate.Responded_Existence;
		}else if(constraint.getName().toLowerCase().equals("not chain response")){
			return DataDeclareTemplate.Not_Ch_Response;
		}else if(constraint.getName().toLowerCase().equals("not precedence")){
			return DataDeclareTemplate.Not_Precedence;
		}else if(constraint.getName().toLowerCase().equals("not chain precedence")){
			return DataDeclareTemplate.Not_Ch_Precedence;
		}else if(constraint.getName().toLowerCase().equals("not response")){
			return DataDeclareTemplate.Not_Response;
		}else if(constraint.getName().toLowerCase().equals("not responded existence")){
			return DataDeclareTemplate.Not_Responded_Existence;
		}else if(constraint.getName().toLowerCase().equals("succession")){
			return DataDeclareTemplate.Succession;
		}else if(constraint.getName().toLowerCase().equals("alternate succession")){
			return DataDeclareTemplate.Alternate_Succession;
		}else if(constraint.getName().toLowerCase().equals("chain succession")){
			return DataDeclareTemplate.Chain_Succession;
		}else if(constraint.getName().toLowerCase().equals("not succession")){
			return DataDeclareTemplate.Not_Succession;
		}else if(constraint.getName().toLowerCase().equals("not chain succession")){
			return DataDeclareTemplate.Not_Ch_Succession;
		}else {
			return null;
		}
    }
    
    // Scales by 10 to the power of places, rounds to the nearest long and scales back. Math.round
    // rounds halves upward. For example, 0.3333 with 2 places becomes 33.33, then 33, then 0.33,
    // and -0.125 becomes -12.5, then -12, then -0.12.
    public static double round(double value, int places) {
	    long factor = (long) Math.pow(10, places);
	    value = value * factor;
	    long tmp = Math.round(value);
	    return (double) tmp / factor;
	}
}
