package org.ralvovik.plugins.ppm.ppmchart.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.plugins.ppm.statistics.DoubleHashMap;
import org.ralvovik.plugins.simplelogoperations.XLogFunctions;

/**
 * Turns a log into four lists, one element per pair of consecutive events in time order, each
 * ranked by its own distance; update() then picks the times of the best-ranked elements.
 */
public class ChunkModel {
	
	
	private static final int OPERATION_TYPE 			= 5;   // Weight of a differing operation type.
	private static final int ELEMENT_TYPE  				= 1;   // Weight of a differing element type.
	/**
	 * With a window of 1, each activity is compared only with the one directly before it.
	 */
	private static final int LOOKBACK_WINDOW			= 1; // Determines how many events the Similarity metric will look back.
	private static final boolean SIMUL_OPERATIONS_IS_ONE = false;   // Whether any differing activity counts as a distance of one.
	
	// Possible types.
	public static final int LOCALITY    = 0;   // Actions that modify the same element(s).
    public static final int SIMILARITY  = 1;   // Type of operation to group.
    public static final int TIMING		= 2;   // Actions that happen close together in time.
    public static final int BLOCKS      = 3;   // Prominent blocks of activity.
	
	// The number of elements representing each type.
	private int numLocality;
	private int numSimilarity;
	private int numTiming;
	private int numBlocks;

	// The times of the elements that represent this model.
	private ArrayList<Long> chunkTimes;
	
	// The four models.
	private ArrayList<ChunkModelElement> localityElements;
	private ArrayList<ChunkModelElement> similarityElements;
	private ArrayList<ChunkModelElement> timingElements;
	private ArrayList<ChunkModelElement> blockElements;
	
	// For calculating locality.
	private DoubleHashMap x_values = new DoubleHashMap();
	private DoubleHashMap y_values = new DoubleHashMap();
	
	/**
	 * The lists are built once here; the numLoc..numBlo counts only choose how many times update()
	 * picks, so changing them later needs no rebuild.
	 */
	public ChunkModel (XLog log, int numLoc, int numSim, int numTim, int numBlo)
	{
		numLocality = numLoc;
		numSimilarity = numSim;
		numTiming = numTim;
		numBlocks = numBlo;
		createModel(log);
	}
	
    /*
     * Setters.
     */
	public void set (int type, int val)
	{
		// A type outside the four constants is ignored.
		if (type == LOCALITY)
	        setNumLocality (val);
		else if (type == SIMILARITY)
	        setNumSimilarity (val);
		else if (type == TIMING)
	        setNumTiming (val);
		else if (type == BLOCKS)
	        setNumBlocks (val);
	}
	
	public void setNumLocality (int numLoc)
	{
		numLocality = numLoc;
	}
	
	public void setNumSimilarity(int numSim) 
	{
		numSimilarity = numSim;
	}


	public void setNumTiming(int numTim)
	{
		numTiming = numTim;
	}

	public void setNumBlocks (int numBlo)
	{
		numBlocks = numBlo;
	}

	/*
	 * Getters.
	 */
	public ArrayList<ChunkModelElement> getBlockElements() {
		return blockElements;
	}
	
	/**
	 * Creates four different elements lists: locality, similarity, timing and blocks.
	 * @param log The input event log.
	 */
	private void createModel (XLog log) 
	{
		
		// Sort the events.
    	ArrayList<ComparableXEvent> events = new ArrayList<ComparableXEvent>();
        // Events of all traces are merged into one timeline; events whose name does not match
        // isEventOfIntereset are dropped.
        for (XTrace trace : log) 
        	for (XEvent event : trace) 
        		if (isEventOfInterest(event))
        			events.add(new ComparableXEvent(event));

        // Sorted by timestamp, so each element below pairs an event with its predecessor in time.
        Collections.sort(events);
        
        localityElements   = new ArrayList<ChunkModelElement>();
        similarityElements = new ArrayList<ChunkModelElement>();
        timingElements     = new ArrayList<ChunkModelElement>();
        blockElements	   = new ArrayList<ChunkModelElement>();
        
        // Prepare block distances for all events.
        HashMap<XEvent, Double> blockDistances = prepareBlockDistances (events);

        // This is used to keep track of what the previous event was.
        XEvent prevEvent = null;

        // This is a list of the last M activities, used for obtaining similarity distance.
        ArrayList<String> similarityBenchmarks = new ArrayList<String>();	 
        
        // We iterate over the events in search for patterns.
        for (ComparableXEvent cEvent : events)
        {
        	XEvent event = cEvent.getEvent();
        	String activity = XLogFunctions.getName(event);

        	// We need to register the values of the ids in all events we go through.
        	// Otherwise, consecutive 'create's and 'reconnect's will not work.
    		register (event);

        	// For the first iteration, we just set prevEvent.
        	if (prevEvent == null)
        	{
        		// The first event forms no element, so n events give n-1 elements per list and
        		// zero or one event gives empty lists.
        		prevEvent = event;
        		similarityBenchmarks.add(activity);
        		continue;
        	}
        	   
        	// The time of the activity. The mean of the previous one and the subsequent one.
        	long time = (long) ((XLogFunctions.getTime(event).getTime() + XLogFunctions.getTime(prevEvent).getTime()) / 2.0);
        	
        	// LOCALITY.
        	localityElements.add(new ChunkModelElement (LOCALITY, localityDistance(prevEvent, event), time, prevEvent, event));
        	
        	// SIMILARITY.
        	similarityElements.add(new ChunkModelElement (SIMILARITY, similarityDistance(activity, similarityBenchmarks), time, prevEvent, event));
        	
        	// TIMING.
        	timingElements.add(new ChunkModelElement (TIMING, timingDistance(prevEvent, event), time, prevEvent, event));
        	
        	// BLOCKS.
        	blockElements.add(new ChunkModelElement (BLOCKS, blockDistances.get(event), time, prevEvent, event));
        	
			// The benchmark is updated only after the distance is taken, so an activity is never
			// compared with itself.
			similarityBenchmarks.add(activity);
			if (similarityBenchmarks.size() > LOOKBACK_WINDOW)
				similarityBenchmarks.remove(0);
			
        	prevEvent = event;
        }

        // Sort the four types.
        Collections.sort(localityElements);
        Collections.sort(similarityElements);
        Collections.sort(timingElements);
        Collections.sort(blockElements);
	}
	
	/**
	 * Checks whether an event is of interest for this model.
	 * @param event The event.
	 * @return Whether the event is of interest.
	 */
	private boolean isEventOfInterest(XEvent event) 
	{
		return (isEventOfIntereset (XLogFunctions.getName(event)));
	}

	/**
	 * Calculates the locality distance between two events.
	 * The distance of two events is the Euclidean distance between them in the diagram canvas.
	 * @param event1 The first event.
	 * @param event2 The second event.
	 * @return The locality distance.
	 */
	private double localityDistance (XEvent event1, XEvent event2) 
	{
		// Coordinates that cannot be resolved come back as -1 and still enter the formula; e.g.
		// (0,0) to (3,4) gives 5.
		double x1 = getXValue(event1);
		double y1 = getYValue(event1);
		
		double x2 = getXValue(event2);
		double y2 = getYValue(event2);
		
	    return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
	}

	private String getId (XEvent event)
	{
		String key = "id";
		String value = "";
		if (event.getAttributes().containsKey(key))
			value = XLogFunctions.getStringValue(event.getAttributes().get(key));
		return value;
	}
	
	private long getX (XEvent event)
	{
		String key = "x";
		long value = -1;
		if (event.getAttributes().containsKey(key))
			value = XLogFunctions.getLongValue(event.getAttributes().get(key));
		return value;
	}

	private long getY (XEvent event)
	{
		String key = "y";
		long value = -1;
		if (event.getAttributes().containsKey(key))
			value = XLogFunctions.getLongValue(event.getAttributes().get(key));
		return value;
	}
	
	private void register (XEvent event) 
	{
		XAttributeMap attMap = event.getAttributes();
		if (!(	attMap.containsKey("id")
				&& attMap.containsKey("x")
				&& attMap.containsKey("y")		)	)
			return;

		// The latest position wins, so a moved element keeps its most recent coordinates. Events
		// lacking any of id, x or y are not stored.
		x_values.put(getId(event), getX(event));
		y_values.put(getId(event), getY(event));
	}
	
	private double getXValue (XEvent event)
	{		
		// An element's own stored position comes first; only edges without one fall back to their
		// endpoints' positions.
		if (x_values.containsKey(getId(event)))
			return x_values.get(getId(event));
		else 
		{
			// A new edge is placed at the midpoint of its source and target nodes, e.g. x 100 and
			// 300 give 200.
			if (XLogFunctions.getName(event).equals("CREATE_EDGE"))
			{
				double x1 = x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("source_node_id")));
				double x2 = x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("target_node_id")));
				return (x1 + x2) / 2;
			}
			else if (XLogFunctions.getName(event).equals("RECONNECT_EDGE"))
			{
				// If only one endpoint is named, the edge takes that node's position.
				if (!(event.getAttributes().containsKey("source_node_id")))
					return x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("target_node_id")));
				else if (!(event.getAttributes().containsKey("target_node_id")))
					return x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("source_node_id")));
				else if (!(event.getAttributes().containsKey("old_node_id")))
				{
					double x1 = x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("source_node_id")));
					double x2 = x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("target_node_id")));
					return (x1 + x2) / 2;
				}
				else
				{
					// With an old node, the midpoint is between the old node and the endpoint
					// named by old_node_type: "Source" uses source_node_id, anything else
					// target_node_id.
					double x1 = x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("old_node_id")));
					double x2;
					if (XLogFunctions.getStringValue(event.getAttributes().get("old_node_type")).equalsIgnoreCase("Source"))
						x2 = x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("source_node_id")));
					else
						x2 = x_values.get(XLogFunctions.getStringValue(event.getAttributes().get("target_node_id")));
					return (x1 + x2) / 2;
				}
			}
		}
		// Any other event without a stored position gets -1.
		return -1;
	}
	
	private double getYValue (XEvent event)
	{		
		if (y_values.containsKey(getId(event)))
			return y_values.get(getId(event));
		else 
		{
			if (XLogFunctions.getName(event).equals("CREATE_EDGE"))
			{
				double y1 = y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("source_node_id")));
				double y2 = y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("target_node_id")));
				return (y1 + y2) / 2;
			}
			else if (XLogFunctions.getName(event).equals("RECONNECT_EDGE"))
			{
				if (!(event.getAttributes().containsKey("source_node_id")))
					return y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("target_node_id")));
				else if (!(event.getAttributes().containsKey("target_node_id")))
					return y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("source_node_id")));
				else if (!(event.getAttributes().containsKey("old_node_id")))
				{
					double y1 = y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("source_node_id")));
					double y2 = y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("target_node_id")));
					return (y1 + y2) / 2;
				}
				else
				{
					double y1 = y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("old_node_id")));
					double y2;
					if (XLogFunctions.getStringValue(event.getAttributes().get("old_node_type")).equalsIgnoreCase("Source"))
						y2 = y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("source_node_id")));
					else
						y2 = y_values.get(XLogFunctions.getStringValue(event.getAttributes().get("target_node_id")));
					return (y1 + y2) / 2;
				}
			}
		}
		
		return -1;
	}


	  /**
	   * Calculates the similarity distance of an activity to the benchmark activities. 
	   * The distance to a benchmark is the weighted sum of a differing type of action 
	   * and a differing type of element. 
	   * The smallest distance to any of the benchmarks is returned.
	   * @param activity The activity.
	   * @param benchmarks The last activities to compare with.
	   * @return the similarity distance
	   */
	  private double similarityDistance (String activity, ArrayList<String> benchmarks) 
	  {
		// -1 marks no benchmark yet; with an empty list -1 is returned, but createModel always
		// passes at least one.
		double minDistance = -1;
		for (String benchmark : benchmarks)
		{
			double distance = 0;
			// The flag is false, so the weighted branch runs: same element type but different
			// operation gives 5, same operation but different element type gives 1, both differ
			// gives 6.
			if (SIMUL_OPERATIONS_IS_ONE)
			{
				if (!activity.equals(benchmark))
					distance++;
			}
			else
			{
				if (!getOperationType(activity).equals(getOperationType(benchmark)))
					distance += OPERATION_TYPE;
				if (!getElementType(activity).equals(getElementType(benchmark)))
					distance += ELEMENT_TYPE;
			}
			
			if (minDistance == -1 || distance < minDistance)
				minDistance = distance;
		}
		return minDistance;		
	  }

	  
	  /**
	   * Returns the operation type of the given activity
	   * @param activity
	   * @return the operation type of the given activity
	   */
	  private String getOperationType(String activity) 
	  {	  	
	    return activity.substring(0,activity.indexOf("_"));
	  }

	  /**
	   * Returns the element type of the given activity
	   * @param activity
	   * @return the element type of the given activity
	   */
	  private String getElementType(String activity) 
	  {
	    // Everything after the first underscore, e.g. "CREATE_EDGE_LABEL" gives "EDGE_LABEL".
	    return activity.substring(activity.indexOf("_")+1);
	  }
	  

	/**
	 * Calculates the timing distance between two events, measured according to the amount of time that passes between 
	 * the execution of the corresponding actions that the events represent.
	 * @param event1 First event
	 * @param event2 Second event.
	 * @return The timing distance.
	 */
	private double timingDistance (XEvent event1, XEvent event2) 
	{
		// Milliseconds from event1 to event2; non-negative when event2 is the later one in the
		// sorted list.
		return (XLogFunctions.getTime(event2).getTime() - XLogFunctions.getTime(event1).getTime());
	}

	  /**
	   * Returns a map with the block distances.
	   * A block of activity is characterised by a large number of consecutive actions, over one or a few process-elements, 
	   * with a short duration between them that finishes as soon as a new set of actions is executed. 
	   * @param events The sorted list of events.
	   */
	  private HashMap<XEvent, Double> prepareBlockDistances (ArrayList<ComparableXEvent> events) 
	  {
	    // Per id, "before" counts occurrences already passed and "after" those still ahead,
	    // including the current event.
	    HashMap<XEvent, Double> blockDistances = new HashMap<XEvent, Double>();
	    
	    ArrayList<String> ids = new ArrayList<String>();
	    HashMap<String,Integer> before = new HashMap<String,Integer>();
	    HashMap<String,Integer> after = new HashMap<String,Integer>();

	    for (ComparableXEvent event : events) {
	      String id = getId(event.getEvent());
	      // In this first pass every id starts at zero before; events without an id all share the
	      // empty-string key.
	      before.put(id, 0);
	      if (!after.containsKey(id)) {
	        ids.add(id);
	        after.put(id, 0);
	      }
	      after.put(id, after.get(id) + 1);
	    }
	    
	    ComparableXEvent prevEvent = null;
	    for (ComparableXEvent event : events) {
	      int num = 0;
	      for (String id : ids) {
	        // Adds, for each id seen on both sides of this event, the smaller of the two counts.
	        // For ids A B A, the B event gets 1 from A and the first A gets 0.
	        if (before.get(id) != 0 && after.get(id) != 0) {
	          num += Math.min(before.get(id),after.get(id));
	        }
	      }
	      double dist = (double)num;
	      if (prevEvent != null) {
	        // Plus 1 minus the gap in hours: a 30-minute gap adds 0.5, and a gap over an hour
	        // lowers the value.
	        dist += 1 - (double)timingDistance(prevEvent.getEvent(),event.getEvent()) / (60 * 60 * 1000.0);
	      }
	      
	      blockDistances.put(event.getEvent(), dist);
	      
	      String id = getId(event.getEvent());
	      // Counters move only after the value is stored, so the current event counts as "after",
	      // not "before", in its own value.
	      after.put(id, after.get(id)-1);
	      before.put(id, before.get(id)+1);
	      prevEvent = event;
	    }
	    return blockDistances;
	  }
	  
	  /**
	   * Updates the lists with change times.
	   */
	  public void update() 
	  {
		  // Rebuilt on every call; each count is capped at its list's size, and the same time may
		  // appear more than once.
		  chunkTimes = new ArrayList<Long>();
		  int totNumLoc = localityElements.size();
		  int totNumSim = similarityElements.size();
		  int totNumTim = timingElements.size();
		  int totNumBlo = blockElements.size();
		  
		  for (int i = 0 ; i < Math.min(numLocality, totNumLoc); i++)
			  	chunkTimes.add(new Long(localityElements.get(i).getTime()));
		  for (int i = 0 ; i < Math.min(numSimilarity, totNumSim); i++)
			  chunkTimes.add(new Long(similarityElements.get(i).getTime()));
		  for (int i = 0 ; i < Math.min(numTiming, totNumTim); i++)
			  chunkTimes.add(new Long(timingElements.get(totNumTim-1-i).getTime()));
		  for (int i = 0 ; i < Math.min(numBlocks, totNumBlo); i++)
			  chunkTimes.add(new Long(blockElements.get(totNumBlo-1-i).getTime()));

	  }
	  
	  /**
	   * @return The list of chunk times.
	   */
	public ArrayList<Long> getChunkTimes ()
	{
		// Recomputed here so that counts changed through the setters take effect.
		update();
		return chunkTimes;
	}
	
	private boolean isActivity( String event ){
    	// Name checks ignore case and match on the suffix.
    	return event.toUpperCase().endsWith("_ACTIVITY");
    }
    private boolean isAnd( String event ){
    	return event.toUpperCase().endsWith("_AND");
    }
    private boolean isXor( String event ){
    	return event.toUpperCase().endsWith("_XOR");
    }
    private boolean isGateway( String event ){
    	return isAnd(event) || isXor(event);
    }
    private boolean isStart( String event ){
    	return event.toUpperCase().endsWith("_START_EVENT");
    }
    private boolean isEnd( String event ){
    	return event.toUpperCase().endsWith("_END_EVENT");
    }
    private boolean isStartEnd( String event ){
    	return isStart(event) || isEnd(event);
    }
    private boolean isEdge( String event ){
    	return event.toUpperCase().endsWith("_EDGE");
    }
    private boolean isEdgeBendpoint( String event ){
    	return event.toUpperCase().endsWith("_EDGE_BENDPOINT");
    }
    private boolean isReconnect( String event ){
    	return event.toUpperCase().startsWith("RECONNECT_");
    }
    private boolean isEdgeLabel( String event ){
    	return event.toUpperCase().endsWith("_EDGE_LABEL");
    }
    private boolean isPetriNet( String event ){
    	return event.toUpperCase().contains("PETRI_NET");
    }
    private boolean isEventOfIntereset( String event ){
     	// "_EDGE" also admits RECONNECT_EDGE and CREATE_EDGE, while "_EDGE_BENDPOINT" needs its
     	// own test because it does not end in "_EDGE".
     	return isPetriNet(event) || isActivity(event) || isGateway(event) || isStartEnd(event) || isEdge(event) || isEdgeBendpoint(event);
    }	

}
