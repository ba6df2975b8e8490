// Stands in for the XES event-log library: the settings of the NikeFS2 swap store (swap file size, block size,
// block providers). This stand-in keeps logs in memory; the settings are only held. The private fields keep
// these names because monitors read them by reflection; the singleton field is not final so that it can be reset.
package org.deckfour.xes.nikefs2;

import java.util.ArrayList;
import java.util.List;

public class NikeFS2VirtualFileSystem {

	private static NikeFS2VirtualFileSystem instance;

	private int swapFileSize = 64 * 1024 * 1024;
	private int blockSize = 1024;
	private List<NikeFS2BlockProvider> blockProviders = new ArrayList<NikeFS2BlockProvider>();

	/** The singleton; a fresh one with the default settings when the field was cleared. */
	public static synchronized NikeFS2VirtualFileSystem instance() {
		if (instance == null) {
			instance = new NikeFS2VirtualFileSystem();
		}
		return instance;
	}

	public int blockSize() {
		return blockSize;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public void setSwapFileSize(int swapFileSize) {
		this.swapFileSize = swapFileSize;
	}
}
