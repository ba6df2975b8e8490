/*
 * Draws a bar chart for one activity or one attribute value of a ComplianceDashboard, with one bar
 * per caption. init stores the selection, builds the title, the caption array and a
 * caption-to-color map, then repaints; paint draws only when the dashboard's activity moves map
 * has entries. On each paint, drawBarChart asks setupHeightMap for every bar's pixel height and
 * rounded percentage, picks caption and percentage font sizes that fit the bar width, and then
 * draws the bars, percentages, captions and title. Captions, colors and statistics share one index
 * order: invisible and synchronous moves first, then one correct and one incorrect slot per
 * combination, then unwanted and skipped moves.
 */
package org.ralvovik.plugins.complianceframework.GUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.ralvovik.plugins.complianceframework.model.ComplianceDashboard;

public class DashboardGraphPanel extends JPanel {

	/**
	 * Pixel margins and band heights for the layout; the bars get the panel height minus the
	 * title, percentage and bottom bands.
	 */
	private static final int barGap = 2;
	private static final int leftBorderGap = 20;
	private static final int rightBorderGap = 20;
	private static final int percentageHeight = 30;
	private static final int titleHeight = 50;
	private static final int bottomBorderGap = 50;
	/**
	 * Largest red or green channel value used for bar colors.
	 */
	private static final int maxColorIntensity = 150;
	/**
	 * The font searches start one size above this and step back one at the end, so they never
	 * return a smaller size.
	 */
	private static final int minFontSize = 12;

	private ComplianceDashboard dashboard;
	private String visualizationMode;
	private String visualizationValue;
	private String title;
	private boolean showCaseFrequency;
	private String[] captions;
	private Map<String, Color> colorMap;

	public DashboardGraphPanel(ComplianceDashboard dashboard, String visualizationMode, String visualizationValue,
			boolean showCaseFrequency) {
		init(dashboard, visualizationMode, visualizationValue, showCaseFrequency);
	}

	public void init(ComplianceDashboard dashboard, String visualizationMode, String visualizationValue,
			boolean showCaseFrequency) {
		this.dashboard = dashboard;
		this.visualizationMode = visualizationMode;
		this.visualizationValue = visualizationValue;
		// The title uses "=" when the lookup returns the selected value unchanged, and "in"
		// followed by the returned interval otherwise.
		if (dashboard.getIntervalByIDOrValue(visualizationMode, visualizationValue).equals(visualizationValue)) {
			title = visualizationMode + " = "
					+ dashboard.getIntervalByIDOrValue(visualizationMode, visualizationValue);
		} else {
			title = visualizationMode + " in "
					+ dashboard.getIntervalByIDOrValue(visualizationMode, visualizationValue);
		}
		this.showCaseFrequency = showCaseFrequency;
		// Captions must exist before colors, because setupColors keys its map by caption index.
		this.captions = setupCaptions(this.dashboard);
		this.colorMap = setupColors(this.captions, this.dashboard);
		this.repaint();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// A dashboard without moves has nothing to chart.
		if (!dashboard.getActivityMovesMap().isEmpty()) {
			drawBarChart(g);
		}
	}

	private void drawBarChart(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setColor(new Color(0, 150, 0));
		// With a 640 px wide panel and 6 captions, totalWidth is 600 and each bar slot is 100 px.
		int totalWidth = getWidth() - (leftBorderGap + rightBorderGap);
		Map<String, Integer> heightMap = new HashMap<String, Integer>();
		Map<String, Integer> percentageMap = new HashMap<String, Integer>();
		setupHeightMap(captions, heightMap, percentageMap);
		int barWidth = (int) ((float) totalWidth / captions.length);
		Font captionFont = setupCaptionFont(g, barWidth);
		Font percentageFont = setupPercentageFont(g, barWidth);
		FontMetrics metrics = g2.getFontMetrics(captionFont);
		for (int i = 0; i < captions.length; i++) {
			g2.setColor(colorMap.get(captions[i]));
			// Bars grow upward from the baseline at getHeight() - bottomBorderGap and are inset by
			// barGap on both sides of their slot.
			g2.fillRect(leftBorderGap + i * barWidth + barGap, getHeight() - (bottomBorderGap + heightMap.get(captions[i])), barWidth-2 * barGap, heightMap.get(captions[i]));
			g2.setColor(Color.BLACK);
			g2.drawRect(leftBorderGap + i * barWidth + barGap, getHeight() - (bottomBorderGap + heightMap.get(captions[i])), barWidth-2 * barGap, heightMap.get(captions[i]));
			String percentage = percentageMap.get(captions[i]) + "%";
			g2.setFont(percentageFont);
			// The percentage is centered on the bar and drawn 5 px above its top.
			g2.drawString(percentage, leftBorderGap + i * barWidth + (barWidth / 2) + barGap - g2.getFontMetrics(percentageFont).stringWidth(percentage) / 2, getHeight() - (bottomBorderGap + heightMap.get(captions[i])) - 5);
			g2.setFont(captionFont);
			// A caption that fits is drawn on one line, centered under its bar.
			if (metrics.stringWidth(captions[i]) <= barWidth) {
				g2.drawString(captions[i], leftBorderGap + i * barWidth + (barWidth / 2) + barGap - metrics.stringWidth(captions[i]) / 2,
						getHeight() - bottomBorderGap + metrics.getHeight());
			} else {
				if (barWidth > 0) {
					// caption too wide for the bar: split it over several lines
					int partsNum = (int) Math.ceil(((double) metrics.stringWidth(captions[i])) / ((double) barWidth));
					if (partsNum > 0) {
						int partLen = (int) Math.ceil((double) captions[i].length() / (double) partsNum);
						if (partLen > 0) {
							// The loop also stops once the caption's characters run out before
							// partsNum lines are drawn.
							for (int j = 0; j < partsNum && j * partLen < captions[i].length(); j++) {
								String capLine = captions[i].substring(j * partLen, (partLen * (j + 1) > captions[i].length() ? captions[i].length()
												: partLen * (j + 1)));
								g2.drawString(capLine,
										leftBorderGap + i * barWidth + (barWidth / 2) + barGap - metrics.stringWidth(capLine) / 2,
										getHeight() - bottomBorderGap + metrics.getHeight() * (j + 1));
							}
						}
					}
				}
			}
		}
		g2.setFont(GUIUtilities.largeFont);
		metrics = getFontMetrics(g2.getFont());
		// The title is centered horizontally, with its baseline one line height below the top.
		g2.drawString(title, (getWidth() - metrics.stringWidth(title)) / 2, metrics.getHeight());
	}

	/**
	 * Grows the size from 13 while "100%" is narrower than the bar and shorter than
	 * percentageHeight, then returns one size below the first failing size. If size 13 already
	 * fails, the result is 12 whether or not it fits.
	 */
	private Font setupPercentageFont(Graphics g, int barWidth) {
		int fontSize = minFontSize;
		Font result;
		FontMetrics metrics;
		do {
			fontSize++;
			result = new Font(g.getFont().getName(), Font.PLAIN, fontSize);
			metrics = g.getFontMetrics(result);
		} while (metrics.stringWidth("100%") < barWidth && metrics.getHeight() < percentageHeight);
		result = new Font(g.getFont().getName(), Font.PLAIN, fontSize - 1);
		return result;
	}

	/**
	 * Uses the same search as the percentage font, but it tests every caption's full width and
	 * limits the height to bottomBorderGap. Captions still too wide at the chosen size are wrapped
	 * by drawBarChart.
	 */
	private Font setupCaptionFont(Graphics g, int barWidth) {
		int fontSize = minFontSize;
		Font result;
		FontMetrics metrics;
		do {
			fontSize++;
			result = new Font(g.getFont().getName(), Font.PLAIN, fontSize);
			metrics = g.getFontMetrics(result);
		} while (captionsFit(metrics, barWidth) && metrics.getHeight() < bottomBorderGap);
		result = new Font(g.getFont().getName(), Font.PLAIN, fontSize - 1);
		return result;
	}

	/**
	 * True only when no caption's full width exceeds barWidth.
	 */
	private boolean captionsFit(FontMetrics metrics, int barWidth) {
		boolean result = true;
		for (int i = 0; i < captions.length; i++) {
			captions[i].split(" ");
			int maxWidth = metrics.stringWidth(captions[i]);
			if (maxWidth > barWidth) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Index 0 is gray. Each correct slot is green and each incorrect slot is red, with intensity
	 * proportional to its combination size divided by the last combination's size. For example,
	 * with a last size of 3, a one-element combination gets 50 and a three-element one gets 150.
	 * Synchronous moves get half a one-element share (25 here), and the last two slots get full
	 * red.
	 */
	static Map<String, Color> setupColors(String[] captions, ComplianceDashboard dashboard) {
		Map<String, Color> result = new HashMap<String, Color>();
		result.put(captions[0], new Color(80, 80, 80));
		int maxEls = dashboard.getCombinations().get(dashboard.getCombinations().size() - 1).size();
		float intensity = (0.5f / maxEls) * maxColorIntensity;
		result.put(captions[1], new Color(0, Math.round(intensity), 0));
		for (int i = 0; i < dashboard.getCombinations().size(); i++) {
			intensity = ((float) dashboard.getCombinations().get(i).size() / maxEls) * maxColorIntensity;
			result.put(captions[i + 2], new Color(0, Math.round(intensity), 0));
			result.put(captions[dashboard.getCombinations().size() + i + 2], new Color(Math.round(intensity), 0, 0));
		}
		result.put(captions[captions.length - 2], new Color(maxColorIntensity, 0, 0));
		result.put(captions[captions.length - 1], new Color(maxColorIntensity, 0, 0));
		return result;
	}

	/**
	 * Fills heightMap with each bar's pixel height and percentageMap with its rounded percentage,
	 * both keyed by caption. Statistic index i belongs to caption i. For move counts, the total is
	 * the sum of the first two and last two entries (invisible, synchronous, unwanted, skipped).
	 * The correct and incorrect bars between them are therefore shares of that same total. For
	 * case frequency, the total comes from the dashboard's total map instead.
	 */
	private void setupHeightMap(String[] captions, Map<String, Integer> heightMap, Map<String, Integer> percentageMap) {
		heightMap.clear();
		percentageMap.clear();
		// Only the band between the title, percentage labels and bottom captions is available for
		// bar height.
		int maxHeight = getHeight() - (titleHeight + bottomBorderGap + percentageHeight);
		if (visualizationMode.equals("Activity")) {
			int[] activityStats;
			if (!showCaseFrequency) {
				activityStats = dashboard.getActivityMovesMap().get(visualizationValue);
			} else {
				activityStats = dashboard.getActivityCaseFreqMap().get(visualizationValue);
			}
			for (int i = 0; i < activityStats.length; i++) {
				int totalMoves;
				if (!showCaseFrequency) {
					totalMoves = activityStats[0] + activityStats[1] + activityStats[activityStats.length - 2]
							+ activityStats[activityStats.length - 1];
				} else {
					totalMoves = dashboard.getActivityTotalCaseFreqMap().get(visualizationValue);
				}
				// Example: with stats starting [10, 60] and ending [20, 10], the total is 100; at
				// a maxHeight of 300, the synchronous bar is 180 px and labeled 60%.
				float portion = (float) activityStats[i] / (float) totalMoves;
				int height = Math.round(maxHeight * portion);
				heightMap.put(captions[i], height);
				percentageMap.put(captions[i], Math.round((portion * 100)));
			}
		} else {
			int[] moveStats;
			if (!showCaseFrequency) {
				moveStats = dashboard.getAttributeMovesMap().get(visualizationMode).get(visualizationValue);
			} else {
				moveStats = dashboard.getAttributeCaseFreqMap().get(visualizationMode).get(visualizationValue);
			}
			for (int i = 0; i < moveStats.length; i++) {
				int totalMoves;
				if (!showCaseFrequency) {
					totalMoves = moveStats[0] + moveStats[1] + moveStats[moveStats.length - 2]
							+ moveStats[moveStats.length - 1];
				} else {
					totalMoves = dashboard.getAttributeTotalCaseFreqMap().get(visualizationMode)
							.get(visualizationValue);
				}
				float portion = (float) moveStats[i] / (float) totalMoves;
				int height = Math.round(maxHeight * portion);
				heightMap.put(captions[i], height);
				percentageMap.put(captions[i], Math.round((portion * 100)));
			}
		}
	}

	/**
	 * Builds 2n + 4 captions for n combinations. For n = 3, index 0 is invisible, 1 is
	 * synchronous, 2 to 4 are correct, 5 to 7 are incorrect, 8 is unwanted and 9 is skipped.
	 */
	static String[] setupCaptions(ComplianceDashboard dashboard) {
		String[] result = new String[dashboard.getCombinations().size() * 2 + 4];
		result[0] = "Invisible moves";
		result[1] = "Synchronous moves";
		result[dashboard.getCombinations().size() * 2 + 2] = "Unwanted moves";
		result[dashboard.getCombinations().size() * 2 + 3] = "Skipped moves";
		for (int i = 0; i < dashboard.getCombinations().size(); i++) {
			// Only the last combination, and only when it has more than two elements, gets the
			// "All aspects" labels. Every other combination lists its element names joined by ",
			// ".
			if (i == dashboard.getCombinations().size() - 1 && dashboard.getCombinations().get(i).size() > 2) {
				result[i + 2] = "All aspects correct";
				result[dashboard.getCombinations().size() + i + 2] = "All aspects inccorrect";
			} else {
				String fieldName = "";
				for (int j = 0; j < dashboard.getCombinations().get(i).size(); j++) {
					fieldName += dashboard.getCombinations().get(i).get(j);
					if (j < dashboard.getCombinations().get(i).size() - 1)
						fieldName += ", ";
				}
				result[i + 2] = "Correct " + fieldName;
				result[dashboard.getCombinations().size() + i + 2] = "Incorrect " + fieldName;
			}
		}
		return result;
	}

}
