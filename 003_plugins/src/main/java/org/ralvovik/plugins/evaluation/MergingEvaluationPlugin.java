/*
 * Runs a fixed evaluation of activity instance merging on two process data sets, each as a plug-in
 * variant that needs only the UI context. Each variant imports an XES log, CSV metadata, a PNML
 * net and an event mapping file from a data root read from a system property. It then maps the
 * log's events to activities and builds a gold standard log by a simulated merge. Both logs go to
 * MergeActivitiesPreferenceEvaluationPlugin, which is given a Results/Merging folder beside the
 * data root. Shared helpers import the log, convert the net while registering its marking and
 * layout, and publish logs, net and mapping as favorite provided objects.
 */
package org.ralvovik.plugins.evaluation;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.factory.XFactoryNaiveImpl;
import org.deckfour.xes.in.XParser;
import org.deckfour.xes.in.XesXmlParser;
import org.deckfour.xes.model.XLog;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.models.connections.GraphLayoutConnection;
import org.ralvovik.models.connections.petrinets.behavioral.InitialMarkingConnection;
import org.ralvovik.models.graphbased.directed.petrinet.Petrinet;
import org.ralvovik.models.graphbased.directed.petrinet.PetrinetGraph;
import org.ralvovik.models.graphbased.directed.petrinet.impl.PetrinetFactory;
import org.ralvovik.models.semantics.petrinet.Marking;
import org.ralvovik.plugins.log.FileHelper;
import org.ralvovik.plugins.log.abstraction.activitycluster.ClusterStatistics;
import org.ralvovik.plugins.log.abstraction.activitycluster.InstanceBorderDefinition;
import org.ralvovik.plugins.log.abstraction.activitycluster.MergeActivitiesPlugin;
import org.ralvovik.plugins.log.abstraction.activitycluster.Preferences;
import org.ralvovik.plugins.log.abstraction.mapping.EventMappingPlugin;
import org.ralvovik.plugins.log.abstraction.mapping.EventsToActivitiesMapping;
import org.ralvovik.plugins.log.importing.EventMappingXMLParser;
import org.ralvovik.plugins.log.metadata.AddMetaDataPlugin;
import org.ralvovik.plugins.log.metadata.CSVMetaDataImportPlugin;
import org.ralvovik.plugins.log.metadata.MetaData;
import org.ralvovik.plugins.pnml.Pnml;
import org.ralvovik.plugins.pnml.importing.PnmlImportUtils;
import org.ralvovik.plugins.utils.ProvidedObjectHelper;

@Plugin(name = "Evaluate activity instance merging", parameterLabels = {}, returnLabels = { "Evaluation results" }, returnTypes = {String.class}, userAccessible = true, help = "Runs the evaluation")
public class MergingEvaluationPlugin {

	/**
	 * INC process.
	 */
	@PluginVariant(variantLabel = "Evaluate activity instance merging - INC", requiredParameterLabels = {})
	@UITopiaVariant(affiliation = "Example Lab", author = "Jane Doe", email = "jane.doe@mail.example")
	public static String evaluateIncidentMerging(UIPluginContext context) {
		
		//Open file chooser to allow choice of save directory
        JFileChooser fc = new JFileChooser();
        // The dialog's return value is ignored; only a null selection disables the intermediate
        // log saves below.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.showSaveDialog(null);
        File saveDir = fc.getSelectedFile();
        // Creates the chosen directory when missing; mkdir creates only the last path element.
        if(saveDir != null) if(!saveDir.exists()){saveDir.mkdir();}
		
		// Declared before the try so every step can reach them; eventLog is cleared after mapping
		// so the raw log can be collected.
		XLog eventLog = null;
		XLog eventLogGS = null;
		Petrinet net = null;
		Marking marking = null;
		XLog mappedLog = null;
		InstanceBorderDefinition instanceBorderDef = null;

		// The data root can be overridden with the mergingEvaluation.incDataRoot system property,
		// and every input file below is resolved against it.
		String testFileRoot = System.getProperty("mergingEvaluation.incDataRoot", "/Users/jdoe/Documents/PHD/myPhD/Case Studies/BPM Journal 2013 Evaluation/INC Prozess/Data");
		
		String fileNameEventMapping = "INC_EventMapping-V12.xml";
		
		
		// Results go to a sibling of the data root: a root R gives R/../Results/Merging/, the
		// parent folder's Results/Merging.
		String resultFilePath = testFileRoot + "/../Results/Merging/";
		File testResultFilePath = new File(resultFilePath);
		// Without an existing results folder the run stops before any import and returns null, so
		// nothing is published.
		if(!testResultFilePath.exists() && !testResultFilePath.isDirectory()) {
			System.out.println("Result file path does not exist. Cancel. " + resultFilePath);
			return null;
		}

		
		try {
	
			// #### Import a log
			//		
			eventLog = importLog(testFileRoot + "/20130522_Mapped_CTI+Agent_INCLog_201303_ALL-S-Groups_v02.xes");
			
			
			// #### Import the meta data
			//
			String metaDataFileName = "20130520_Metadaten_201303_1Monat_ALL-S-Groups_v02.csv";
			File metaDataFile =  new File(testFileRoot + "/" + metaDataFileName);
			// The CSV is read from a stream together with its file length; in this variant the
			// metadata is used only to pick example cases and is not attached to the log.
			MetaData metaData = CSVMetaDataImportPlugin.importMetaDataCSV(context, new FileInputStream(metaDataFile), metaDataFileName, metaDataFile.length());
			
			
			// ##### Import a process model
			//
			File netFile = new File(testFileRoot + "/BWI-INC-Ebene4+5_v11_with_IDs.pnml");

			PnmlImportUtils utils = new PnmlImportUtils();
			Pnml pnml = utils.importPnmlFromStream(context, new FileInputStream(netFile),
					netFile.getName(), netFile.length());
			// The parsed PNML goes into a fresh net whose label combines the model label and file,
			// e.g. label L from file N.pnml gives "L (imported from N.pnml)".
			PetrinetGraph netGraph = PetrinetFactory.newPetrinet(pnml
					.getLabel()
					+ " (imported from " + netFile.getName() + ")");
			// Must run before the cast and before mapping: connectNet fills netGraph and returns
			// the initial marking that the evaluation needs.
			marking = connectNet(context, pnml, netGraph);
			net = (Petrinet) netGraph;

			
			// #### Import the definition files for mapping and instance border definitions
			//
			EventMappingXMLParser mappingParser = new EventMappingXMLParser();
			Object[] parserResult = null;
			EventsToActivitiesMapping mapping = null;

			// Parse the import file
			parserResult = mappingParser.parseDocument(testFileRoot + "/"
					+ fileNameEventMapping);
			// parseDocument returns the event mapping at index 0 and the instance border
			// definition at index 1.
			mapping = (EventsToActivitiesMapping) parserResult[0];
			instanceBorderDef = (InstanceBorderDefinition) parserResult[1];
			
			// Mark definitions as favorites
			context.getProvidedObjectManager().createProvidedObject(
					"Instance Border Definitions from " + fileNameEventMapping,
					instanceBorderDef, InstanceBorderDefinition.class, context);
			ProvidedObjectHelper
					.setFavorite(context, instanceBorderDef);

			
			
			// #### Map the log
			//
			mappedLog = EventMappingPlugin.eventMapping(context, eventLog,
					mapping, net, false, false);
			// The mapping uses the net's transitions as the activity set; both false flags are
			// passed unchanged to EventMappingPlugin.
			System.out.println("Mapping done");
						
			// Save the mapped log and free memory
			if(saveDir != null) FileHelper.saveEventLog(mappedLog, saveDir.getAbsolutePath());
			// Dropping the only reference to the raw log before forcing a collection lets its
			// memory be reclaimed; the raw log is therefore not published at the end.
			eventLog = null;
			freeMemory();
			
			
			
			// #### Extract cases for examples
			//
			Object[] extractedExampleLogs = ExtractExampleCasesPlugin.extractExampleEvents(context, mappedLog, metaData);
			// Index 1 of the extraction result is the log of example cases; it replaces mappedLog
			// for the gold standard, the evaluation and the final publishing.
			mappedLog= (XLog) extractedExampleLogs[1];
			System.out.println("Extracted example cases");
			if(saveDir != null) FileHelper.saveEventLog(mappedLog, saveDir.getAbsolutePath());
			freeMemory();			


			// #### Generate the gold standard log
			//
			Preferences gsPrefs = new Preferences();
			// The gold standard is a simulated merge without start events; save-to-disk is
			// switched off here, and the log is written only by the save below when a directory
			// was chosen.
			gsPrefs.setSaveToDisk(false);
			gsPrefs.setKeepStartEvent(false);
			gsPrefs.setSimulateMerge(true);
			ClusterStatistics gsCusterStatistics = new ClusterStatistics();
			eventLogGS = MergeActivitiesPlugin.mergeActivities(context, mappedLog, gsPrefs, instanceBorderDef, gsCusterStatistics);
			System.out.println("Goldstandard has been built.");
			if(saveDir != null) FileHelper.saveEventLog(eventLogGS, saveDir.getAbsolutePath());
			
			
			// #### Evaluate all the variations of the merging plug-in
			MergeActivitiesPreferenceEvaluationPlugin.mergeActivities(context, mappedLog, eventLogGS, net, marking, instanceBorderDef, resultFilePath);

						
			
			// #### Cleanup: Return objects that should be exported
			//
			System.out.print("\nEvaluation completed. Returning objects...");
			// Publishes the example log, the gold standard, the mapping and the net as favorites;
			// the raw log was released earlier and is not among them.
			returnLog(context, mappedLog);
			returnLog(context, eventLogGS);
			returnMapping(context, mapping, fileNameEventMapping);
			returnNet(context, net);
			System.out.print("done");
			
			//
			// #### The end ####
			//
			return "Results have been saved";

		} catch (Exception e) {
			// Any failure logs a message, cancels the context's first future result and falls
			// through to return null.
			e.printStackTrace();
			context.log("Something went wrong...");
			context.getFutureResult(0).cancel(true);
		}

		return null;

	}
	
	// Prints free heap before and after asking for a garbage collection; gc is only a request, so
	// the second figure need not be larger.
	private static void freeMemory() {
		Runtime r = Runtime.getRuntime(); 
	    System.out.println("Free memory before garbage collection:"+ r.freeMemory()); 
	    r.gc();
	    System.out.println("Free memory after garbage collection:"+ r.freeMemory()); 
	}

	// Converts the parsed PNML into netGraph while filling a new marking and a layout, then
	// registers both as connections on the context so they stay tied to the net; returns the
	// initial marking.
	private static Marking connectNet(UIPluginContext context,
			Pnml pnml, PetrinetGraph netGraph) {
		Marking marking = new Marking();
		GraphLayoutConnection layout = new GraphLayoutConnection(netGraph);
		pnml.convertToNet(netGraph, marking, layout);

		context.addConnection(new InitialMarkingConnection(netGraph, marking));
		context.addConnection(layout);
		
		return marking;
	}
	
	

	/**
	 * CHG process.
	 */
	@PluginVariant(variantLabel = "Evaluate activity instance merging - CHG", requiredParameterLabels = {})
	@UITopiaVariant(affiliation = "Example Lab", author = "Jane Doe", email = "jane.doe@mail.example")
	public static String evaluateChangeMerging(UIPluginContext context) {
		// No save directory is asked for here, so the logs this variant builds are only published,
		// never written by this method.
		XLog eventLog = null;
		XLog eventLogGS = null;
		Petrinet net = null;
		Marking marking = null;
		XLog mappedLog = null;
		InstanceBorderDefinition instanceBorderDef = null;

		// The data root comes from the mergingEvaluation.chgDataRoot system property, with a
		// built-in default.
		String testFileRoot = System.getProperty("mergingEvaluation.chgDataRoot", "/Users/jdoe/Documents/PHD/myPhD/Case Studies/BPM Journal 2013 Evaluation/CHG Prozess/Data");

		String resultFilePath = testFileRoot + "/../Results/Merging/";
		
		// #### The path to the event mapping
		//
		String fileNameEventMapping = "CHG_EventMapping-V10.xml";

		try {

			// Import a log
			//
			eventLog = importLog(testFileRoot
					+ "/130520_ChangeLog_201303_V02_woEmergency.xes"); 
			
			
			// Read the metadata into the event log
			//
			String metaDataFileName = "130517_ChangeLog_201211-201304_Metadata_V1.csv";
			File metaDataFile =  new File(testFileRoot + "/" + metaDataFileName);
			MetaData metaData = CSVMetaDataImportPlugin.importMetaDataCSV(context, new FileInputStream(metaDataFile), metaDataFileName, metaDataFile.length());
			// The metadata is attached to eventLog, and the cases extracted from it are what the
			// mapping below reads.
			eventLog = AddMetaDataPlugin.addMetaData(context, eventLog, metaData, false);
			// Keeps only the cases named in one semicolon-separated string; the true flag is
			// passed through to ExtractCasePlugin.
			mappedLog = ExtractCasePlugin.extractCases(context, eventLog, "CHB2368245;CHB2364817;CHS71709;CHB2375139;CHS61638;CHB2377358;CHB2366588;CHS74445;CHB2374488;CHB2375158;CHB2376560;CHB2374497;CHB2373975;CHB2373576;CHB2374503", true);
			

			// Import a process model
			//
			File netFile = new File(testFileRoot
					+ "/Change_Process_V3.pnml");

			PnmlImportUtils utils = new PnmlImportUtils();
			Pnml pnml = utils.importPnmlFromStream(context, new FileInputStream(netFile),
					netFile.getName(), netFile.length());
			PetrinetGraph netGraph = PetrinetFactory.newPetrinet(pnml
					.getLabel()
					+ " (imported from " + netFile.getName() + ")");
			marking = connectNet(context, pnml, netGraph);
			net = (Petrinet) netGraph;

			// Import the definition files for mapping and instance border
			// definitions
			//
			EventMappingXMLParser mappingParser = new EventMappingXMLParser();
			Object[] parserResult = null;
			EventsToActivitiesMapping mapping = null;

			// A parsing failure is shown in a dialog and then stops the run.
			try {
				// Parse the import file
				parserResult = mappingParser.parseDocument(testFileRoot + "/"
						+ fileNameEventMapping);
				mapping = (EventsToActivitiesMapping) parserResult[0];
				instanceBorderDef = (InstanceBorderDefinition) parserResult[1];
				// Mark definitions as favorites
				context.getProvidedObjectManager().createProvidedObject(
						"Instance Border Definitions from " + fileNameEventMapping,
						instanceBorderDef, InstanceBorderDefinition.class, context);
				ProvidedObjectHelper
						.setFavorite(context, instanceBorderDef);

			} catch (Exception e) {
				// Alert the user
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, e.getLocalizedMessage(),
						"Parsing error", JOptionPane.ERROR_MESSAGE);
				// Rethrowing hands the failure to the outer catch, which returns null, so no
				// mapping or merge runs without definitions.
				throw e;
			}

			// Map the log
			//
			mappedLog = EventMappingPlugin.eventMapping(context, mappedLog,
					mapping, net, false, false);
			
			
			// Generate gold standard log (-> aka test case log)
			//
			Preferences gsPrefs = new Preferences();
			// Same simulated gold standard merge as the INC variant, but save-to-disk is left at
			// the Preferences default.
			gsPrefs.setKeepStartEvent(false);
			gsPrefs.setSimulateMerge(true);
			ClusterStatistics gsCusterStatistics = new ClusterStatistics();
			eventLogGS = MergeActivitiesPlugin.mergeActivities(context, mappedLog, gsPrefs, instanceBorderDef, gsCusterStatistics);

			// #### Evaluate all the variations of the merging plug-in
			MergeActivitiesPreferenceEvaluationPlugin.mergeActivities(context, mappedLog, eventLogGS, net, marking, instanceBorderDef, resultFilePath);
			
			
			// #### Cleanup: Return objects that should be exported
			//
			returnLog(context, eventLog);
			// The log with metadata is published just above; the mapped and gold standard logs,
			// the net and the mapping follow.
			returnLog(context, mappedLog);
			returnLog(context, eventLogGS);
			returnNet(context, net);
			returnMapping(context, mapping, fileNameEventMapping);
		} catch (Exception e) {
			// Failures are printed and the method returns null.
			e.printStackTrace();
			return null;
		}

		return "Results saved";

	}

	// Reads an XES file and names the log after the file. Any failure is printed and then thrown.
	private static XLog importLog(String pathToLog) {
		// Only the first log of the parsed collection is used; any further logs in the file are
		// ignored.
		XParser parser = new XesXmlParser(new XFactoryNaiveImpl());

		Collection<XLog> logs = null;
		try {
			File logFile = new File(pathToLog);
			logs = parser.parse(logFile);
			XLog xLog = (XLog) logs.iterator().next();

			// Naming the log after its file gives returnLog a label to publish it under.
			XConceptExtension.instance().assignName(xLog, logFile.getName());
			return xLog;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after the catch, so callers never receive null from this method.
		throw new IllegalStateException("Could not import log " + pathToLog);

	}

	// Uses the log's concept name as the provided object's label, so logs read by importLog appear
	// under their file name.
	public static void returnLog(UIPluginContext context, XLog xLog) {
		context
				.getProvidedObjectManager()
				.createProvidedObject(
						XConceptExtension.instance().extractName(xLog), xLog,
						XLog.class, context);
		ProvidedObjectHelper.setFavorite(context, xLog);
	}

	// The net's own label, which includes the source file name, becomes the object name.
	public static void returnNet(UIPluginContext context, Petrinet net) {
		context.getProvidedObjectManager().createProvidedObject(net.getLabel(),net, Petrinet.class, context);
		ProvidedObjectHelper.setFavorite(context, net);
	}

	// The mapping is published under the name the caller passes, here the mapping file name.
	public static void returnMapping(UIPluginContext context,
			EventsToActivitiesMapping mapping, String mappingName) {
		context.getProvidedObjectManager().createProvidedObject(mappingName,
				mapping, EventsToActivitiesMapping.class, context);
		ProvidedObjectHelper.setFavorite(context, mapping);
	}

}
