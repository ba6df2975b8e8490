package org.ralvovik.plugins.declareminer.visualizing;

import java.util.List;

/**
 * Reads the template languages from a source.
 */
public interface TemplateBroker {

	List<Language> readLanguages();
}
