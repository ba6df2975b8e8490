/*
 * Builds a package dependency graph from a Java source tree and renders it with Graphviz.
 * scanNodes walks the folders and, for each .java file, uses getPackage and getImports to fill one
 * shared map from each package to the packages it imports. main then streams a digraph of those
 * edges into a "dot" process, skipping every edge where either end starts with a prefix in
 * ignores. getTypes reads class and interface names the same line-based way but is not part of
 * that path.
 */
package net.bravevik.prom;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BuildDependencyGraph {
	
	/**
	 * Prefixes are matched with startsWith, so "java." drops java.util and java.io but not javax,
	 * which has its own entry.
	 */
	public static String[] ignores = new String[] {
		"java.",
		"javax.",
		"org.deckfour",
		"org.ralvovik.models.",
		"org.ralvovik.contexts.",
		"org.ralvovik.framework.",
		"easyjcckit",
		"au.com",
		"att.grappa",
		"weka",
		"org.tmatesoft",
		"com.fluxicon",
		"com.jgraph",
		"org.xml",
		"info."
	};
	
	public static void main(String[] args) throws IOException, InterruptedException {
		
		Map<String, Set<String>> dependencies = new HashMap<String, Set<String>>();
		// The scan root is the first argument, or the working directory if none is given.
		File root = new File(args.length > 0 ? args[0] : ".");
		scanNodes(root, root, dependencies);
		
		// Needs dot on the PATH; the image is written to Packages.jpg in the working directory.
		ProcessBuilder builder = new ProcessBuilder("dot", "-Tjpg", "-oPackages.jpg");
		Process p = builder.start();
		OutputStream out = p.getOutputStream();
		
		out.write(("digraph G{\n").getBytes());
		for (Map.Entry<String, Set<String>> entry : dependencies.entrySet()) {
			// The label lets a matching ignore prefix skip straight to the next dependency instead
			// of just leaving the inner loop.
			dependencyloop: for (String dependency : entry.getValue()) {
				for (String ignore : ignores) {
					if (dependency.startsWith(ignore) || entry.getKey().startsWith(ignore))
						continue dependencyloop;
				}
				// Names are quoted because they contain dots; edges point from the imported
				// package to the importer, while the console line below prints the opposite
				// direction.
				out.write(new StringBuilder("\"").append(dependency).append("\"").append(" -> ").append("\"").append(entry.getKey()).append("\"").append(";\n").toString().getBytes());
				System.out.println(new StringBuilder(entry.getKey()).append(" -> ").append(dependency).append(";").toString());		
			}
		}
		out.write(("}\n").getBytes());
		
		// Closing stdin ends dot's input so it can render; waitFor keeps the program alive until
		// the image is written.
		out.close();
		p.waitFor();
	}
	
	public static Set<String> scanNodes(File root, File folder, Map<String, Set<String>> dependencies) throws IOException {
		Set<String> nodes = new HashSet<String>();
		
		for (File f : folder.listFiles()) {
			String n = f.getName().toLowerCase();
			// Skips Subversion metadata folders and files.
			if (!n.endsWith(".svn")) {
				if (f.isDirectory()) {
					scanNodes(root, f, dependencies);
				}
				if (!f.isDirectory() && n.endsWith(".java")) {
					
					String packageName = getPackage(f);
					Set<String> imports = getImports(f, true);
					
					// Files of the same package merge their imports into one set, so repeats
					// collapse.
					if (!dependencies.containsKey(packageName)) {
						dependencies.put(packageName, new HashSet<String>());
					}
					dependencies.get(packageName).addAll(imports);
					
					nodes.add(packageName);
				}
			}
		}
		
		return nodes;
	}
	
	public static String getPackage(File file) throws IOException {
		BufferedReader input = new BufferedReader(new FileReader(file));
		String line = null;
		String prefix = "";
		
		while (( line = input.readLine()) != null){
			line = line.trim();
			if (line.startsWith("package")) {
				// Expects "package a.b;", giving "a.b"; the last matching line wins, and a file
				// with none yields "".
				prefix = line.substring(8, line.length() - 1);
			}
		}
		
		input.close();
		
		return prefix;
	}
	
	public static Set<String> getTypes(File file) throws IOException {
		String[] types = { " class ", " interface ", " @interface " };
		Set<String> typeSet = new HashSet<String>();
		
		BufferedReader input = new BufferedReader(new FileReader(file));
		String line = null;
		String prefix = "";
		
		while (( line = input.readLine()) != null){
			line = line.trim();
			if (line.startsWith("package")) {
				prefix = new StringBuilder(line.substring(8, line.length() - 1)).append(".").toString();
			}
			else {
				for (String type : types) {
					if (line.contains(type)) {
						String classLine = line.substring(line.indexOf(type) + type.length());
						// If either the space or the brace is missing, indexOf gives -1, the
						// minimum is -1, and the whole remainder is kept; "Foo extends Bar {"
						// gives "Foo".
						int i = Math.min(classLine.indexOf(" "), classLine.indexOf("{"));
						if (i > 0) {
							classLine = classLine.substring(0, i);
						}
						
						typeSet.add(new StringBuilder(prefix).append(classLine).toString());
					}
				}
			}
		}
		
		input.close();
		
		return typeSet;
	}
	
	public static Set<String> getImports(File file, boolean cutOffClassname) throws IOException {
		BufferedReader input = new BufferedReader(new FileReader(file));
		String line = null;
		
		Set<String> dependsOn = new HashSet<String>();
		
		while (( line = input.readLine()) != null){
			line = line.trim();
			if (line.startsWith("import ")) {
				// Strips "import " and the semicolon: "import a.b.C;" gives "a.b.C", and cutting
				// at the last dot gives "a.b"; "a.b.*" also gives "a.b".
				String imported = line.substring(7, line.length() - 1);
				if (cutOffClassname) {
					imported = imported.substring(0, imported.lastIndexOf("."));
				}
				dependsOn.add(imported);
			}
		}
		
		input.close();
		
		return dependsOn;
	}
}
