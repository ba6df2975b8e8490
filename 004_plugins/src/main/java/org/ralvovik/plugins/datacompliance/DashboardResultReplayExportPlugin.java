/*
 * Writes a DashboardResultReplay to a CSV file: one header line, then one row for every step of
 * every alignment, with columns in the order of the header string. Each value passes through csv()
 * for quoting, and the writer is closed in a finally block even when a write fails.
 */
package org.ralvovik.plugins.datacompliance;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UIExportPlugin;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;
import org.ralvovik.plugins.complianceframework.model.ComplianceExecutionStep;
import org.ralvovik.plugins.complianceframework.model.DashboardAlignment;
import org.ralvovik.plugins.complianceframework.model.DashboardResultReplay;

/**
 * Export a DashboardResultReplay result in CSV format.
 *
  */
@Plugin(
		name = "Export Data-Aware replay result Dashboard as csv",
		returnLabels = {},
		returnTypes = {},
		parameterLabels = {"Data-aware Compliance result", "File"},
		userAccessible = true
)
@UIExportPlugin(
		description = "Export Data-Aware replay result file",
		extension = "csv"
)



public class DashboardResultReplayExportPlugin {

	
	
	// Twenty column names, indexed 0 to 19 in the trailing comments. The row-writing block in
	// export must emit fields in exactly this order, or values land under the wrong headers.
	static private String headers = "TRACE:concept:name,"//0
			+ "EVT:ruleMeasure,"//1
			+ "EVT:rulePrimaryKey,"//2
			+ "EVT:originalEventID,"//3
			+ "EVT:derivedTraceID,"//4
			+ "EVT:ruleName,"//5
			+ "EVT:ruleText,"//6
			+ "EVT:derivedEventID,"//7
			+ "EVT:requirementID,"//8
			+ "EVT:ruleType,"//9
			+ "EVT:originalLogID,"//10
			+ "EVT:Analyzing_Attribute,"//11
			+ "EVT:derivedLogID,"//12
			+ "ComplianceCheckingResultID,"//13
			+ "alignmentID,"//14
			+ "moveID,"//15
			+ "violationID,"//16
			+ "compliantValue,"//17
			+ "violated,"//18
 			+ "ruleInstance";
	
	
	
	@PluginVariant(
			requiredParameterLabels = { 0, 1 }
	)
	public void export(
			final UIPluginContext context,
			final DashboardResultReplay replayResult,
			final File file) throws IOException {
		
		// The stream is opened with append set to false, so an existing file is overwritten rather
		// than extended.
		file.createNewFile();
		final FileOutputStream fos = new FileOutputStream(file, false);
		// UTF-8 is set explicitly, so the output encoding does not depend on the platform default.
		OutputStreamWriter osw = new OutputStreamWriter(fos, Charset.forName("UTF-8"));
		BufferedWriter bw = new BufferedWriter(osw);
		
		try {
		//On écrit les headers
		bw.write(headers);bw.newLine();
 		
		// Each alignment contributes alignment.size() rows. Row i comes from the i-th element of
		// its log trace, which is cast to ComplianceExecutionStep.
		for (DashboardAlignment alignment : replayResult.labelStepArray) {
			
			//On boucle sur les moves
			for(int i=0; i<alignment.size(); i++) {
			 	ComplianceExecutionStep logStep = (ComplianceExecutionStep)alignment.getLogTrace().get(i);
  				
				// The first column repeats the alignment's trace name on every row; all other
				// columns come from the step's fields.
				bw.write(csv(alignment.getTraceName()));bw.write(",");
				bw.write(csv(logStep.ruleMeasure));bw.write(",");
				bw.write(csv(logStep.rulePrimaryKey));bw.write(",");
				bw.write(csv(logStep.originalEventID));bw.write(",");
				bw.write(csv(logStep.derivedTraceID));bw.write(",");
				bw.write(csv(logStep.ruleName));bw.write(",");
				bw.write(csv(logStep.ruleText));bw.write(",");
				bw.write(csv(logStep.derivedEventID));bw.write(",");
				bw.write(csv(logStep.requirementID));bw.write(",");
				bw.write(csv(logStep.ruleType));bw.write(",");
				bw.write(csv(logStep.originalLogID));bw.write(",");
				bw.write(csv(logStep.Analyzing_Attribute));bw.write(",");
				bw.write(csv(logStep.derivedLogID));bw.write(",");
				bw.write(csv(logStep.ComplianceCheckingResultID));bw.write(",");
				bw.write(csv(logStep.alignmentID));bw.write(",");
				bw.write(csv(logStep.moveID));bw.write(",");
				bw.write(csv(logStep.violationID));bw.write(",");
				bw.write(csv(logStep.compliantValue));bw.write(",");
				bw.write(csv(logStep.violated));bw.write(",");
				// The last column ends the row with a line break instead of a comma.
				bw.write(csv(logStep.ruleInstance));bw.newLine();
			}
 			
		}
		} finally {
		// Closing the BufferedWriter flushes buffered rows and closes the wrapped writer and file
		// stream.
		bw.close();
		}
	}

	// Wraps a value in double quotes when it contains a comma, a quote, or a line break, and
	// doubles any inner quotes. For example, a,b becomes "a,b" and say "hi" becomes "say ""hi""".
	// Other values, and null, are returned unchanged.
	private static String csv(String s) {
		if (s != null && (s.indexOf(',') >= 0 || s.indexOf('"') >= 0 || s.indexOf('\n') >= 0 || s.indexOf('\r') >= 0)) {
			return "\"" + s.replace("\"", "\"\"") + "\"";
		}
		return s;
	}

}
