/*
 * Stores open cases in a fixed grid of height rows by size slots, where each case id may live in
 * one of two rows. hash1 picks a row from the whole id and hash2 from its first half. add returns
 * the elapsed-time map of a case already present. Otherwise it places the new case in a free slot
 * of either row, or starts an eviction chain through shift that ends after maxSteps moves,
 * dropping whatever case is then left over. Every add appends one statistics line to cuckoo.txt:
 * collisions so far, steps of the latest chain, discards so far and the current load factor.
 */
package org.ralvovik.stream.algorithms.tesseract;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Random;

public class CuckooTable {

	
	int size;
	int height;
	
	/**
	 * Indexed [row][slot]; a null slot is free.
	 */
	private CaseData array [][];
	
	Random rand = new Random();
	
	String lastAct = "";
	Long lastTS = (long) 0;
	
	int maxSteps = 10;
	int test = 0;
	
	int test_discards = 0;
	int test_collisions = 0;
	int test_steps = 0;
	private BufferedWriter cuckoo;
	
	/**
	 * The statistics writer stays open for the table's lifetime; if it cannot be opened, a
	 * discarding writer is used so add never meets a null writer.
	 */
	public CuckooTable(int height, int size) {
		this.height = height;
		this.size = size;
		array = new CaseData[height][size];
		
		try {
			String path = System.getProperty("user.home")+"/Desktop/experiment";
			File file = new File(path);
			file.mkdirs();
			this.cuckoo = new BufferedWriter(new FileWriter(path+"/" + "cuckoo.txt", true));
		} catch (IOException ioe) {
			 ioe.printStackTrace();
			 this.cuckoo = new BufferedWriter(Writer.nullWriter());
		}
	}
	
	public HashMap<String,Double> add(String caseId, String recentActivity, Long timestamp) {
		int hash1 = hash1(caseId);
		int hash2 = hash2(caseId);	
		
		CaseData[] sub1 = array[hash1];
		CaseData[] sub2 = array[hash2];
		int freeIndex1 = -1;
		int freeIndex2 = -1;
		
		// Both rows have size slots, so one loop scans them side by side, remembering the first
		// free slot of each. A match in either row returns at once, so the search finishes before
		// any new entry is created.
		for(int i = 0; i < sub1.length; i++) {
			if(sub1[i] == null) {
				if(freeIndex1 == -1)
					freeIndex1 = i;
			} else if(sub1[i].getCaseId().equals(caseId)) {
				try {
					cuckoo.write(test_collisions + "," + test_steps + "," + test_discards + "," + this.getLoadFactor() );
					cuckoo.newLine();
					cuckoo.flush();
				} catch (IOException ioe) {
					 ioe.printStackTrace();
				}
				return sub1[i].add(recentActivity, timestamp);
			}
			if(sub2[i] == null) {
				if(freeIndex2 == -1)
					freeIndex2 = i;
			} else if(sub2[i].getCaseId().equals(caseId)) {
				try {
					cuckoo.write(test_collisions + "," + test_steps + "," + test_discards + "," + this.getLoadFactor() );
					cuckoo.newLine();
					cuckoo.flush();
				} catch (IOException ioe) {
					 ioe.printStackTrace();
				}
				return sub2[i].add(recentActivity, timestamp);
			}
		}
		// The first row's free slot is preferred; a newly placed case yields null because it has
		// no earlier activities.
		if(freeIndex1 > -1) {
			sub1[freeIndex1] = new CaseData(caseId, recentActivity, timestamp);
			try {
				cuckoo.write(test_collisions + "," + test_steps + "," + test_discards + "," + this.getLoadFactor() );
				cuckoo.newLine();
				cuckoo.flush();
			} catch (IOException ioe) {
				 ioe.printStackTrace();
			}
			return null;
		}
		if(freeIndex2 > -1) {
			sub2[freeIndex2] = new CaseData(caseId, recentActivity, timestamp);
			try {
				cuckoo.write(test_collisions + "," + test_steps + "," + test_discards + "," + this.getLoadFactor() );
				cuckoo.newLine();
				cuckoo.flush();
			} catch (IOException ioe) {
				 ioe.printStackTrace();
			}
			return null;
		}
	
		// Both rows are full. Each shift either places cd in a free slot and returns null, or
		// swaps it for the oldest case in its rows and returns that case to be moved next. With
		// maxSteps 10, ten evictions in a row end the chain; the case still held is dropped and
		// counted as a discard.
		CaseData cd = new CaseData(caseId, recentActivity, timestamp);
		int step = 0;
		while(step < maxSteps) {
			cd = shift(cd);
			if(cd == null) 
				break;
			step++;
		}
		// test_steps records only the latest chain's length, unlike the two running totals.
		test_collisions++;
		test_steps = step;
		test_discards += step == maxSteps ? 1 : 0;
		try {
			cuckoo.write(test_collisions + "," + test_steps + "," + test_discards + "," + this.getLoadFactor() );
			cuckoo.newLine();
			cuckoo.flush();
		} catch (IOException ioe) {
			 ioe.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Occupied slots over all slots, e.g. 2500 filled in 500 × 10 gives 0.5; every add calls this
	 * and scans the whole grid.
	 */
	public double getLoadFactor() {
		double sum = 0;
		for(int i = 0; i < height; i++) {
			for(int j = 0; j < size; j++) {
				if(array[i][j] != null) {
					sum++;
				}
			}
		}
		return sum/height/size;
	}
	
	// places the case in a free slot, otherwise evicts and returns the entry with the oldest timestamp
	private CaseData shift(CaseData caseData) {
		// Slot i of the first row is checked before slot i of the second. With strict comparisons,
		// ties keep the entry found first, so the first row wins at equal timestamps.
		boolean firstarray = true;
		Long oldestCaseTime = Long.MAX_VALUE;
		int i = 0;
		int minPos = 0;
		
		CaseData[] sub1 = array[hash1(caseData.getCaseId())];
		CaseData[] sub2 = array[hash2(caseData.getCaseId())];
	
		while(i < size) {
			if(sub1[i] == null) {
				sub1[i] = caseData;
				return null;
			} else if(sub2[i] == null) {
				sub2[i] = caseData;
				return null;
			} else {
				Long ts1 = sub1[i].getLastTimestamp();
				Long ts2 = sub2[i].getLastTimestamp();
				if(ts1 == null) {
					System.out.println("case " + sub1[i].caseId);
				}
				if(ts1 < oldestCaseTime) {
					firstarray = true;
					oldestCaseTime = ts1;
					minPos = i;
				}
				if(ts2 < oldestCaseTime) {
					firstarray = false;
					oldestCaseTime = ts2;
					minPos = i;
				}
			}
			i++;
		}
	
		// The displaced case goes back to add, which shifts it into its own two rows next.
		var result = firstarray ? sub1[minPos] : sub2[minPos];
		(firstarray ? sub1 : sub2)[minPos] = caseData;
		return result;
	}
	
	/**
	 * Removes the first matching slot and stops; a case not present, for example one already
	 * dropped, leaves the table unchanged.
	 */
	public void delete(String caseId) {
		System.out.println("deletion: " + caseId);
		CaseData[] sub1 = array[hash1(caseId)];
		CaseData[] sub2 = array[hash2(caseId)];
		for(int i = 0; i < size; i++) {
			if(sub1[i] != null && sub1[i].getCaseId().equals(caseId)) {
				sub1[i] = null;
				return;
			} else if(sub2[i] != null && sub2[i].getCaseId().equals(caseId)) {
				sub2[i] = null;
				return;
			}
		}
	}
	
	@Override
	public String toString() {
		String result = "";
		result += "Cuckoo: [\n";
		for(int j = 0; j < array.length; j++) {
			result += "[ ";
			for(int k = 0; k < array[j].length; k++) {
				var cd = array[j][k];
				if(cd != null)
					result += " " + cd.caseId;
			}
			result += " ]\n";
		}
		result += "]\n";
		return result;
	}
	
	/**
	 * floorMod keeps the row non-negative even for a negative hashCode, e.g. −7 mod 500 gives 493.
	 */
	private int hash1(String key) {
		return Math.floorMod(key.hashCode(), height);
	}
	
	/**
	 * Ids that share their first half share this row, e.g. "case12" hashes here as "cas".
	 */
	private int hash2(String key) {
		key = key.substring(0,key.length()/2);
		return Math.floorMod(key.hashCode(), height);
	}
}
