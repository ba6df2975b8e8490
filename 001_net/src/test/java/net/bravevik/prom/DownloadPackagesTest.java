/*
 * Imports a tree of package folders into a local Subversion repository with SVNKit, runs
 * DownloadPackages.main on the repository URL and a save folder, and checks which files arrive
 * there. The expectation is that only jar files, matched in any letter case, are copied, whether
 * they sit in a package folder or in its lib folder. Relative paths and contents must be kept.
 */
package net.bravevik.prom;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;

public class DownloadPackagesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void write(File root, String path, String text) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	@Test
	public void copiesOnlyTheJarsOfEachPackageAndItsLib() throws Exception {
		File src = tmp.newFolder("src");
		write(src, "PkgA/PkgA.jar", "a");
		write(src, "PkgA/readme.txt", "r");
		write(src, "PkgA/lib/dep.JAR", "d");
		write(src, "PkgB/PkgB.jar", "b");
		write(src, "PkgB/lib/other.jar", "o");
		// top.jar lies outside any package folder and readme.txt is no jar, so neither may be
		// copied.
		write(src, "top.jar", "t");
		// The repository is created in its own temporary folder, and the import puts the source
		// tree under its Packages path.
		SVNURL url = SVNRepositoryFactory.createLocalRepository(tmp.newFolder("repo"), true, false).appendPath("Packages", false);
		SVNClientManager.newInstance().getCommitClient().doImport(src, url, "packages", null, false, false, SVNDepth.INFINITY);

		File save = new File(tmp.getRoot(), "lib-plugins");
		DownloadPackages.main(new String[] { url.toString(), save.getPath() });

		Set<String> copied;
		try (Stream<Path> files = Files.walk(save.toPath())) {
			// Paths are made relative to the save folder and turned to '/' separators so the
			// expected string holds on Windows as well; the TreeSet sorts them.
			copied = files.filter(Files::isRegularFile).map(p -> save.toPath().relativize(p).toString().replace('\\', '/'))
					.collect(Collectors.toCollection(TreeSet::new));
		}
		assertEquals("[PkgA/PkgA.jar, PkgA/lib/dep.JAR, PkgB/PkgB.jar, PkgB/lib/other.jar]", copied.toString());
		// Comparing the content proves the file was copied, not only created.
		assertEquals("d", new String(Files.readAllBytes(new File(save, "PkgA/lib/dep.JAR").toPath())));
	}
}
