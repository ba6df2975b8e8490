// Stands in for the host program that loads these plug-ins (not served by any registry).
package org.ralvovik.framework.util.ui.widgets;

import java.awt.Color;

/** The host's widget colours. */
public class WidgetColors {
	public static final Color PROPERTIES_BACKGROUND = new Color(170, 170, 170);
	public static final Color HEADER_COLOR = new Color(120, 120, 120);
	public static final Color COLOR_NON_FOCUS = new Color(100, 100, 100);
	public static final Color COLOR_LIST_BG = new Color(60, 60, 60);
	public static final Color COLOR_LIST_FG = new Color(230, 230, 230);
}
