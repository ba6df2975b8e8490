// Stand-in for the Slickerbox widget library (com.fluxicon.slickerbox): a scroll bar look that paints
// the track and a rounded thumb in the given colours, with no arrow buttons.
package com.fluxicon.slickerbox.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class SlickerScrollBarUI extends BasicScrollBarUI {

	private final Color track;
	private final Color thumb;
	private final Color thumbBorder;
	private final int inset;
	private final int width;

	public SlickerScrollBarUI(JScrollBar bar, Color track, Color thumb, Color thumbBorder, int inset, int width) {
		this.track = track;
		this.thumb = thumb;
		this.thumbBorder = thumbBorder;
		this.inset = inset;
		this.width = width;
	}

	public Dimension getPreferredSize(JComponent c) {
		return scrollbar.getOrientation() == JScrollBar.VERTICAL ? new Dimension(width, 48) : new Dimension(48, width);
	}

	protected JButton createDecreaseButton(int orientation) {
		return emptyButton();
	}

	protected JButton createIncreaseButton(int orientation) {
		return emptyButton();
	}

	private static JButton emptyButton() {
		JButton button = new JButton();
		button.setPreferredSize(new Dimension(0, 0));
		return button;
	}

	protected void paintTrack(Graphics g, JComponent c, Rectangle bounds) {
		g.setColor(track);
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	protected void paintThumb(Graphics g, JComponent c, Rectangle bounds) {
		if (bounds.isEmpty()) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int x = bounds.x + 1, y = bounds.y + 1, w = bounds.width - 3, h = bounds.height - 3;
		g2.setColor(thumb);
		g2.fillRoundRect(x, y, w, h, inset * 2, inset * 2);
		g2.setColor(thumbBorder);
		g2.drawRoundRect(x, y, w, h, inset * 2, inset * 2);
		g2.dispose();
	}
}
