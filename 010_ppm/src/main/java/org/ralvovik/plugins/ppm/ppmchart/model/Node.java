package org.ralvovik.plugins.ppm.ppmchart.model;

/**
 * A diagram node with position, type and a deletion flag; deleting only sets the flag.
 */
public class Node 
{
	// Possible types of a node.
	public static enum TYPE {
		UNKNOWN,
		ACTIVITY,
		START_EVENT,
		END_EVENT,
		XOR,
		AND
		};

    private String 	id;
    private TYPE 	type;
	private boolean deleted;
    private long	x;
	private long	y;
	/**
	 * -1 until setDistance is called, marking a distance not yet computed.
	 */
	private double distance;
    
    /**
     * Constructor.
     * Sets a node's initial values. By default, the distance is set to -1.
     * @param id
     * @param type
     * @param x
     * @param y
     */
    public Node (String id, long x, long y) 
    {
    	// Nodes created without a type start as UNKNOWN and can be typed later via setType.
    	this(id, TYPE.UNKNOWN, x, y);
    }

    public Node (String id, TYPE type, long x, long y)
    {
        this.id = id;
        this.type = type;
        this.x = x;
        this.y = y;
        this.deleted = false;
        distance = -1;
    }
    
    /**
     * Getters.
     */
    public String getId() 		{ return id; 		}
    public TYPE getType() 		{ return type; 		}
	public boolean isDeleted() 	{ return deleted; 	}
	public long getX() 			{ return x; 		}
	public long getY() 			{ return y; 		}
	public double getDistance() { return distance;	}

    /**
     * Setters.
     */
	public Node setType (TYPE type)			{ this.type = type; return this;		}
	public Node setDeleted (boolean b)		{ this.deleted = b; return this;		}
	public Node setX (long x) 				{ this.x = x; return this; 				}
	public Node setY (long y) 				{ this.y = y; return this;              }
	/**
	 * Returns this so setters can be chained.
	 */
	public Node setDistance (double d) 		{ this.distance = d; return this; 		}
   
}
