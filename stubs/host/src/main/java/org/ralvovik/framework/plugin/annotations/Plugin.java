// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.plugin.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class (with @PluginVariant methods) or a single method as a plug-in the host indexes. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface Plugin {
	String name();

	String[] parameterLabels();

	String[] returnLabels();

	Class<?>[] returnTypes();

	boolean userAccessible() default true;

	String help() default "";
}
