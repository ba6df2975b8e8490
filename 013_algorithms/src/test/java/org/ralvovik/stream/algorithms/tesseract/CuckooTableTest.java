/*
 * Checks the per-case elapsed-time table: a case's first activity returns null, and each later one
 * returns the ms since every earlier activity of that case. Here B at 4000 gives A 3000, and A
 * again at 6000 gives A 5000 (from the first A at 1000) and B 2000. Deleting the case makes its
 * next activity start afresh. user.home points at a temporary folder during each test.
 */
package org.ralvovik.stream.algorithms.tesseract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CuckooTableTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();
	private String userHome;

	@Before
	public void redirectHome() {
		// Keeps the real home so the @After method can put it back for later tests.
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getRoot().getPath());
	}

	@After
	public void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	@Test
	public void knownCaseGivesElapsedTimeSinceEachEarlierActivity() {
		CuckooTable table = new CuckooTable(500, 10);
		assertNull(table.add("c", "A", 1000L));
		assertEquals(Map.of("A", 3000.0), table.add("c", "B", 4000L));
		assertEquals(Map.of("A", 5000.0, "B", 2000.0), table.add("c", "A", 6000L));
		table.delete("c");
		assertNull(table.add("c", "C", 7000L));
	}

	@Test
	public void idWhoseHashCodeIsMinimalIsStored() {
		String id = "polygenelubricants";
		// This guards that the chosen id really has the hash Integer.MIN_VALUE, whose Math.abs is
		// still negative.
		assertEquals(Integer.MIN_VALUE, id.hashCode());
		CuckooTable table = new CuckooTable(500, 10);
		assertNull(table.add(id, "A", 0L));
		assertEquals(Map.of("A", 10.0), table.add(id, "B", 10L));
	}
}
