/*
 * Checks that BuildDependencyGraph.main, given a source root, prints the dependency edges between
 * the packages found there and renders a Packages.jpg through Graphviz dot. Source files are
 * written into a temporary folder, standard output is captured, and the test is skipped when dot
 * cannot be started.
 */
package net.bravevik.prom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuildDependencyGraphTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void write(String path, String text) throws Exception {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	@Test
	public void scansTheGivenRootAndRendersThroughDot() throws Exception {
		boolean dot;
		try {
			// A zero exit of "dot -V" counts as dot being installed; any exception while starting
			// it sets the flag to false.
			dot = new ProcessBuilder("dot", "-V").start().waitFor() == 0;
		} catch (Exception e) {
			dot = false;
		}
		assumeTrue("Graphviz dot is not installed", dot);
		// The expected output holds only the c.d -> a.b edge, so the java.util import, the
		// framework import and the file under .svn must add no edge.
		write("src/a/b/X.java", "package a.b;\n\nimport java.util.List;\n\npublic class X {}\n");
		write("src/c/d/Y.java", "package c.d;\n\nimport a.b.X;\nimport org.ralvovik.framework.util.Pair;\n\npublic class Y {}\n");
		write("src/old/.svn/Z.java", "package old;\n\nimport c.d.Y;\n");
		// The image goes to the working directory, so a leftover one is removed first and the
		// length check proves this run wrote it.
		File jpg = new File("Packages.jpg");
		jpg.delete();

		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			BuildDependencyGraph.main(new String[] { new File(tmp.getRoot(), "src").getPath() });
		} finally {
			// Restoring in finally keeps a failing main from leaving standard output redirected.
			System.setOut(stdout);
		}
		try {
			assertEquals("c.d -> a.b;", printed.toString().trim());
			assertTrue(jpg.length() > 0);
		} finally {
			jpg.delete();
		}
	}
}
