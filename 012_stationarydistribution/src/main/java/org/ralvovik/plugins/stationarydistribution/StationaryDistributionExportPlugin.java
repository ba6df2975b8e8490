/*
 * Writes a StationaryDistribution as a plain-text table. The first line lists each eigenvalue, and
 * then there is one line per state with that state's entry in every eigenvector. Columns are
 * separated by tabs, and the number of tabs depends on the width of the previous cell.
 */
package org.ralvovik.plugins.stationarydistribution;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.ralvovik.contexts.uitopia.annotations.UIExportPlugin;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;

@Plugin(name = "Probabilistic Transition System to Stationary Distribution", parameterLabels = { "Person", "File" }, returnLabels = {}, returnTypes = {}, userAccessible = true)
@UIExportPlugin(description = "Regular txt file (.txt)", extension = "txt")
public class StationaryDistributionExportPlugin {

	@UITopiaVariant(affiliation = "TU/e", author = "Alex Example", email = "a.example@student.example", uiLabel = "Use Plugin Name")
	@PluginVariant(requiredParameterLabels = { 0, 1 })
	public void export(PluginContext context, StationaryDistribution result, File file) throws IOException {
		FileWriter fw = new FileWriter(file);
		PrintWriter out = new PrintWriter(fw);

		// Values print with at most two fractional digits, rounded half up, so 0.125 becomes
		// "0.13".
		DecimalFormat df = new DecimalFormat("##.##");
		df.setRoundingMode(RoundingMode.HALF_UP);

		String previousNumber = "";
		for (Eigenvector eigenvector : result.getEigenvectors()) {
			// Tabs are counted from the previous cell's width: an empty cell gives three (k = 0,
			// 4, 8), "0.5" three (3, 7, 11), "12.34" two (5, 9).
			for (int k = previousNumber.length(); k < 3 * 4; k += 4) {
				out.print("\t");
			}
			// A zero imaginary part is omitted; "+" is added only for positive ones because the
			// formatter already writes "-", giving "1+0.5i" or "1-0.5i".
			previousNumber = df.format(eigenvector.getEigenvalueReal()) + (eigenvector.getEigenvalueImaginary() == 0 ? "" : (eigenvector.getEigenvalueImaginary() > 0 ? "+" : "")
					+ df.format(eigenvector.getEigenvalueImaginary()) + "i");
			out.print(previousNumber);
		}
		out.println();

		for (int i = 0; i < result.getStates().length; i++) {
			out.print(result.getStates()[i]);
			previousNumber = "";
			for (Eigenvector eigenvector : result.getEigenvectors()) {
				for (int k = previousNumber.length(); k < 3 * 4; k += 4) {
					out.print("\t");
				}
				// Row i reads component i of each eigenvector, so vectors must follow the order of
				// getStates().
				previousNumber = df.format(eigenvector.getVector()[i]);
				out.print(previousNumber);
			}
			out.println();
		}

		out.close();
		// PrintWriter swallows write failures, so its error flag is checked after close and
		// rethrown as an IOException.
		if (out.checkError()) {
			throw new IOException("Error writing " + file);
		}
	}

}
