/*
 * Runs ListPackages.main with standard output captured and checks that the nested Listed plug-in
 * is found on the class path. It must be printed under its package name with one line per variant,
 * each holding a star, the plug-in name, the variant label and the menu label of the UITopia
 * annotation.
 */
package net.bravevik.prom;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;

public class ListPackagesTest {

	/** A plug-in on the test class path, for the host's scan to find. */
	@Plugin(name = "Listed Plugin", parameterLabels = {}, returnLabels = { "Text" }, returnTypes = { String.class })
	public static class Listed {
		// Only this variant carries the UITopia annotation, so only its line ends with a menu
		// label; the line of variant b ends right after the last separator.
		@UITopiaVariant(affiliation = UITopiaVariant.EHV, author = "", email = "", uiLabel = "Listed in menu")
		@PluginVariant(requiredParameterLabels = {}, variantLabel = "with label")
		public String a(PluginContext context) {
			return "a";
		}

		@PluginVariant(requiredParameterLabels = {}, variantLabel = "without label")
		public String b(PluginContext context) {
			return "b";
		}
	}

	@Test
	public void listsEveryVariantOfThePluginsOnTheClassPath() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			ListPackages.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		// The expected block uses the platform line separator so it matches on any system, and
		// contains() lets other plug-ins on the class path be printed too.
		String nl = System.lineSeparator();
		assertTrue(printed.toString(), printed.toString().contains("net.bravevik.prom" + nl
				+ "*Listed Plugin    ---   with label    ---   Listed in menu" + nl
				+ "*Listed Plugin    ---   without label    ---   " + nl));
	}
}
