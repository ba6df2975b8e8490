// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.plugin;

/** The progress of a running plug-in. */
public interface Progress {

	void setMinimum(int value);

	void setMaximum(int value);

	int getMaximum();

	void setValue(int value);

	void inc();

	void setCaption(String caption);

	void setIndeterminate(boolean indeterminate);
}
