// Stands in for the host program that loads these plug-ins (not served by any registry): its part of
// running a plug-in from the command line, with inputs imported from files and results printed, saved,
// exported or shown in a window.
package org.ralvovik.framework.boot;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.deckfour.xes.extension.std.XConceptExtension;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.out.XesXmlSerializer;
import org.ralvovik.contexts.uitopia.annotations.UIExportPlugin;
import org.ralvovik.contexts.uitopia.annotations.UIImportPlugin;
import org.ralvovik.contexts.uitopia.annotations.Visualizer;
import org.ralvovik.contexts.util.HtmlPanel;
import org.ralvovik.framework.abstractplugins.AbstractImportPlugin;
import org.ralvovik.framework.plugin.DefaultPluginContext;
import org.ralvovik.framework.plugin.PluginDescriptor;
import org.ralvovik.framework.plugin.PluginManager;
import org.ralvovik.framework.plugin.ProvidedObjectManager.ProvidedObject;
import org.ralvovik.framework.util.HTMLToString;

/**
 * <pre>
 * PluginRunner --list
 * PluginRunner [--gui] [--export file.ext] "plug-in name" [input file ...]
 * </pre>
 * Exit status: 0 done, 1 error or no result, 2 cancelled.
 */
public class PluginRunner {

	private static int windows;

	public static void main(String[] args) throws Exception {
		boolean gui = false;
		File export = null;
		int a = 0;
		for (; a < args.length && args[a].startsWith("--"); a++) {
			if (args[a].equals("--list")) {
				list();
				return;
			} else if (args[a].equals("--gui")) {
				gui = true;
			} else if (args[a].equals("--export") && a + 1 < args.length) {
				export = new File(args[++a]);
			} else {
				break;
			}
		}
		if (a >= args.length || args[a].startsWith("--")) {
			System.err.println("Usage: PluginRunner --list | [--gui] [--export file.ext] \"plug-in name\" [input file ...]");
			System.exit(1);
		}
		// An import plug-in is handed the files themselves; any other plug-in gets what they import to.
		String name = args[a].trim();
		boolean importing = PluginManager.instance().getAllPlugins().stream().anyMatch(
				d -> d.getName().trim().equals(name) && d.getPluginClass().isAnnotationPresent(UIImportPlugin.class));
		List<Object> inputs = new ArrayList<Object>();
		for (int i = a + 1; i < args.length; i++) {
			Object imported = importing ? new File(args[i]) : importFile(gui, new File(args[i]));
			if (imported == null) {
				System.exit(1);
			}
			inputs.add(imported);
		}
		int status = run(gui, export, name, inputs.toArray());
		if (status != 0 || windows == 0) {
			System.exit(status);
		}
	}

	/**
	 * Runs every plug-in with this name on the inputs (a target File among them for an export plug-in),
	 * through the variant whose parameters take them, and prints, saves, exports (export not null) and
	 * shows (gui) the results. Returns 0 when done, 2 when cancelled, 1 when no plug-in ran or gave a result.
	 */
	public static int run(boolean gui, File export, String name, Object... inputs) throws Exception {
		List<List<Object>> argumentLists = new ArrayList<List<Object>>();
		argumentLists.add(new ArrayList<Object>());
		for (Object input : inputs) {
			// An import that gives several objects may be taken whole or by its first object only.
			List<List<Object>> next = new ArrayList<List<Object>>();
			for (List<Object> list : argumentLists) {
				if (input instanceof Object[] && ((Object[]) input).length > 0) {
					next.add(append(list, (Object[]) input));
					if (((Object[]) input).length > 1) {
						next.add(append(list, ((Object[]) input)[0]));
					}
				} else {
					next.add(append(list, input));
				}
			}
			argumentLists = next;
		}
		int status = 1;
		boolean found = false;
		for (PluginDescriptor d : PluginManager.instance().getAllPlugins()) {
			if (!d.getName().trim().equals(name.trim())) {
				continue;
			}
			found = true;
			List<Integer> variants = new ArrayList<Integer>();
			List<List<Object>> arguments = new ArrayList<List<Object>>();
			int best = 0;
			for (int i = 0; i < d.getNumberOfMethods(); i++) {
				for (List<Object> list : argumentLists) {
					int score = score(d.getParameterTypes(i), list);
					if (score > best) {
						variants.clear();
						arguments.clear();
						best = score;
					}
					if (score == best && score > 0) {
						variants.add(i);
						arguments.add(list);
					}
				}
			}
			if (variants.isEmpty()) {
				System.err.println(d.getPluginClass().getName() + ": no variant takes these inputs");
			}
			for (int v = 0; v < variants.size(); v++) {
				int s = invoke(gui, export, d, variants.get(v), arguments.get(v));
				status = status == 1 ? s : Math.max(status, s);
			}
		}
		if (!found) {
			System.err.println("No plug-in is named \"" + name + "\" (see --list)");
		}
		return status;
	}

	private static List<Object> append(List<Object> list, Object... objects) {
		List<Object> result = new ArrayList<Object>(list);
		result.addAll(Arrays.asList(objects));
		return result;
	}

	/** 0 if the arguments do not fit the parameter types; else 1 plus the number of exact-class matches. */
	private static int score(List<Class<?>> types, List<Object> arguments) {
		if (types.size() != arguments.size()) {
			return 0;
		}
		int score = 1;
		for (int i = 0; i < types.size(); i++) {
			Class<?> type = MethodType.methodType(types.get(i)).wrap().returnType();
			if (!type.isInstance(arguments.get(i))) {
				return 0;
			}
			score += arguments.get(i).getClass() == type ? 1 : 0;
		}
		return score;
	}

	private static Object importFile(boolean gui, File file) throws Exception {
		String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
		for (PluginDescriptor d : PluginManager.instance().getAllPlugins()) {
			UIImportPlugin importer = d.getPluginClass().getAnnotation(UIImportPlugin.class);
			if (importer != null && Arrays.stream(importer.extensions())
					.anyMatch(e -> e.replaceFirst("^\\.", "").equalsIgnoreCase(extension))) {
				DefaultPluginContext context = new DefaultPluginContext(d.getName(), d.getReturnLabels(), gui);
				AbstractImportPlugin plugin = (AbstractImportPlugin) d.getPluginClass().getDeclaredConstructor().newInstance();
				Object result = plugin.importFile(context, file);
				System.out.println("Imported " + file + " through \"" + d.getName() + "\": "
						+ context.getFutureResult(0).getLabel());
				if (result == null) {
					System.err.println("Import of " + file + " failed");
				}
				return result;
			}
		}
		System.err.println("No import plug-in reads ." + extension + " files");
		return null;
	}

	private static int invoke(boolean gui, File export, PluginDescriptor d, int variant, List<Object> arguments)
			throws Exception {
		Method method = d.getMethod(variant);
		System.out.println("== " + d.getName().trim() + " (" + d.getPluginClass().getName() + "." + method.getName() + ")");
		DefaultPluginContext context = new DefaultPluginContext(d.getName().trim(), d.getReturnLabels(), gui);
		Object target = Modifier.isStatic(method.getModifiers()) ? null
				: d.getPluginClass().getDeclaredConstructor().newInstance();
		int provided = context.getProvidedObjectManager().getProvidedObjects().size();
		Object result;
		try {
			result = method.invoke(target, append(List.of(context), arguments.toArray()).toArray());
		} catch (InvocationTargetException e) {
			System.err.println(d.getPluginClass().getName() + " failed:");
			e.getCause().printStackTrace();
			return 1;
		}
		if (context.getFutureResult(0).isCancelled()) {
			System.out.println("cancelled");
			return 2;
		}
		if (result == null && method.getReturnType() != void.class) {
			System.out.println(context.getFutureResult(0).getLabel() + ": no result");
			return 1;
		}
		Object[] results = method.getReturnType() == void.class ? new Object[0]
				: d.getReturnTypes().length > 1 && result instanceof Object[] ? (Object[]) result : new Object[] { result };
		int status = 0;
		for (int r = 0; r < results.length; r++) {
			status = Math.max(status, handle(gui, export, context.getFutureResult(r).getLabel(), results[r]));
		}
		List<ProvidedObject> objects = context.getProvidedObjectManager().getProvidedObjects();
		for (ProvidedObject o : objects.subList(provided, objects.size())) {
			System.out.println("provided: " + o.name + " (" + o.type.getSimpleName() + ")"
					+ (context.getGlobalContext().getResourceManager().getResourceForInstance(o.object).isFavorite() ? ", favorite" : ""));
		}
		System.out.println("done");
		return status;
	}

	private static int handle(boolean gui, File export, String label, Object result) throws Exception {
		if (result instanceof XLog) {
			XLog log = (XLog) result;
			int events = 0;
			for (List<?> trace : log) {
				events += trace.size();
			}
			System.out.println(label + ": log \"" + XConceptExtension.instance().extractName(log) + "\", "
					+ log.size() + " traces, " + events + " events");
			File file = new File(label.replaceAll("[^\\w.-]+", "_") + ".xes");
			try (OutputStream out = new FileOutputStream(file)) {
				new XesXmlSerializer().serialize(log, out);
			}
			System.out.println("saved " + file);
		} else {
			System.out.println(label + ": " + (result instanceof HTMLToString ? ((HTMLToString) result).toHTMLString(false) : result));
		}
		if (result != null && gui) {
			show(label, result);
		}
		return result != null && export != null ? export(gui, export, result) : 0;
	}

	/** Runs the export plug-in for the file's extension whose variant takes (result, File). */
	private static int export(boolean gui, File file, Object result) throws Exception {
		String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
		PluginDescriptor chosen = null;
		int variant = 0, best = 0;
		List<String> others = new ArrayList<String>();
		for (PluginDescriptor d : PluginManager.instance().getAllPlugins()) {
			UIExportPlugin exporter = d.getPluginClass().getAnnotation(UIExportPlugin.class);
			if (exporter == null || !exporter.extension().replaceFirst("^\\.", "").equalsIgnoreCase(extension)) {
				continue;
			}
			for (int i = 0; i < d.getNumberOfMethods(); i++) {
				int score = score(d.getParameterTypes(i), List.of(result, file));
				if (score > best) {
					if (chosen != null) {
						others.add(chosen.getName());
					}
					chosen = d;
					variant = i;
					best = score;
				} else if (score > 0) {
					others.add(d.getName());
				}
			}
		}
		if (chosen == null) {
			System.err.println("No export plug-in writes ." + extension + " files from a " + result.getClass().getSimpleName());
			return 1;
		}
		if (!others.isEmpty()) {
			System.out.println("Exporting through \"" + chosen.getName() + "\"; also fitting: " + others);
		}
		int status = invoke(gui, null, chosen, variant, List.of(result, file));
		if (status == 0) {
			System.out.println("exported " + file);
		}
		return status;
	}

	/** Shows the result through the first visualizer that takes it, in a window. */
	private static void show(final String label, Object result) throws Exception {
		JComponent view = result instanceof JComponent ? (JComponent) result : null;
		for (PluginDescriptor d : PluginManager.instance().getAllPlugins()) {
			for (int i = 0; i < d.getNumberOfMethods() && view == null; i++) {
				if ((d.getPluginClass().isAnnotationPresent(Visualizer.class) || d.getAnnotation(Visualizer.class, i) != null)
						&& score(d.getParameterTypes(i), List.of(result)) > 0) {
					Method method = d.getMethod(i);
					Object target = Modifier.isStatic(method.getModifiers()) ? null
							: d.getPluginClass().getDeclaredConstructor().newInstance();
					DefaultPluginContext context = new DefaultPluginContext(d.getName().trim(), d.getReturnLabels(), true);
					Object[] shown = new Object[1];
					SwingUtilities.invokeAndWait(() -> {
						try {
							shown[0] = method.invoke(target, context, result);
						} catch (Exception e) {
							System.err.println(d.getPluginClass().getName() + " failed: " + e.getCause());
						}
					});
					view = (JComponent) shown[0];
				}
			}
		}
		if (view == null && result instanceof HTMLToString) {
			view = HtmlPanel.visualizeHTML(new DefaultPluginContext(), (HTMLToString) result);
		}
		if (view == null) {
			System.out.println("No visualizer shows a " + result.getClass().getSimpleName());
			return;
		}
		final JComponent component = view;
		windows++;
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame(label);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().add(component);
			frame.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
			frame.setVisible(true);
		});
	}

	private static void list() {
		for (PluginDescriptor d : PluginManager.instance().getAllPlugins()) {
			UIImportPlugin importer = d.getPluginClass().getAnnotation(UIImportPlugin.class);
			UIExportPlugin exporter = d.getPluginClass().getAnnotation(UIExportPlugin.class);
			System.out.println(d.getName().trim() + "   [" + d.getPluginClass().getName() + "]"
					+ (importer != null ? "   import " + Arrays.toString(importer.extensions()) : "")
					+ (exporter != null ? "   export ." + exporter.extension() : ""));
			for (int i = 0; i < d.getNumberOfMethods(); i++) {
				List<String> parameters = new ArrayList<String>();
				for (int p = 0; p < d.getParameterTypes(i).size(); p++) {
					parameters.add(d.getParameterLabels(i)[p] + ": " + d.getParameterTypes(i).get(p).getSimpleName());
				}
				boolean visualizer = d.getPluginClass().isAnnotationPresent(Visualizer.class) || d.getAnnotation(Visualizer.class, i) != null;
				System.out.println("    " + d.getMethodLabel(i) + "(" + String.join(", ", parameters) + ")"
						+ (visualizer ? "   visualizer" : ""));
			}
			if (d.getReturnLabels().length > 0) {
				System.out.println("    -> " + String.join(", ", d.getReturnLabels()));
			}
		}
	}
}
