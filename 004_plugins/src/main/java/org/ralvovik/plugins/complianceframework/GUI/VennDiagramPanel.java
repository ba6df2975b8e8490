/*
 * Shows a two-circle Venn diagram, with upper halves filled red and lower halves green, between
 * two rows of three scrollable description panes, each joined to a diagram region by a connector
 * line. The constructor turns three description maps into six TreeDescriptionPanel scroll panes
 * and three column labels. The first paint call only installs the SpringLayout constraints,
 * because they need font metrics from a live Graphics. Later paint calls draw the diagram, the
 * connectors and the labels. createShapes separately builds gap-separated region outlines into a
 * shape list and a color map, using the public color fields.
 */
package org.ralvovik.plugins.complianceframework.GUI;

import com.fluxicon.slickerbox.ui.SlickerScrollBarUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

import org.ralvovik.framework.util.ui.widgets.WidgetColors;
import org.ralvovik.plugins.complianceframework.model.ProblemSentenceObject;

public class VennDiagramPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Fill colors for the six region paths. createShapes copies their current values into
	 * shapesToFillColorMap, so a change takes effect only when createShapes runs again. drawShapes
	 * uses its own fixed red and green.
	 */
	public Color topLeftColor = Color.red;
    public Color topRightColor = Color.red;
	public Color topMiddleColor = Color.red;
	public Color bottomLeftColor = Color.green;
	public Color bottomRightColor = Color.green;
	public Color bottomMiddleColor = Color.green;
	/**
	 * Filled by createShapes with the two full circles and the horizontal separator, and cleared
	 * at the start of each call.
	 */
	protected List<Shape> shapesToDrawList;	
	/**
	 * Maps each of the six region paths from createShapes to its color. The map is cleared first
	 * and the keys are new path objects, so it holds six entries after a sized call and none when
	 * the diameter check returns early.
	 */
	protected Map<Shape, Color> shapesToFillColorMap;
	protected ProblemSentenceObject problemSentenceObject;
	/**
	 * Two rows of three: indexes 0 to 2 hold problematic descriptions along the top, and 3 to 5
	 * the matching non-problematic ones directly below. Position 0 in a row is the activity
	 * column, 1 the intersection and 2 the attribute column.
	 */
	protected JScrollPane[] desriptionPanelAr;

	/**
	 * One label per column, drawn above both the top and the bottom pane of that column.
	 */
	protected String[] desriptionLabelAr;
	/**
	 * Set by the first paint call after the constraints are installed and never reset, so the
	 * constraints use the font metrics of that call only.
	 */
	protected boolean layoutSet = false;
    /**
     * Expects descriptions to hold at least three maps, in the order activity, attribute and
     * intersection, each read under the keys "problematic" and "non-problematic". Panes are added
     * here but placed only once paint has a Graphics.
     */
    public VennDiagramPanel(String title, ProblemSentenceObject problemSentenceObject, Map<String, List<List<String>>>[] descriptions){
    	super();    	
    	SpringLayout layout = new SpringLayout();    	
    	this.setLayout(layout);
    	shapesToDrawList = new ArrayList<Shape>();
		shapesToFillColorMap = new HashMap<Shape, Color>();
		this.problemSentenceObject = problemSentenceObject;
		desriptionPanelAr = new JScrollPane[6];
		desriptionLabelAr = new String[3];
		TreeDescriptionPanel activityCorrectPanel = null;
		TreeDescriptionPanel activityIncorrectPanel = null;
		TreeDescriptionPanel attributeCorrectPanel = null;
		TreeDescriptionPanel attributeIncorrectPanel = null;
		TreeDescriptionPanel intersectionCorrectPanel = null;
		TreeDescriptionPanel intersectionIncorrectPanel = null;
		// The violation or non-violation text of problemSentenceObject goes with the problematic
		// or non-problematic list respectively.
		activityCorrectPanel = new TreeDescriptionPanel(null, descriptions[0].get("non-problematic"), problemSentenceObject.getNonViolationPartForInsight());
		desriptionLabelAr[0] = "Events with actvitiy "+problemSentenceObject.getActivity();
		
		activityIncorrectPanel = new TreeDescriptionPanel(null,descriptions[0].get("problematic"), problemSentenceObject.getViolationPartForInsight()); 
		attributeCorrectPanel = new TreeDescriptionPanel(null, descriptions[1].get("non-problematic"), problemSentenceObject.getNonViolationPartForInsight());
		desriptionLabelAr[2]  = "Events with  "+problemSentenceObject.getAssignmentPartNoPrefix();
		attributeIncorrectPanel = new TreeDescriptionPanel(null, descriptions[1].get("problematic"), problemSentenceObject.getViolationPartForInsight());

		intersectionCorrectPanel = new TreeDescriptionPanel(null, descriptions[2].get("non-problematic"), problemSentenceObject.getNonViolationPartForInsight());
		// The CRLF is required: paint splits this label at it, and without it indexOf returns -1
		// and substring throws.
		desriptionLabelAr[1]  = "Events with actvitiy "+problemSentenceObject.getActivity()+" and\r\n"+problemSentenceObject.getAssignmentPartNoPrefix();
		intersectionIncorrectPanel = new TreeDescriptionPanel(null, descriptions[2].get("problematic"),  problemSentenceObject.getViolationPartForInsight());
		
		// Problematic panes fill indexes 0 to 2 and non-problematic ones 3 to 5, so pane i+3 sits
		// below pane i.
		desriptionPanelAr[0] = createScrollPane(activityIncorrectPanel);
		this.add(desriptionPanelAr[0]);
		desriptionPanelAr[1] = createScrollPane(intersectionIncorrectPanel);
		this.add(desriptionPanelAr[1]);
		desriptionPanelAr[2] = createScrollPane(attributeIncorrectPanel);
		this.add(desriptionPanelAr[2]);
		desriptionPanelAr[3] = createScrollPane(activityCorrectPanel);
		this.add(desriptionPanelAr[3]);
		desriptionPanelAr[4] = createScrollPane(intersectionCorrectPanel);
		this.add(desriptionPanelAr[4]);
		desriptionPanelAr[5] = createScrollPane(attributeCorrectPanel);
		this.add(desriptionPanelAr[5]);
    }
    
    /**
     * Places the top row two font heights plus 20 pixels below the top edge, which leaves room for
     * the two-line middle label. For a font height of 16 that is 52. The bottom row sits 10 pixels
     * above the bottom edge. In each row the left pane is 10 pixels from the west edge, the middle
     * one is centred and the right one is 10 pixels from the east edge. getGraphics returns null
     * while the panel is not displayable, so this runs only from paint.
     */
    private void setLayoutConstraints(SpringLayout layout, JScrollPane[] desriptionPanelAr){
		FontMetrics fontMetrics =this.getGraphics().getFontMetrics();
    	layout.putConstraint(SpringLayout.WEST, desriptionPanelAr[0], 10, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.NORTH, desriptionPanelAr[0], 2*fontMetrics.getHeight()+20, SpringLayout.NORTH, this);
		layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, desriptionPanelAr[1], 0, SpringLayout.HORIZONTAL_CENTER, this);
		layout.putConstraint(SpringLayout.NORTH, desriptionPanelAr[1], 2*fontMetrics.getHeight()+20, SpringLayout.NORTH, this);
		layout.putConstraint(SpringLayout.EAST, desriptionPanelAr[2], -10, SpringLayout.EAST, this);
		layout.putConstraint(SpringLayout.NORTH, desriptionPanelAr[2], 2*fontMetrics.getHeight()+20, SpringLayout.NORTH, this);
		layout.putConstraint(SpringLayout.WEST, desriptionPanelAr[3], 10, SpringLayout.WEST, this);
		layout.putConstraint(SpringLayout.SOUTH, desriptionPanelAr[3], -10, SpringLayout.SOUTH, this);
		layout.putConstraint(SpringLayout.HORIZONTAL_CENTER, desriptionPanelAr[4], 0, SpringLayout.HORIZONTAL_CENTER, this);
		layout.putConstraint(SpringLayout.SOUTH, desriptionPanelAr[4], -10, SpringLayout.SOUTH, this);
		layout.putConstraint(SpringLayout.EAST, desriptionPanelAr[5], -10, SpringLayout.EAST, this);
		layout.putConstraint(SpringLayout.SOUTH, desriptionPanelAr[5], -10, SpringLayout.SOUTH, this);
    }
    
	@Override
	public void paint(Graphics g) {
		// On the first paint only, install the constraints and force a relayout instead of
		// drawing. With any other layout manager the whole paint does nothing, children included.
		if(!layoutSet){
			if(!(this.getLayout() instanceof SpringLayout)){
				return;
			}
			setLayoutConstraints((SpringLayout)this.getLayout(), desriptionPanelAr);
			layoutSet = true;
			// Children are validated and repainted so they pick up the new constraints.
			for(int i = 0; i < this.getComponentCount(); i++){
				this.getComponent(i).validate();
				this.getComponent(i).repaint();
			}
			// Hiding and showing the panel again makes Swing revalidate it and schedule a repaint
			// of its area. The new layout is applied, and the next paint call takes the drawing
			// path below.
			setVisible(false);
			update(g);
			setVisible(true);
			return;
		}
		// Background and child panes are painted first, so the diagram, connectors and labels are
		// drawn over them.
		super.paint(g);
		
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);		
		
		//draw venn's diagram
	    drawShapes(g2);
		// g and g2 are the same object, so the metrics read below belong to this bold 16-point
		// font.
		Font newFont = this.getFont().deriveFont(Font.BOLD).deriveFont(16f);
		g2.setFont(newFont);
		g2.setColor(Color.black);
		FontMetrics fontMetrics = g.getFontMetrics();
		
		if(desriptionPanelAr!=null){
			// Each step handles one column: top pane i and bottom pane i+3 share label i. Every
			// pane is given a fifth of the panel width and a quarter of its height, for example
			// 160 by 150 on an 800 by 600 panel. SpringLayout uses these preferred sizes at the
			// next layout.
			for(int i = 0; i < desriptionPanelAr.length/2; i++){
				desriptionPanelAr[i].setPreferredSize(new Dimension(this.getWidth()/5,this.getHeight()/4));
				desriptionPanelAr[i+3].setPreferredSize(new Dimension(this.getWidth()/5,this.getHeight()/4));
				int x = desriptionPanelAr[i].getLocation().x;
				int y ;
				// Columns 0 and 2 draw a one-line label 10 pixels above the pane. Column 2 is
				// right-aligned by subtracting the text width from the pane's right edge: a pane
				// at x 630 with width 160 and a text width of 250 gives x 540.
				if(i!=1){
					y = desriptionPanelAr[i].getLocation().y - 10;
					if(i==2){
						x = desriptionPanelAr[i].getLocation().x + desriptionPanelAr[i].getWidth()-fontMetrics.stringWidth(desriptionLabelAr[i]);
					}
					g.drawString(desriptionLabelAr[i],x,y);
				}else{
					// In the middle column the first part of the label sits one font height above
					// the second part, and the second part sits 10 pixels above the pane.
					y = desriptionPanelAr[i].getLocation().y - fontMetrics.getHeight() - 10;
					int endLine = desriptionLabelAr[i].indexOf("\r\n");
					g.drawString(desriptionLabelAr[i].substring(0, endLine),x,y);
					y = desriptionPanelAr[i].getLocation().y - 10;
					g.drawString(desriptionLabelAr[i].substring(endLine+2, desriptionLabelAr[i].length()),x,y);
					
				}
				// The same label placement is repeated for the bottom pane of this column.
				x = desriptionPanelAr[i+3].getLocation().x;
				if(i!=1){
					y = desriptionPanelAr[i+3].getLocation().y - 10;
					if(i==2){
						x = desriptionPanelAr[i].getLocation().x + desriptionPanelAr[i].getWidth()-fontMetrics.stringWidth(desriptionLabelAr[i]);
					}
					g.drawString(desriptionLabelAr[i],x,y);
				}else{
					y = desriptionPanelAr[i+3].getLocation().y - fontMetrics.getHeight() - 10;
					int endLine = desriptionLabelAr[i].indexOf("\r\n");
					g.drawString(desriptionLabelAr[i].substring(0, endLine),x,y);
					y = desriptionPanelAr[i+3].getLocation().y - 10;
					g.drawString(desriptionLabelAr[i].substring(endLine+2, desriptionLabelAr[i].length()),x,y);
					
				}
			}
		}
	}   
	
	/**
	 * Draws the visible diagram straight from the panel size. The diameter is the smaller of three
	 * fifths of a quarter of the width and a quarter of the height, so on 800 by 600 it is
	 * min(120, 150) = 120. A zero or negative diameter, as on an unsized panel, draws nothing.
	 */
	protected void drawShapes(Graphics2D g2){
		  float diagramWidth = this.getWidth()/4f;
		  float diagramHeight = this.getHeight()/4f; 
		  
		  float diameter = (diagramWidth*3)/5;
		  if(diagramHeight < diameter)
			  diameter = diagramHeight;
		  if(diameter <= 0) return;
		  
		  // The gap unit is 5 percent of the diameter, which is 6 pixels for a diameter of 120.
		  float diameterDiff = diameter*0.05f;
		  
		  //calculate x and y position of diagram
		  float diagramLeft = (this.getWidth()-(diameter*5f/3f))/2f;
		  float diagramTop = (this.getHeight() - diameter)/2f;
		  
		  //create initial half circles
		  Arc2D.Float topLeftHalfCircle = new Arc2D.Float(diagramLeft, diagramTop, diameter, diameter, 0, 180, Arc2D.CHORD);
		  Arc2D.Float topRightHalfCircle = new Arc2D.Float(diagramLeft+2f*diameter/3f, diagramTop, diameter, diameter, 0, 180, Arc2D.CHORD);
		  Arc2D.Float bottomLeftHalfCircle = new Arc2D.Float(diagramLeft, diagramTop, diameter, diameter, 180, 180, Arc2D.CHORD);
		  Arc2D.Float bottomRightHalfCircle = new Arc2D.Float(diagramLeft+2f*diameter/3f, diagramTop, diameter, diameter, 180, 180, Arc2D.CHORD);
		  
		  Arc2D.Float leftCirle = new Arc2D.Float(diagramLeft, diagramTop, diameter, diameter, 0, 360, Arc2D.OPEN);
		  Arc2D.Float rightCirle = new Arc2D.Float(diagramLeft+2f*diameter/3f, diagramTop, diameter, diameter, 0,360, Arc2D.OPEN);
		  		  
		  Line2D.Float divider = new Line2D.Float(diagramLeft, diagramTop+diameter/2, diagramLeft+5f*diameter/3f,diagramTop+diameter/2); 
		  
		  //fill shapes
		  g2.setColor(Color.red);
		  g2.fill(topLeftHalfCircle);
		  g2.fill(topRightHalfCircle);
		  g2.setColor(Color.green);
		  g2.fill(bottomLeftHalfCircle);
		  g2.fill(bottomRightHalfCircle);
		  
		  // Outlines and divider are drawn first as background-coloured bands two gap units wide,
		  // which split the fills into separate regions, and then as thin black lines along the
		  // middle of those bands.
		  Stroke defaultStroke = g2.getStroke();
		  BasicStroke newStroke = new BasicStroke(2f*diameterDiff);
		  g2.setColor(this.getBackground());
		  g2.setStroke(newStroke);
		  g2.draw(leftCirle);
		  g2.draw(rightCirle);
		  g2.draw(divider);
		  // Restoring the saved stroke keeps the black outlines at the original width.
		  g2.setStroke(defaultStroke);
		  g2.setColor(Color.black);
		  g2.draw(leftCirle);
		  g2.draw(rightCirle);
		  g2.draw(divider);
		  // Connector anchors have x at the left circle centre (d/2), the intersection centre
		  // (5d/6) and the right circle centre (7d/6). y is a third of the diameter down for the
		  // red half and two thirds down for the green half. Top lines end at the bottom middle of
		  // panes 0 to 2. Bottom lines end at pane 3's top edge height, because the bottom panes
		  // share the south constraint and the preferred height.
		  if(desriptionPanelAr!=null){
				g2.setColor(Color.black);
				
				//connect each subset with its description panel
				g2.drawLine((int)(diagramLeft + diameter/2f),(int)(diagramTop  + diameter/3f),desriptionPanelAr[0].getLocation().x+desriptionPanelAr[0].getWidth()/2, desriptionPanelAr[0].getLocation().y+desriptionPanelAr[0].getHeight() );
				g2.drawLine((int)(diagramLeft + 5f*diameter/6f),(int)(diagramTop  + diameter/3f),desriptionPanelAr[1].getLocation().x+desriptionPanelAr[1].getWidth()/2, desriptionPanelAr[1].getLocation().y+desriptionPanelAr[1].getHeight());
				g2.drawLine((int)(diagramLeft + 7f*diameter/6f),(int)(diagramTop  + diameter/3f),desriptionPanelAr[2].getLocation().x+desriptionPanelAr[2].getWidth()/2, desriptionPanelAr[2].getLocation().y+desriptionPanelAr[2].getHeight());
				g2.drawLine((int)(diagramLeft + diameter/2f),(int)(diagramTop  + 2*diameter/3.0),desriptionPanelAr[3].getLocation().x+desriptionPanelAr[3].getWidth()/2, desriptionPanelAr[3].getLocation().y);
				g2.drawLine((int)(diagramLeft + 5f*diameter/6f),(int)(diagramTop  + 2*diameter/3.0),desriptionPanelAr[4].getLocation().x+desriptionPanelAr[4].getWidth()/2, desriptionPanelAr[3].getLocation().y );
				g2.drawLine((int)(diagramLeft + 7f*diameter/6f),(int)(diagramTop  + 2*diameter/3.0),desriptionPanelAr[5].getLocation().x+desriptionPanelAr[5].getWidth()/2, desriptionPanelAr[3].getLocation().y);				
				
			}
	}
	
	
	/**
	 * Builds a gap-separated version of the diagram, sized from a third of the panel instead of
	 * the quarter that drawShapes uses. Each of the six regions is a GeneralPath kept half a gap
	 * unit away from both circle outlines and from the divider, so neighbouring regions stay one
	 * unit apart. Example: 900 by 600 gives min(180, 200) = 180 as the diameter, with a gap unit
	 * of 9.
	 */
	public void createShapes(){
		
		shapesToDrawList.clear();
		shapesToFillColorMap.clear();
		//define base diagram size
		float diagramWidth = this.getWidth()/3f;
		float diagramHeight = this.getHeight()/3f; 
		
		float diameter = (diagramWidth*3)/5;
		if(diagramHeight < diameter)
			diameter = diagramHeight;
		if(diameter <= 0) return;
		
		//calculate x and y position of diagram
		float diagramLeft = (this.getWidth()-(diameter*5f/3f))/2f;
		float diagramTop = (this.getHeight() - diameter)/2f;
		
		//create initial full circles
		Arc2D.Float leftCircle = new Arc2D.Float(diagramLeft, diagramTop, diameter, diameter, 0, 360, Arc2D.OPEN);
		Arc2D.Float rightCircle = new Arc2D.Float(diagramLeft+2f*diameter/3f, diagramTop, diameter, diameter, 0, 360, Arc2D.OPEN);		
	
		Line2D.Float separatorLine = new Line2D.Float(diagramLeft, diagramTop+diameter/2f, diagramLeft+diameter*5f/3f, diagramTop+diameter/2f); 

		//add initial but not intersected shapes to shapelist
		shapesToDrawList.add(leftCircle);
		shapesToDrawList.add(rightCircle);
		shapesToDrawList.add(separatorLine);		
		

		//calculate diameters, angles and x, y coordiantes of intersected shapes
		//set delta to adjust witdt and height of subsets
		float diameterDiff = diameter*0.05f;		
				
		// Both circles cross on the vertical line through this point, d/3 right of the left
		// circle's centre, and the divider passes through it too.
		float diagramIntersectionCenterX = diagramLeft + diameter*5f/6f;
		float diagramIntersectionCenterY = diagramTop + diameter/2f;
		
		//calculate angle to x-axis of intersection points cosinus a = h/b
		float innerArcAngle =  (float) Math.toDegrees(Math.acos((diameter/3f)/((diameter - diameterDiff)/2f)));//need to recalibrate due to changed diameter 
		// This is the angle at which the shrunken circle lies dd/2 above or below the divider,
		// from sin b = (dd/2)/r: about 3.0 degrees for d = 120. It pulls arc ends back from the
		// divider so regions above and below stay apart.
		float innerArcReduceAngle = (float) Math.toDegrees(Math.asin(diameterDiff/(diameter - diameterDiff)));//a*b=c*d which gives a=c*d/b
		// The same trim for the enlarged circle of radius (d + dd)/2, which bounds the
		// intersection from outside: about 2.7 degrees for d = 120.
		float outerArcReduceAngle = (float) Math.toDegrees(Math.asin(diameterDiff/(diameter + diameterDiff)));		
		
		
		//create subsets
		//used counter clockwise oriantation and positive angle
		//define top left subset
		GeneralPath topLeftSubset = new GeneralPath();
		Arc2D.Float topLeftOuterArc = new Arc2D.Float(diagramLeft + diameterDiff/2f, diagramTop + diameterDiff/2f, diameter - diameterDiff, diameter - diameterDiff, innerArcAngle+2*innerArcReduceAngle, 180-(innerArcAngle+3*innerArcReduceAngle), Arc2D.OPEN);
		Arc2D.Float intersectionTopLeftOuterArc =  new Arc2D.Float(diagramLeft+diameter*2f/3f - diameterDiff/2f, diagramTop - diameterDiff/2f, diameter + diameterDiff, diameter + diameterDiff, 180-innerArcAngle, innerArcAngle-outerArcReduceAngle, Arc2D.OPEN);
		topLeftSubset.append(intersectionTopLeftOuterArc, false);
		topLeftSubset.lineTo(diagramLeft+diameter/2f, diagramTop+(diameter - diameterDiff)/2f);
		topLeftSubset.append(topLeftOuterArc, false);
		topLeftSubset.lineTo(diagramLeft+diameter/2f, diagramTop+(diameter - diameterDiff)/2f);
		topLeftSubset.closePath();
				
		//define bottom left subset
		//3*innerArcReduceAngle (at least does not overlap vertical red arc, since that one is shifted towards negative angle and flat ontop)
		GeneralPath bottomLeftSubset = new GeneralPath();
		// The bottom-left region repeats this below the divider, through a point dd/2 below the
		// left centre. Starting at -180 and sweeping counter-clockwise runs through the lower
		// half.
		bottomLeftSubset.moveTo(diagramLeft+diameter/2f, diagramTop+(diameter + diameterDiff)/2f);	
		Arc2D.Float bottomLeftOuterArc = new Arc2D.Float(diagramLeft + diameterDiff/2f, diagramTop + diameterDiff/2f, diameter - diameterDiff, diameter - diameterDiff, -180+innerArcReduceAngle, 180-(innerArcAngle+3*innerArcReduceAngle), Arc2D.OPEN);
		Arc2D.Float intersectionBottomLeftOuterArc =  new Arc2D.Float(diagramLeft+diameter*2f/3f - diameterDiff/2f, diagramTop - diameterDiff/2f, diameter + diameterDiff, diameter + diameterDiff, -180+outerArcReduceAngle, innerArcAngle-outerArcReduceAngle, Arc2D.OPEN);
		bottomLeftSubset.append(bottomLeftOuterArc,true);
		bottomLeftSubset.moveTo(diagramLeft+diameter/2f, diagramTop+(diameter + diameterDiff)/2f);
		bottomLeftSubset.append(intersectionBottomLeftOuterArc,true);
		bottomLeftSubset.closePath();
				
		//define top right subset
		//-2*innerArcReduceAngle (at least does not overlap vertical red arc, since that one is shifted towards negative angle and flat ontop)
		GeneralPath topRightSubset = new GeneralPath();
		// Top-right region, built like top-left with the circles swapped: shrunken right circle,
		// enlarged left circle, through a point dd/2 above the right centre at 7d/6.
		topRightSubset.moveTo(diagramLeft+diameter*7f/6f, diagramTop+(diameter - diameterDiff)/2f);
		Arc2D.Float topRightOuterArc = new Arc2D.Float(diagramLeft+diameter*2f/3f + diameterDiff/2f, diagramTop + diameterDiff/2f, diameter - diameterDiff, diameter - diameterDiff, innerArcReduceAngle, 180-(innerArcAngle+3*innerArcReduceAngle), Arc2D.OPEN);
		Arc2D.Float intersectionTopRightOuterArc = new Arc2D.Float(diagramLeft - diameterDiff/2f, diagramTop - diameterDiff/2f, diameter + diameterDiff, diameter + diameterDiff, outerArcReduceAngle, innerArcAngle-outerArcReduceAngle, Arc2D.OPEN);
		topRightSubset.append(intersectionTopRightOuterArc,true);
		topRightSubset.append(topRightOuterArc, false);
		topRightSubset.lineTo(diagramLeft+diameter*7f/6f, diagramTop+(diameter - diameterDiff)/2f);
		topRightSubset.closePath();
		
		//define bottom right subset
		GeneralPath bottomRightSubset = new GeneralPath();
		// Bottom-right region, the same construction below the divider.
		Arc2D.Float intersectionBottomRightOuterArc = new Arc2D.Float(diagramLeft - diameterDiff/2f, diagramTop - diameterDiff/2f, diameter + diameterDiff, diameter + diameterDiff, -innerArcAngle, innerArcAngle-outerArcReduceAngle, Arc2D.OPEN);
		Arc2D.Float bottomRightOuterArc = new Arc2D.Float(diagramLeft+diameter*2f/3f + diameterDiff/2f, diagramTop + diameterDiff/2f, diameter - diameterDiff, diameter - diameterDiff, -180+(innerArcAngle+2f*innerArcReduceAngle), 180-(innerArcAngle+3*innerArcReduceAngle), Arc2D.OPEN);		
		bottomRightSubset.append(intersectionBottomRightOuterArc,true);
		bottomRightSubset.lineTo(diagramLeft+diameter*7f/6f, diagramTop+(diameter + diameterDiff)/2f);
		bottomRightSubset.append(bottomRightOuterArc, false);
		bottomRightSubset.lineTo(diagramLeft+diameter*7f/6f, diagramTop+(diameter + diameterDiff)/2f);
		bottomRightSubset.closePath();
		
				
		//define intersection subset
		//top middle subset
		GeneralPath topMiddleSubset = new GeneralPath();
		// The two intersection halves are bounded only by the shrunken circles, which keeps them
		// half a gap unit inside both outlines. The top half starts dd/2 above the intersection
		// centre.
		topMiddleSubset.moveTo(diagramIntersectionCenterX,diagramIntersectionCenterY-diameterDiff/2f);
		Arc2D.Float intersectionTopRightInnerArc =  new Arc2D.Float(diagramLeft + diameterDiff/2f, diagramTop + diameterDiff/2f, diameter - diameterDiff, diameter - diameterDiff, innerArcReduceAngle, innerArcAngle-innerArcReduceAngle, Arc2D.OPEN);
		Arc2D.Float intersectionTopLeftInnerArc = new Arc2D.Float(diagramLeft + Math.round(diameter*2f/3f) + diameterDiff/2f, diagramTop + diameterDiff/2f, diameter - diameterDiff, diameter - diameterDiff, 180-innerArcAngle, innerArcAngle-innerArcReduceAngle, Arc2D.OPEN );
		topMiddleSubset.append(intersectionTopRightInnerArc, true);
		topMiddleSubset.append(intersectionTopLeftInnerArc, true);
		topMiddleSubset.closePath();

		//bottom middle
		GeneralPath bottomMiddleSubset = new GeneralPath();
		bottomMiddleSubset.moveTo(diagramIntersectionCenterX,diagramIntersectionCenterY+diameterDiff/2f);
		Arc2D.Float intersectionBottomRightInnerArc =  new Arc2D.Float(diagramLeft + diameterDiff/2f, diagramTop + diameterDiff/2f, diameter - diameterDiff, diameter - diameterDiff, -innerArcAngle , innerArcAngle-innerArcReduceAngle, Arc2D.OPEN);
		Arc2D.Float intersectionBottomLeftInnerArc =  new Arc2D.Float(diagramLeft + Math.round(diameter*2f/3f) + diameterDiff/2f, diagramTop + diameterDiff/2f, diameter - diameterDiff, diameter - diameterDiff, -180+innerArcReduceAngle, innerArcAngle-innerArcReduceAngle, Arc2D.OPEN);
		bottomMiddleSubset.append(intersectionBottomLeftInnerArc, true);
		bottomMiddleSubset.append(intersectionBottomRightInnerArc, true);
		bottomMiddleSubset.closePath();
		
		
		// The path objects themselves are the keys, so each region gets its own entry with the
		// color field's current value.
		shapesToFillColorMap.put(topLeftSubset, this.topLeftColor);		
		shapesToFillColorMap.put(topRightSubset, this.topRightColor);
		shapesToFillColorMap.put(topMiddleSubset, this.topMiddleColor);
		shapesToFillColorMap.put(bottomLeftSubset, this.bottomLeftColor);
		shapesToFillColorMap.put(bottomRightSubset, this.bottomRightColor);
		shapesToFillColorMap.put(bottomMiddleSubset, this.bottomMiddleColor);
	}
    
	/**
	 * Wraps a panel in a borderless scroll pane that scrolls only vertically. The pane and its
	 * viewport are non-opaque so the panel background shows around the description. Both scroll
	 * bars get a SlickerScrollBarUI whose first color is fully transparent.
	 */
	public JScrollPane createScrollPane(JPanel panel){
		JScrollPane scrollPane = new JScrollPane(panel);
		scrollPane.setOpaque(false);
		scrollPane.setBackground(WidgetColors.PROPERTIES_BACKGROUND); 
		scrollPane.getViewport().setOpaque(false);
		scrollPane.getViewport().setBackground(WidgetColors.PROPERTIES_BACKGROUND);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		JScrollBar vBar = scrollPane.getVerticalScrollBar();
		vBar.setUI(new SlickerScrollBarUI(vBar, new Color(0, 0, 0, 0), new Color(160,160,160), WidgetColors.COLOR_NON_FOCUS, 4, 12));
		vBar.setOpaque(false);
		vBar.setBackground(WidgetColors.PROPERTIES_BACKGROUND);
		vBar = scrollPane.getHorizontalScrollBar();
		vBar.setUI(new SlickerScrollBarUI(vBar, new Color(0, 0, 0, 0), new Color(160,160,160), WidgetColors.COLOR_NON_FOCUS, 4, 12));
		vBar.setOpaque(false);
		vBar.setBackground(WidgetColors.PROPERTIES_BACKGROUND);
		return scrollPane;
	}
}
