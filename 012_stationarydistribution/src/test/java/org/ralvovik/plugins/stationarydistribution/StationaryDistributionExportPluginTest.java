/*
 * Checks the text layout the export plug-in writes for two states and eigenvalues 1 and a complex
 * pair.
 */
package org.ralvovik.plugins.stationarydistribution;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ralvovik.framework.plugin.DefaultPluginContext;

public class StationaryDistributionExportPluginTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The default locale at construction, put back after each test because the test switches to US
	 * so numbers print with a decimal point.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void writesEigenvalueHeaderAndOneTabPaddedRowPerState() throws Exception {
		Locale.setDefault(Locale.US);
		StationaryDistribution distribution = new StationaryDistribution(new String[] { "s0", "s1" },
				new Eigenvector[] { new Eigenvector(1, 0, new double[] { 0.25, 0.75 }),
						new Eigenvector(-0.5, 0.866, new double[] { 1.256, -12.5 }),
						new Eigenvector(-0.5, -0.866, new double[] { 0.1, 2 }) });
		File file = folder.newFile("out.txt");

		new StationaryDistributionExportPlugin().export(new DefaultPluginContext(), distribution, file);

		String nl = System.lineSeparator();
		// Values are rounded to two decimals (1.256 to 1.26, 0.866 to 0.87) and whole numbers lose
		// their decimals (1, 2); tabs pad the columns.
		assertEquals("\t\t\t1\t\t\t-0.5+0.87i\t-0.5-0.87i" + nl
				+ "s0\t\t\t0.25\t\t1.26\t\t0.1" + nl
				+ "s1\t\t\t0.75\t\t-12.5\t\t2" + nl, Files.readString(file.toPath()));
	}
}
