// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.abstractplugins;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.ralvovik.contexts.uitopia.annotations.UIImportPlugin;
import org.ralvovik.framework.plugin.PluginContext;
import org.ralvovik.framework.plugin.annotations.PluginVariant;

/** Base of the import plug-ins: the host opens the chosen file and hands its stream to the subclass. */
public abstract class AbstractImportPlugin {

	/** The filter for the file dialog, from the class's @UIImportPlugin extensions. */
	protected FileFilter getFileFilter() {
		UIImportPlugin annotation = getClass().getAnnotation(UIImportPlugin.class);
		if (annotation == null || annotation.extensions().length == 0) {
			return null;
		}
		String[] extensions = new String[annotation.extensions().length];
		for (int i = 0; i < extensions.length; i++) {
			extensions[i] = annotation.extensions()[i].replaceFirst("^\\.", "");
		}
		return new FileNameExtensionFilter(annotation.description(), extensions);
	}

	protected abstract Object importFromStream(PluginContext context, InputStream input, String filename,
			long fileSizeInBytes) throws Exception;

	/** The variant the host calls with the file the user chose. */
	@PluginVariant(requiredParameterLabels = { 0 })
	public Object importFile(PluginContext context, File file) throws Exception {
		try (InputStream input = new FileInputStream(file)) {
			return importFromStream(context, input, file.getName(), file.length());
		}
	}
}
