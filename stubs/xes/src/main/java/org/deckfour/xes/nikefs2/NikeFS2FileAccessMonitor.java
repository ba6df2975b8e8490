// Stands in for the XES event-log library: the NikeFS2 monitor of the mapped swap files ("shadow maps").
// This stand-in keeps logs in memory and maps no file, so no slot is ever in use (currentShadowSize stays 0).
// The private fields keep these names because monitors read them by reflection; the singleton field is not
// final so that it can be replaced.
package org.deckfour.xes.nikefs2;

import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class NikeFS2FileAccessMonitor {

	private static NikeFS2FileAccessMonitor singleton;

	private MappedByteBuffer[] centralMaps;
	private NikeFS2BlockProvider[] currentMapOwners;
	private RandomAccessFile[] currentMapRandomAccessFiles;
	private FileChannel[] currentMapFileChannels;
	private int shadowSize;
	private int currentShadowSize = 0;

	/** A monitor with room for shadowSize mapped files. */
	public NikeFS2FileAccessMonitor(int shadowSize) {
		this.shadowSize = shadowSize;
		centralMaps = new MappedByteBuffer[shadowSize];
		currentMapOwners = new NikeFS2BlockProvider[shadowSize];
		currentMapRandomAccessFiles = new RandomAccessFile[shadowSize];
		currentMapFileChannels = new FileChannel[shadowSize];
	}

	/** The current singleton, created with 4 shadow maps when there is none. */
	public static synchronized NikeFS2FileAccessMonitor instance() {
		if (singleton == null) {
			singleton = new NikeFS2FileAccessMonitor(4);
		}
		return singleton;
	}
}
