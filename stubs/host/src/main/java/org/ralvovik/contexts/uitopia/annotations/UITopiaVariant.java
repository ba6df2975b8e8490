// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.contexts.uitopia.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Author data and menu label of a variant offered in the user interface. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface UITopiaVariant {
	String EHV = "EHV";

	String affiliation();

	String author();

	String email();

	String uiLabel() default "";

	String website() default "";
}
