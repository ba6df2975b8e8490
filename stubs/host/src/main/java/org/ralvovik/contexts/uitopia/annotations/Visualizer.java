// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.contexts.uitopia.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A plug-in (context, object) -> JComponent that shows an object in a window. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface Visualizer {
	String name() default "";
}
