package org.ralvovik.plugins.kutoolbox.utils;

import org.ralvovik.framework.plugin.DefaultPluginContext;

/**
 * A plug-in context for programs that run outside the host's user interface; it reaches the
 * host's plug-in index through {@link #getPluginManager()}.
 */
public class FakePluginContext extends DefaultPluginContext {
}
