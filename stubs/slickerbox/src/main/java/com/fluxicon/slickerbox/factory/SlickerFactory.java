// Stand-in for the Slickerbox widget library (com.fluxicon.slickerbox), which is not served by any registry:
// plain Swing widgets with only the factory methods the project calls.
package com.fluxicon.slickerbox.factory;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

import com.fluxicon.slickerbox.components.SlickerTabbedPane;

public class SlickerFactory {

	private static final SlickerFactory INSTANCE = new SlickerFactory();

	public static SlickerFactory instance() {
		return INSTANCE;
	}

	public JButton createButton(String label) {
		return new JButton(label);
	}

	public JLabel createLabel(String text) {
		return new JLabel(text);
	}

	public JCheckBox createCheckBox(String label, boolean selected) {
		JCheckBox box = new JCheckBox(label == null ? "" : label, selected);
		box.setOpaque(false);
		return box;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public JComboBox createComboBox(Object[] items) {
		return new JComboBox(items);
	}

	public JRadioButton createRadioButton(String label) {
		JRadioButton button = new JRadioButton(label);
		button.setOpaque(false);
		return button;
	}

	public JSlider createSlider(int orientation) {
		JSlider slider = new JSlider(orientation);
		slider.setOpaque(false);
		return slider;
	}

	/** A panel painted with a vertical grey gradient. */
	public JPanel createGradientPanel() {
		return new JPanel() {
			private static final long serialVersionUID = 1L;

			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setPaint(new GradientPaint(0, 0, new Color(90, 90, 90), 0, getHeight(), new Color(40, 40, 40)));
				g2.fillRect(0, 0, getWidth(), getHeight());
				g2.dispose();
			}
		};
	}

	/** A panel with a light background painted as a rounded rectangle. */
	public JPanel createRoundedPanel() {
		JPanel panel = new JPanel() {
			private static final long serialVersionUID = 1L;

			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setColor(getBackground());
				g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
				g2.dispose();
			}
		};
		panel.setOpaque(false);
		panel.setBackground(new Color(200, 200, 200));
		return panel;
	}

	public SlickerTabbedPane createTabbedPane(String title, Color background, Color foreground, Color selected) {
		return new SlickerTabbedPane(title, background, foreground, selected);
	}
}
