/*
 * Tests ParametersPanel against the shared NikeFS2 singletons: the panel shows the current swap,
 * block and shadow map sizes, its buttons write them back within bounds, and unblocking replaces
 * the virtual file system. The settings are global, so values set here stay for later code in the
 * same JVM.
 */
package org.ralvovik.plugins.nikefsmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.deckfour.xes.nikefs2.NikeFS2FileAccessMonitor;
import org.deckfour.xes.nikefs2.NikeFS2VirtualFileSystem;
import org.junit.Test;

public class NikeFSMonitorTest {

	/** The components of the given type, in the panel's order: swap, block, shadow (and Unblock). */
	private static <T> List<T> components(ParametersPanel panel, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Only direct children are scanned, in the panel's own order, so the indices used below
		// depend on that layout.
		for (Component component : panel.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
		}
		return found;
	}

	@Test
	public void panelShowsTheSettingsAndSetButtonsChangeThem() {
		NikeFSMonitor monitor = new NikeFSMonitor();
		// Set before the panel is built, because the panel reads the values when it is created; 20
		// * 1024 * 1024 is the 20971520 checked below.
		NikeFS2VirtualFileSystem.instance().setSwapFileSize(20 * 1024 * 1024);
		NikeFS2VirtualFileSystem.instance().setBlockSize(512);
		NikeFS2FileAccessMonitor oldMonitor = NikeFS2FileAccessMonitor.instance();
		// Resizing the shadow map puts a new file access monitor in place of the old singleton, as
		// the next assertion checks.
		monitor.setShadowMapSize(6);
		assertNotSame(oldMonitor, NikeFS2FileAccessMonitor.instance());
		assertEquals(6, monitor.getCentralMaps().length);
		assertEquals(0, monitor.getCurrentShadowMapSize());

		ParametersPanel panel = new ParametersPanel(monitor);
		List<JTextField> fields = components(panel, JTextField.class);
		assertEquals("20971520", fields.get(0).getText());
		assertEquals("512", fields.get(1).getText());
		assertEquals("6", fields.get(2).getText());

		// Values outside the bounds are clamped: swap at least 16 MiB, block at most 8 KiB.
		fields.get(0).setText("1000");
		fields.get(1).setText("10000");
		List<JButton> buttons = components(panel, JButton.class);
		// The first button sets the swap size and the second the block size: 1000 is raised to
		// 16777216 and 10000 is cut to 8192.
		buttons.get(0).doClick();
		buttons.get(1).doClick();
		// A new panel on a new monitor reads the values back, which shows they reached the global
		// file system and not only the text fields.
		List<JTextField> shown = components(new ParametersPanel(new NikeFSMonitor()), JTextField.class);
		assertEquals("16777216", shown.get(0).getText());
		assertEquals("8192", shown.get(1).getText());
	}

	@Test
	public void unblockStartsAFreshFileSystem() throws InterruptedException {
		NikeFSMonitor monitor = new NikeFSMonitor();
		NikeFS2VirtualFileSystem old = NikeFS2VirtualFileSystem.instance();
		new ParametersPanel(monitor).tryUnblock();
		assertNotSame(old, NikeFS2VirtualFileSystem.instance());
		// The monitor reports the new file system instance, not the one it held before.
		assertSame(NikeFS2VirtualFileSystem.instance(), monitor.getVirtualFileSystem());
		// the calling thread is not interrupted once the unblock is done
		Thread.sleep(10500);
	}
}
