// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.plugin;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.ralvovik.framework.plugin.annotations.Plugin;
import org.ralvovik.framework.plugin.annotations.PluginVariant;

/**
 * The host's plug-in index: scans the class path once for the project's classes (org/ralvovik and
 * net/bravevik), keeps every class that loads, and indexes those carrying @Plugin.
 */
public class PluginManager {

	private static final String[] SCANNED = { "org/ralvovik/", "net/bravevik/" };
	private static PluginManager instance;

	private final List<Class<?>> classes = new ArrayList<Class<?>>();
	private final List<PluginDescriptor> plugins = new ArrayList<PluginDescriptor>();

	public static synchronized PluginManager instance() {
		if (instance == null) {
			instance = new PluginManager();
			instance.scan();
		}
		return instance;
	}

	public Set<PluginDescriptor> getAllPlugins() {
		return new LinkedHashSet<PluginDescriptor>(plugins);
	}

	public Set<Class<?>> getKnownClassesAnnotatedWith(Class<? extends Annotation> annotation) {
		Set<Class<?>> result = new LinkedHashSet<Class<?>>();
		for (Class<?> c : classes) {
			if (c.isAnnotationPresent(annotation)) {
				result.add(c);
			}
		}
		return result;
	}

	private void scan() {
		Set<String> names = new TreeSet<String>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File file = new File(entry);
			try {
				if (file.isDirectory()) {
					try (Stream<Path> paths = Files.walk(file.toPath())) {
						paths.forEach(p -> addName(names, file.toPath().relativize(p).toString().replace(File.separatorChar, '/')));
					}
				} else if (file.isFile()) {
					try (JarFile jar = new JarFile(file)) {
						for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
							addName(names, e.nextElement().getName());
						}
					}
				}
			} catch (IOException e) {
				System.err.println("Cannot read class path entry " + entry + ": " + e);
			}
		}
		ClassLoader loader = PluginManager.class.getClassLoader();
		for (String name : names) {
			try {
				Class<?> c = Class.forName(name, false, loader);
				index(c, c.getMethods());
				classes.add(c);
			} catch (Throwable e) {
				// A class that does not load or link is not offered, as in the host.
			}
		}
		plugins.sort(Comparator.comparing(PluginDescriptor::getName).thenComparing(d -> d.getPluginClass().getName()));
	}

	private static void addName(Set<String> names, String path) {
		if (path.endsWith(".class") && (path.startsWith(SCANNED[0]) || path.startsWith(SCANNED[1]))) {
			names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
		}
	}

	private void index(Class<?> c, Method[] methods) {
		Plugin plugin = c.getAnnotation(Plugin.class);
		if (plugin != null) {
			List<Method> variants = new ArrayList<Method>();
			for (Method m : methods) {
				PluginVariant v = m.getAnnotation(PluginVariant.class);
				if (v != null && fits(m, v.requiredParameterLabels().length)) {
					variants.add(m);
				}
			}
			variants.sort(Comparator.comparing(Method::getName).thenComparing(m -> Arrays.toString(m.getParameterTypes())));
			plugins.add(new Descriptor(plugin, c, variants));
		}
		for (Method m : c.getDeclaredMethods()) {
			Plugin p = m.getAnnotation(Plugin.class);
			if (p != null && fits(m, p.parameterLabels().length)) {
				plugins.add(new Descriptor(p, c, Collections.singletonList(m)));
			}
		}
	}

	/** A plug-in method takes the context and then one argument per input. */
	private static boolean fits(Method m, int inputs) {
		Class<?>[] types = m.getParameterTypes();
		if (types.length == inputs + 1 && PluginContext.class.isAssignableFrom(types[0])) {
			return true;
		}
		System.err.println("Skipping plug-in method " + m + ": it does not take a context and " + inputs + " input(s)");
		return false;
	}

	private static class Descriptor implements PluginDescriptor {
		private final Plugin plugin;
		private final Class<?> pluginClass;
		private final List<Method> methods;

		Descriptor(Plugin plugin, Class<?> pluginClass, List<Method> methods) {
			this.plugin = plugin;
			this.pluginClass = pluginClass;
			this.methods = methods;
		}

		public String getName() {
			return plugin.name();
		}

		public String getPackage() {
			return pluginClass.getPackageName();
		}

		public Class<?> getPluginClass() {
			return pluginClass;
		}

		public int getNumberOfMethods() {
			return methods.size();
		}

		public String getMethodLabel(int methodIndex) {
			PluginVariant v = getAnnotation(PluginVariant.class, methodIndex);
			return v != null && !v.variantLabel().isEmpty() ? v.variantLabel() : methods.get(methodIndex).getName();
		}

		public Method getMethod(int methodIndex) {
			return methods.get(methodIndex);
		}

		public <T extends Annotation> T getAnnotation(Class<T> annotationClass, int methodIndex) {
			return methods.get(methodIndex).getAnnotation(annotationClass);
		}

		public String[] getParameterLabels(int methodIndex) {
			PluginVariant v = getAnnotation(PluginVariant.class, methodIndex);
			if (v == null) {
				return plugin.parameterLabels();
			}
			String[] labels = new String[v.requiredParameterLabels().length];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = plugin.parameterLabels()[v.requiredParameterLabels()[i]];
			}
			return labels;
		}

		public List<Class<?>> getParameterTypes(int methodIndex) {
			List<Class<?>> types = Arrays.asList(methods.get(methodIndex).getParameterTypes());
			return types.subList(1, types.size());
		}

		public String[] getReturnLabels() {
			return plugin.returnLabels();
		}

		public Class<?>[] getReturnTypes() {
			return plugin.returnTypes();
		}
	}
}
