/*
 * Runtime-retained marker annotation for classes, inherited by subclasses, so reflection on a
 * subclass also reports it.
 */
package org.ralvovik.plugins.properties.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
@Inherited
public @interface EnvironmentPerspective {

}
