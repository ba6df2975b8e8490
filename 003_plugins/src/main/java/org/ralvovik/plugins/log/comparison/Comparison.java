/*
 * Node of a recursive comparison tree: each node holds an id, a size difference, counts of equal
 * and unequal sub-objects, and its child nodes. addSubObjectComparison links a child and copies
 * the child's current sizeDiff into sizeDiffList, so the child's difference must be set before it
 * is added. The output methods walk the tree depth first, and the averaging methods divide by the
 * number of direct children.
 */
package org.ralvovik.plugins.log.comparison;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;

public class Comparison {
	protected String objectId;
	protected Comparison parent;
	/**
	 * Null until setSizeDiff is called; toString then prints null, and the averaging methods fail
	 * when unboxing it.
	 */
	protected Double sizeDiff;
	/**
	 * Parallel to subObjectComparison: entry i is the sizeDiff child i had when it was added, not
	 * any later value.
	 */
	protected ArrayList <Double> sizeDiffList;
	protected ArrayList<Comparison> subObjectComparison;
	/**
	 * Code in this package increments these counters directly as well as through the setters.
	 */
	protected int numOfEqualSubObjects, numOfUnEqualSubObjects;
		
	
	public Comparison(String objectId) {
		super();
		this.objectId = objectId;
		// A null parent marks the root, which writeSubToFile uses to tell tree depth.
		this.parent = null;
		this.subObjectComparison = new ArrayList<Comparison>();
		this.sizeDiffList = new ArrayList<Double>();
		this.numOfEqualSubObjects = 0;
		this.numOfUnEqualSubObjects = 0;
	}
	

	public Comparison(String objectId, Comparison parent) {
		super();
		this.objectId = objectId;
		this.parent = parent;
		this.subObjectComparison = new ArrayList<Comparison>();
		this.sizeDiffList = new ArrayList<Double>();
		this.numOfEqualSubObjects = 0;
		this.numOfUnEqualSubObjects = 0;
	}
	
	
	
	public String getObjectId() {
		return objectId;
	}


	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}


	public Double getSizeDiff() {
		return sizeDiff;
	}


	public void setSizeDiff(Double sizeDiff) {
		this.sizeDiff = sizeDiff;
	}


	public ArrayList<Comparison> getSubObjectComparison() {
		return subObjectComparison;
	}


	public void setSubObjectComparison(ArrayList<Comparison> subObjectComparison) {
		this.subObjectComparison = subObjectComparison;
	}
	


	public ArrayList<Double> getSizeDiffList() {
		return sizeDiffList;
	}


	public void setSizeDiffList(ArrayList<Double> sizeDiffList) {
		this.sizeDiffList = sizeDiffList;
	}


	
	public int getNumOfEqualSubObjects() {
		return numOfEqualSubObjects;
	}


	public void setNumOfEqualSubObjects(int numOfEqualSubObjects) {
		this.numOfEqualSubObjects = numOfEqualSubObjects;
	}
	
	public void addSubObjectComparison(Comparison subComp) {
		this.subObjectComparison.add(subComp);
		this.sizeDiffList.add(subComp.getSizeDiff());
	}

	
	
	public int getNumOfUnEqualSubObjects() {
		return numOfUnEqualSubObjects;
	}


	public void setNumOfUnEqualSubObjects(int numOfUnEqualSubObjects) {
		this.numOfUnEqualSubObjects = numOfUnEqualSubObjects;
	}


	// Recursive output of all comparisons
	public String toString() {
		// Each node adds one objectId;sizeDiff line, followed by its children's output, depth
		// first.
		String stringRep = objectId +";"+sizeDiff+"\n";
		for(Comparison subComp : subObjectComparison) {
			stringRep += subComp.toString();
		}
		return stringRep; 
	}
	
	// Average size difference of the direct sub comparisons
		public Double avgSubSizeDiff() {
			Double avgSubSizeDiff = new Double(0.0);
			for(Comparison subComp : subObjectComparison) {
				avgSubSizeDiff += subComp.sizeDiff;
			}
			// With no children this is 0.0/0, which is NaN; children with 2.0 and 4.0 give 3.0.
			return avgSubSizeDiff/subObjectComparison.size();
		}
		
		
		/**
		 * A leaf returns its own sizeDiff. Otherwise this averages each child's avgSubDiff,
		 * recursing down to the leaves.
		 */
		public Double avgSubDiff() {
			Double avgSubSizeDiff = new Double(0.0);
			// Example: a child whose leaves hold 2.0 and 4.0 (giving 3.0), beside a leaf with 6.0,
			// gives 4.5 at this node.
			if(subObjectComparison.size()==0) return sizeDiff;
			for(Comparison subComp : subObjectComparison) {
				avgSubSizeDiff += subComp.avgSubDiff();
			}
			return avgSubSizeDiff/subObjectComparison.size();
		}
		
	
	public void writeSubToFile(BufferedWriter out) throws IOException {
		// Only leaves write a line. A leaf that has a grandparent writes parentId;id;sizeDiff,
		// while a leaf directly under the root, or a childless root, writes
		// id;diffInTraceLength;sizeDiff.
		if(subObjectComparison.size()==0 && parent!=null && parent.parent!=null) {
			out.write(parent.objectId + ";"+objectId + ";" +sizeDiff+"\n");
		} else if(subObjectComparison.size()==0) {
			out.write(objectId + ";" + "diffInTraceLength" + ";" +sizeDiff+ "\n");
		}
			
		for(Comparison subComp : subObjectComparison) {
			subComp.writeSubToFile(out);
		}
	}
	
	
	/**
	 * Sums only the direct children's equal counters; deeper levels are not visited.
	 */
	public int getNumOfEqualSubSubObjects() {
		int numOfEqualSubSubObjects = 0;
		for(Comparison subComp : subObjectComparison) {
			numOfEqualSubSubObjects += subComp.numOfEqualSubObjects;
		}
		return numOfEqualSubSubObjects;
	}


	/**
	 * Same one-level sum for the unequal counters, which stay 0 on any child whose setter was
	 * never called.
	 */
	public int getNumOfUnEqualSubSubObjects() {
		int numOfUnEqualSubSubObjects = 0;
		for(Comparison subComp : subObjectComparison) {
			numOfUnEqualSubSubObjects += subComp.numOfUnEqualSubObjects;
		}
		return numOfUnEqualSubSubObjects;
	}

}
