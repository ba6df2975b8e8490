/*
 * Reads and changes the two NikeFS2 singletons, the virtual file system and its file access
 * monitor, mostly by reading and writing their private fields through reflection. The constructor
 * caches each singleton with its runtime class, and every reflective lookup uses those cached
 * classes. Reflective readers return null or -1 instead of throwing when a field is missing or
 * inaccessible. The two reset methods overwrite a static singleton field and then read instance()
 * again, so the cached reference follows the replacement.
 */
package org.ralvovik.plugins.nikefsmonitor;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

import org.deckfour.xes.nikefs2.NikeFS2BlockProvider;
import org.deckfour.xes.nikefs2.NikeFS2FileAccessMonitor;
import org.deckfour.xes.nikefs2.NikeFS2VirtualFileSystem;

public class NikeFSMonitor {

	private NikeFS2VirtualFileSystem vfs;
	/**
	 * Captured once in the constructor and never updated; getDeclaredField on them finds only
	 * fields declared in exactly these classes, not inherited ones.
	 */
	private Class<? extends NikeFS2VirtualFileSystem> vfsClass;
	private NikeFS2FileAccessMonitor fam;
	private Class<? extends NikeFS2FileAccessMonitor> famClass;

	/**
	 * The classes are kept so that the singletons can be circumvented via reflection.
	 */
	public NikeFSMonitor() {
		// vfs and fam must be set before getClass() is called on them, and the class fields must
		// be set before any reflective getter runs.
		vfs = getVirtualFileSystem();
		vfsClass = vfs.getClass();
		fam = getFileAccessMonitor();
		famClass = fam.getClass();
	}

	public NikeFS2VirtualFileSystem getVirtualFileSystem() {
		vfs = NikeFS2VirtualFileSystem.instance();
		return vfs;
	}

	public NikeFS2FileAccessMonitor getFileAccessMonitor() {
		// Takes the monitor's Class lock, then the instance lock, the same order as
		// setShadowMapSize; the getters that method calls from inside re-enter these monitors,
		// which Java allows without deadlock.
		synchronized (NikeFS2FileAccessMonitor.instance().getClass()) {
			synchronized (NikeFS2FileAccessMonitor.instance()) {
				fam = NikeFS2FileAccessMonitor.instance();
				return fam;
			}
		}
	}

	/**
	 * Resets the file system singleton by nulling its static "instance" field before instance() is
	 * read again. Lookup and access errors are swallowed, which leaves just that re-read.
	 */
	@SuppressWarnings("unused")
	public void restartAccessMonitor() {
		// Interrupts the calling thread if the reset below is still running 10000 ms from now. The
		// task is cancelled once the reset is done.
		final FinalizationStopper stopper = new FinalizationStopper(10000);
		final Field singleton;

		Field s = null;
		try {
			s = vfsClass.getDeclaredField("instance");
		} catch (SecurityException e) {
		} catch (NoSuchFieldException e) {
		}
		singleton = s;

		if (singleton != null) {
			singleton.setAccessible(true);
		}

		try {
			if (singleton != null) {
				// For a static field get and set ignore their object argument, so oldValue only
				// fills that slot.
				Object oldValue = singleton.get(vfsClass);
				singleton.set(oldValue, null);
			}
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		vfs = NikeFS2VirtualFileSystem.instance();
		stopper.cancel();
	}

	/**
	 * Rebuilds the file access monitor with newSize shadow maps while holding both locks: each of
	 * the first currentShadowSize slots is flushed, dropped and closed, then the static
	 * "singleton" field receives a new monitor. Close errors are ignored so one failing slot does
	 * not stop the rest.
	 */
	@SuppressWarnings("unused")
	public void setShadowMapSize(int newSize) {
		synchronized (NikeFS2FileAccessMonitor.instance().getClass()) {
			synchronized (NikeFS2FileAccessMonitor.instance()) {
				int currentSize = getCurrentShadowMapSize();
				MappedByteBuffer[] centralMaps = getCentralMaps();
				FileChannel[] currentMapFileChannels = getCurrentMapFileChannels();
				RandomAccessFile[] currentMapRandomAccessFiles = getCurrentMapRandomAccessFiles();
				// A size of -1, returned when the field cannot be read, skips the loop.
				for (int i = 0; i < currentSize; ++i) {
					// write pending changes to disk
					centralMaps[i].force();
					// free to GC
					centralMaps[i] = null;

					try {
						currentMapFileChannels[i].close();
					} catch (IOException e) {
					}

					currentMapFileChannels[i] = null;

					try {
						currentMapRandomAccessFiles[i].close();
					} catch (IOException e) {
					}
					currentMapRandomAccessFiles[i] = null;

				}

				// Requested only after every slot is nulled, so these arrays no longer reference
				// the dropped buffers if a collection runs.
				System.gc();
				final Field singleton;

				Field s = null;
				try {
					s = famClass.getDeclaredField("singleton");
				} catch (SecurityException e) {
				} catch (NoSuchFieldException e) {
				}
				singleton = s;

				if (singleton != null) {
					singleton.setAccessible(true);
				}

				try {
					if (singleton != null) {
						Object oldValue = singleton.get(famClass);
						// Built while the old instance's lock is still held; later callers that
						// lock instance() lock this new object.
						singleton.set(oldValue, new NikeFS2FileAccessMonitor(newSize));
					}
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				}
			}
		}
		// Read after the locks are released, so fam points at the monitor the library now holds.
		fam = NikeFS2FileAccessMonitor.instance();
	}

	/**
	 * Each array getter reads a private field by name from the current monitor and returns the
	 * library's own array, not a copy, so writing its slots changes the monitor directly.
	 */
	@SuppressWarnings("unchecked")
	public MappedByteBuffer[] getCentralMaps() {

		Field field;
		try {
			field = famClass.getDeclaredField("centralMaps");
		} catch (SecurityException e) {
			return null;
		} catch (NoSuchFieldException e) {
			return null;
		}

		field.setAccessible(true);
		MappedByteBuffer[] centralMaps;
		try {
			centralMaps = (MappedByteBuffer[]) (field.get(getFileAccessMonitor()));
		} catch (IllegalArgumentException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}

		return centralMaps;
	}

	@SuppressWarnings("unchecked")
	public NikeFS2BlockProvider[] getCurrentMapOwners() {

		Field field;
		try {
			field = famClass.getDeclaredField("currentMapOwners");
		} catch (SecurityException e) {
			return null;
		} catch (NoSuchFieldException e) {
			return null;
		}

		field.setAccessible(true);
		NikeFS2BlockProvider[] currentMapOwners;
		try {
			currentMapOwners = (NikeFS2BlockProvider[]) (field.get(getFileAccessMonitor()));
		} catch (IllegalArgumentException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}

		return currentMapOwners;
	}

	@SuppressWarnings("unchecked")
	public RandomAccessFile[] getCurrentMapRandomAccessFiles() {

		Field field;
		try {
			field = famClass.getDeclaredField("currentMapRandomAccessFiles");
		} catch (SecurityException e) {
			return null;
		} catch (NoSuchFieldException e) {
			return null;
		}

		field.setAccessible(true);
		RandomAccessFile[] currentMapRandomAccessFiles;
		try {
			currentMapRandomAccessFiles = (RandomAccessFile[]) (field.get(getFileAccessMonitor()));
		} catch (IllegalArgumentException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}

		return currentMapRandomAccessFiles;
	}

	@SuppressWarnings("unchecked")
	public FileChannel[] getCurrentMapFileChannels() {

		Field field;
		try {
			field = famClass.getDeclaredField("currentMapFileChannels");
		} catch (SecurityException e) {
			return null;
		} catch (NoSuchFieldException e) {
			return null;
		}

		field.setAccessible(true);
		FileChannel[] currentMapFileChannels;
		try {
			currentMapFileChannels = (FileChannel[]) (field.get(getFileAccessMonitor()));
		} catch (IllegalArgumentException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}

		return currentMapFileChannels;
	}

	/**
	 * Field.get boxes the int as an Integer, which is unboxed here; -1 means the value could not
	 * be read.
	 */
	@SuppressWarnings("unchecked")
	public int getShadowMapSize() {

		Field field;
		try {
			field = famClass.getDeclaredField("shadowSize");
		} catch (SecurityException e) {
			return -1;
		} catch (NoSuchFieldException e) {
			return -1;
		}

		field.setAccessible(true);
		int shadowSize;
		try {
			shadowSize = ((Integer) (field.get(getFileAccessMonitor()))).intValue();
		} catch (IllegalArgumentException e) {
			return -1;
		} catch (IllegalAccessException e) {
			return -1;
		}

		return shadowSize;
	}

	/**
	 * Reads currentShadowSize, not shadowSize; setShadowMapSize uses this count to bound its
	 * cleanup loop.
	 */
	@SuppressWarnings("unchecked")
	public int getCurrentShadowMapSize() {

		Field field;
		try {
			field = famClass.getDeclaredField("currentShadowSize");
		} catch (SecurityException e) {
			return -1;
		} catch (NoSuchFieldException e) {
			return -1;
		}

		field.setAccessible(true);
		int currentShadowSize;
		try {
			currentShadowSize = ((Integer) (field.get(getFileAccessMonitor()))).intValue();
		} catch (IllegalArgumentException e) {
			return -1;
		} catch (IllegalAccessException e) {
			return -1;
		}

		return currentShadowSize;
	}

	@SuppressWarnings("unchecked")
	public int getSwapFileSize() {

		Field field;
		try {
			field = vfsClass.getDeclaredField("swapFileSize");
		} catch (SecurityException e) {
			return -1;
		} catch (NoSuchFieldException e) {
			return -1;
		}

		field.setAccessible(true);
		int swapFileSize;
		try {
			swapFileSize = ((Integer) (field.get(getVirtualFileSystem()))).intValue();
		} catch (IllegalArgumentException e) {
			return -1;
		} catch (IllegalAccessException e) {
			return -1;
		}

		return swapFileSize;
	}

	/**
	 * Uses the public blockSize() accessor, so unlike the other readers there is no -1 case.
	 */
	@SuppressWarnings("unchecked")
	public int getBlockSize() {

		return getVirtualFileSystem().blockSize();
	}

	/**
	 * Returns the library's live list; the cast does not check the element type.
	 */
	@SuppressWarnings("unchecked")
	public List<NikeFS2BlockProvider> getBlockProviders() {

		Field field;
		try {
			field = vfsClass.getDeclaredField("blockProviders");
		} catch (SecurityException e) {
			return null;
		} catch (NoSuchFieldException e) {
			return null;
		}

		field.setAccessible(true);
		List<NikeFS2BlockProvider> blockProviders;
		try {
			blockProviders = (List<NikeFS2BlockProvider>)field.get(getVirtualFileSystem());
		} catch (IllegalArgumentException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}

		return blockProviders;
	}

	
	/**
	 * Sets the interrupt flag of the current thread.
	 */
	public void attemptUnforce(){
		// Only the flag is set; blocking calls that honor interruption react to it, other code
		// only when it checks the flag.
		Thread currentThread = Thread.currentThread();
		currentThread.interrupt();	
	}
	
}
