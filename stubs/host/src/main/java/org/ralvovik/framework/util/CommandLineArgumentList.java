// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.util;

import java.util.ArrayList;
import java.util.Arrays;

/** The command-line arguments handed to a @Bootable method. */
public class CommandLineArgumentList extends ArrayList<String> {

	private static final long serialVersionUID = 1L;

	public CommandLineArgumentList(String... args) {
		super(Arrays.asList(args));
	}
}
