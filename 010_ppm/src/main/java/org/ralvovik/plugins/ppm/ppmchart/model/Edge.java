package org.ralvovik.plugins.ppm.ppmchart.model;

/**
 * Deleting an edge only sets a flag, so it stays reachable through its id.
 */
public class Edge 
{
	// Attributes of the Edge class.
	String id;
	/**
	 * There are no setters for source or target; only the constructor sets them.
	 */
	Node source;
	Node target;
	boolean deleted;
	
	/**
	 * Constructor.
	 * @param id the ID of this edge.
	 * @param s the source node.
	 * @param t the target node.
	 */
	public Edge (String id, Node s, Node t)
	{
		this.id = id;
		this.source = s;
		this.target = t;
		this.deleted = false;
	}
	
	/* Getters */
	public String getId() 		{ return id; 		}
	public Node getSource()		{ return source;	}
	public Node getTarget() 	{ return target; 	}
	public boolean isDeleted() 	{ return deleted; 	}
	
	/* Setters */
	public Edge setId (String id) 				{ this.id = id; return this; 		}
	/**
	 * Setters return this so calls can be chained.
	 */
	public Edge setDeleted (boolean b)			{ this.deleted = b; return this;	}

}
