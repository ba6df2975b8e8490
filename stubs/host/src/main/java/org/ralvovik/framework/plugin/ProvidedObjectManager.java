// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.plugin;

import java.util.ArrayList;
import java.util.List;

/** The host's workspace: the objects plug-ins hand to the user, in the order they came. */
public class ProvidedObjectManager {

	public static class ProvidedObject {
		public final String name;
		public final Object object;
		public final Class<?> type;

		ProvidedObject(String name, Object object, Class<?> type) {
			this.name = name;
			this.object = object;
			this.type = type;
		}
	}

	private final List<ProvidedObject> objects = new ArrayList<ProvidedObject>();

	public synchronized <T> Object createProvidedObject(String name, T object, Class<? super T> type,
			PluginContext context) {
		ProvidedObject provided = new ProvidedObject(name, object, type);
		objects.add(provided);
		return provided;
	}

	public synchronized List<ProvidedObject> getProvidedObjects() {
		return new ArrayList<ProvidedObject>(objects);
	}
}
