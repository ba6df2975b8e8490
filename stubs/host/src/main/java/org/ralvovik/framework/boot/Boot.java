// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.boot;

import java.lang.reflect.Method;

import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.PluginManager;
import org.ralvovik.framework.plugin.annotations.Bootable;
import org.ralvovik.framework.util.CommandLineArgumentList;

/** Starts the host: fills the plug-in index, then runs the boot class's @Bootable methods. */
public class Boot {

	/** The context class is accepted for the callers' sake: one context class serves every plug-in. */
	public static void boot(Class<?> bootClass, Class<? extends PluginContext> contextClass, String... args)
			throws Exception {
		PluginManager.instance();
		Object booted = bootClass.getDeclaredConstructor().newInstance();
		for (Method m : bootClass.getMethods()) {
			if (m.isAnnotationPresent(Bootable.class)) {
				m.invoke(booted, new CommandLineArgumentList(args));
			}
		}
	}
}
