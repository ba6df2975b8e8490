package org.ralvovik.stream.algorithms;

import org.junit.Test;
import org.ralvovik.stream.exceptions.ClassIsNotOnlineAlgorithmException;
import org.ralvovik.stream.plugins.gui.GUIStreamMinerVisualizer;

public class OnlineMiningAlgorithmTest {

	@Test(expected = ClassIsNotOnlineAlgorithmException.class)
	public void classWithoutOnlineAlgorithmIsRefused() throws Exception {
		// The annotation is not inherited, so a subclass of Tesseract carries none.
		new Tesseract(new GUIStreamMinerVisualizer()) {
		};
	}
}
