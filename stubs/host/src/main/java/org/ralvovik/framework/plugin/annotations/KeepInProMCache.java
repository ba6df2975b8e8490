// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.plugin.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Keeps the class in the host's class index, so that annotation look-ups find it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface KeepInProMCache {
}
