package net.bravevik.prom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNProperties;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

public class DownloadPackages {


/**
 * Downloads the jar files of every package directory in the repository,
 * together with the jar files in each package's lib directory.
 */

	public static void main(String[] args) {		
		// The repository URL and the target folder may be given as arguments.
		String url = args.length > 0 ? args[0] : "https://svn.win.tue.nl/repos/prom/Releases/Packages/";
		String save = args.length > 1 ? args[1] : "lib-plugins/";
		save = save.endsWith("/") ? save : save + "/";
		/*
		 * Setting up the library for working with the same types of the
		 * repository locations.
		 */
		setupLibrary();
	    /*
	     * representation of the repository location
	     */
	    SVNRepository repository = null;
	    /*
	     * After the repository location url has been specified the respective
	     * SVNRepository instance is created as shown below.
	     */
	    try {
            repository = SVNRepositoryFactory.create(SVNURL.parseURIEncoded(url));
	    } catch (SVNException svne) {
	        System.err.println("error while creating an SVNRepository for the location '" + url + "': " + svne.getMessage());
	        System.exit(1);
	    }
	    /*
	     * Obtain repository root directory
	     */
	    try {
	    	List<SVNDirEntry> dirList = new ArrayList<SVNDirEntry>();
	    	// Revision -1 asks for the latest revision.
	    	repository.getDir("", -1, false, dirList);
	    	for (SVNDirEntry packageDir : dirList) {
	    		// Entries with blank names are skipped so no folder is created directly under the
	    		// save root.
	    		if (packageDir.getName().trim().equals("")) {
	    			continue;
	    		}
	    		System.out.println(packageDir.getName());
	    		// A failure in one package is swallowed so the remaining packages still download.
	    		try {
	    			List<SVNDirEntry> packagedirList = new ArrayList<SVNDirEntry>();
		    		repository.getDir(packageDir.getName() + "/", -1, false, packagedirList);
		    		new File(save + packageDir.getName()).mkdirs();
		    		for (SVNDirEntry jarEntry : packagedirList) {
		    			// Only .jar files are fetched, matched in any case.
		    			if (!jarEntry.getName().toLowerCase().endsWith(".jar")) {
		    				continue;
		    			}
		    			System.out.println(" * " + jarEntry.getName());
		    			try {
		    				try (FileOutputStream out = new FileOutputStream(new File(save + packageDir.getName() + "/" +jarEntry.getName()))) {
		    					repository.getFile(packageDir.getName() + "/" + jarEntry.getName(), -1, new SVNProperties(), out);
		    				}
		    			} catch (IOException e) {
		    				System.err.println("error while saving '" + jarEntry.getName() + "': " + e.getMessage());
		    			} 
		    		}
		    	} catch (SVNException e) {
		    	}
	    		// Kept separate from the block above so that a package without a lib folder still
	    		// keeps its own jars.
	    		try {
				    List<SVNDirEntry> packagelibdirList = new ArrayList<SVNDirEntry>();
				    repository.getDir(packageDir.getName() + "/lib/", -1, false, packagelibdirList);
					// The local lib folder is created only if the remote lib listing succeeded.
					new File(save + packageDir.getName() + "/lib").mkdirs();
				    for (SVNDirEntry jarEntry : packagelibdirList) {
					    if (!jarEntry.getName().toLowerCase().endsWith(".jar")) {
						    continue;
						}
				    	System.out.println(" - " + jarEntry.getName());
						try {
							try (FileOutputStream out = new FileOutputStream(new File(save + packageDir.getName() + "/lib/" +jarEntry.getName()))) {
								repository.getFile(packageDir.getName() + "/lib/" + jarEntry.getName(), -1, new SVNProperties(), out);
							}
						} catch (IOException e) {
							System.err.println("error while saving '" + jarEntry.getName() + "': " + e.getMessage());
						} 
					}
	    		} catch (SVNException e) {
		    	}
	    	}
	    } catch (SVNException svne) {
	        System.err.println("error while fetching the file contents and properties: " + svne.getMessage());
	        System.exit(1);
	    }
	}

	/*
	 * Initializes the library to work with a repository via 
	 *
	 * different protocols.
	 */
	private static void setupLibrary() {
	    /*
	     * For using over http:// and https://
		 */
		DAVRepositoryFactory.setup();
	    /*
		 * For using over svn:// and svn+xxx://
		 */
		SVNRepositoryFactoryImpl.setup();
		/*
		 * For using over file:///
	     */
		FSRepositoryFactory.setup();
		}
}
