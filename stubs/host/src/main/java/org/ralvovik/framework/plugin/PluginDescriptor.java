// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.plugin;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

/** One indexed plug-in: a class-level @Plugin with its variants, or a method-level @Plugin. */
public interface PluginDescriptor {

	String getName();

	/** The Java package of the plug-in class. */
	String getPackage();

	Class<?> getPluginClass();

	int getNumberOfMethods();

	/** The variant label, or the method name when it has none. */
	String getMethodLabel(int methodIndex);

	Method getMethod(int methodIndex);

	<T extends Annotation> T getAnnotation(Class<T> annotationClass, int methodIndex);

	/** The labels of the inputs method i takes after the context. */
	String[] getParameterLabels(int methodIndex);

	/** The types of the inputs method i takes after the context. */
	List<Class<?>> getParameterTypes(int methodIndex);

	String[] getReturnLabels();

	Class<?>[] getReturnTypes();
}
