// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.plugin.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One way to call a class-level plug-in: the method takes the context, then one argument per index
 * into the class's parameterLabels, in this order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PluginVariant {
	int[] requiredParameterLabels();

	String variantLabel() default "";
}
