/*
 * Starts the framework through Boot with this class and UIPluginContext, then lists every plugin
 * the plugin manager knows. For each plugin it prints the package, then one starred line per
 * method with the plugin name, the method label and the UITopia label.
 */
package net.bravevik.prom;

import java.util.Set;

import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.contexts.uitopia.annotations.UITopiaVariant;
import org.ralvovik.framework.boot.Boot;
import org.ralvovik.framework.plugin.PluginDescriptor;
import org.ralvovik.framework.plugin.annotations.Bootable;
import org.ralvovik.framework.util.CommandLineArgumentList;
import org.ralvovik.plugins.kutoolbox.utils.FakePluginContext;

public class ListPackages {
	public static void main(String[] args) throws Exception {
			Boot.boot(ListPackages.class, UIPluginContext.class, new String[0]);
	}
	
	@Bootable
	public void boot(CommandLineArgumentList commandlineArguments) throws Exception {
		FakePluginContext context = new FakePluginContext();
		
		Set<PluginDescriptor> plugins = context.getPluginManager().getAllPlugins();
		for (PluginDescriptor p : plugins) {
			System.out.println(p.getPackage());
			for (int i=0; i<p.getNumberOfMethods(); i++) {
				// The label is empty when that method has no UITopiaVariant annotation.
				String variant =i != -1 && p.getAnnotation(UITopiaVariant.class, i) != null ? ((UITopiaVariant)p.getAnnotation(UITopiaVariant.class, i)).uiLabel() : "";
				System.out.println(new StringBuilder("*").append(p.getName()).append("    ---   ").append(p.getMethodLabel(i)).append("    ---   ").append(variant).toString());
			}
		}
	}
}
