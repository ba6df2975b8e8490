// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.plugin;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.deckfour.uitopia.api.event.TaskListener.InteractionResult;
import org.ralvovik.contexts.uitopia.UIPluginContext;
import org.ralvovik.framework.connections.Connection;
import org.ralvovik.framework.connections.ConnectionManager;

/**
 * The one context class of the host, serving plug-ins that ask for a PluginContext and those that ask
 * for a UIPluginContext. Without a window, configuration dialogs are answered with CONTINUE unseen.
 */
public class DefaultPluginContext implements UIPluginContext {

	private static final ProvidedObjectManager PROVIDED_OBJECTS = new ProvidedObjectManager();
	private static final ConnectionManager CONNECTIONS = new ConnectionManager();
	private static final GlobalContext GLOBAL = new GlobalContext();

	private final String pluginName;
	private final String[] returnLabels;
	private final boolean window;
	private final Map<Integer, PluginFuture> futures = new HashMap<Integer, PluginFuture>();
	private final List<String> logLines = new ArrayList<String>();
	private final Progress progress = new ConsoleProgress();

	public DefaultPluginContext() {
		this("", new String[0], false);
	}

	/** A context for one run of the named plug-in; with window, dialogs are shown to the user. */
	public DefaultPluginContext(String pluginName, String[] returnLabels, boolean window) {
		this.pluginName = pluginName;
		this.returnLabels = returnLabels;
		this.window = window && !GraphicsEnvironment.isHeadless();
	}

	public Progress getProgress() {
		return progress;
	}

	public void log(String message) {
		synchronized (logLines) {
			logLines.add(message);
		}
		System.out.println("[" + pluginName + "] " + message);
	}

	public List<String> getLogLines() {
		synchronized (logLines) {
			return new ArrayList<String>(logLines);
		}
	}

	public synchronized PluginFuture getFutureResult(int i) {
		PluginFuture future = futures.get(i);
		if (future == null) {
			future = new PluginFuture(i < returnLabels.length ? returnLabels[i] : "Result " + i);
			futures.put(i, future);
		}
		return future;
	}

	public ProvidedObjectManager getProvidedObjectManager() {
		return PROVIDED_OBJECTS;
	}

	public PluginManager getPluginManager() {
		return PluginManager.instance();
	}

	public ConnectionManager getConnectionManager() {
		return CONNECTIONS;
	}

	public <T extends Connection> T addConnection(T connection) {
		return CONNECTIONS.addConnection(connection);
	}

	public GlobalContext getGlobalContext() {
		return GLOBAL;
	}

	public InteractionResult showConfiguration(final String title, final JComponent panel) {
		if (!window) {
			return InteractionResult.CONTINUE;
		}
		final int[] answer = { JOptionPane.CANCEL_OPTION };
		Runnable dialog = new Runnable() {
			public void run() {
				// Modal for its own document only, so that windows the panel opens still take input.
				JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
				JDialog shown = pane.createDialog(title);
				shown.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
				shown.setVisible(true);
				shown.dispose();
				answer[0] = pane.getValue() instanceof Integer ? (Integer) pane.getValue() : JOptionPane.CLOSED_OPTION;
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			dialog.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(dialog);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return answer[0] == JOptionPane.OK_OPTION ? InteractionResult.CONTINUE : InteractionResult.CANCEL;
	}

	/** Progress that reports each new caption, and each further tenth of the way, on the error stream. */
	private class ConsoleProgress implements Progress {
		private int minimum, maximum, value, tenths;
		private String caption = "";

		public synchronized void setMinimum(int value) {
			minimum = value;
		}

		public synchronized void setMaximum(int value) {
			maximum = value;
		}

		public synchronized int getMaximum() {
			return maximum;
		}

		public synchronized void setValue(int value) {
			this.value = value;
			int now = maximum > minimum ? (int) (10L * (value - minimum) / (maximum - minimum)) : 0;
			if (now != tenths && now > 0 && now <= 10) {
				System.err.println("[" + pluginName + "] " + (now * 10) + "%");
			}
			tenths = now;
		}

		public synchronized void inc() {
			setValue(value + 1);
		}

		public synchronized void setCaption(String caption) {
			if (caption != null && !caption.equals(this.caption)) {
				System.err.println("[" + pluginName + "] " + caption);
			}
			this.caption = caption;
		}

		public void setIndeterminate(boolean indeterminate) {
		}
	}
}
