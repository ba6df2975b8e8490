// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.contexts.uitopia.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** An export plug-in (context, object, File) writing files with this extension. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UIExportPlugin {
	String description();

	String extension();
}
