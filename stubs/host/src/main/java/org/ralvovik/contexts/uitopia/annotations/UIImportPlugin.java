// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.contexts.uitopia.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** An import plug-in for files with these extensions (a leading dot is ignored). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UIImportPlugin {
	String description();

	String[] extensions();
}
