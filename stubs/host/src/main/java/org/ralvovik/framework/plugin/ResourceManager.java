// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.plugin;

import java.util.IdentityHashMap;
import java.util.Map;

/** The host's view of workspace objects, looked up by identity. */
public class ResourceManager {

	public static class Resource {
		private boolean favorite;

		public void setFavorite(boolean favorite) {
			this.favorite = favorite;
		}

		public boolean isFavorite() {
			return favorite;
		}
	}

	private final Map<Object, Resource> resources = new IdentityHashMap<Object, Resource>();

	/** The resource of this object, created on first request. */
	public synchronized Resource getResourceForInstance(Object instance) {
		Resource resource = resources.get(instance);
		if (resource == null) {
			resource = new Resource();
			resources.put(instance, resource);
		}
		return resource;
	}
}
