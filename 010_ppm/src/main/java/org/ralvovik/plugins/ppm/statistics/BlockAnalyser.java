/*
 * Finds blocks, which are groups of node chains that share one start and one end node, in a model
 * that a trace builds edit by edit. It then measures how the creation of those blocks interleaves.
 * The constructor first replays the node and edge events, keeping paths in nodePath by splitting,
 * extending or merging them as edges arrive, and groups matching paths into Blocks. A second pass
 * replays only node creations. The results come from the three getters.
 */
package org.ralvovik.plugins.ppm.statistics;

import java.util.ArrayList;
import java.util.HashMap;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XTrace;
import org.ralvovik.plugins.simplelogoperations.XLogFunctions;

public class BlockAnalyser {
	private ArrayList<String> nodes = new ArrayList<String>();
	private ArrayList<Edge> edges = new ArrayList<Edge>();

	/**
	 * Maps a source id to the targets of its deleted edges. Entries are never dropped, so a
	 * deleted pair stays barred for the rest of the trace.
	 */
	private HashMap<String, ArrayList<String>> removedEdges = new HashMap<String, ArrayList<String>>();
	/**
	 * Maps a node id to every path through it. A node where paths meet or fork has several
	 * entries.
	 */
	private HashMap<String, ArrayList<Path>> nodePath = new HashMap<String, ArrayList<Path>>();
	private ArrayList<Block> blocks = new ArrayList<Block>();
	private HashMap<String, ArrayList<Block>> nodeBlock = new HashMap<String, ArrayList<Block>>();

	/**
	 * Set by analyse: the number of blocks whose nodes were created without interruption, the
	 * number that were interrupted, and the most blocks open at once.
	 */
	private int numBlockAsAWhole;
	private int numBlocksInPieces;
	private int maxSimulBlock;

	public BlockAnalyser(XTrace trace) {
		for (XEvent event : trace) {
			String activity = XLogFunctions.getName(event).toUpperCase();
			if (event.getAttributes().containsKey("id")) {
				String id = event.getAttributes().get("id").toString();
				if (activity.equals("CREATE_ACTIVITY") || activity.equals("CREATE_START_EVENT") || activity.equals("CREATE_END_EVENT") || activity.equals("CREATE_XOR") || activity.equals("CREATE_AND")) {
					addNode(id);
				} else if (activity.equals("CREATE_EDGE")) {
					String source = event.getAttributes().get("source_node_id").toString();
					String target = event.getAttributes().get("target_node_id").toString();
					addEdge(id, source, target);
				} else if (activity.equals("DELETE_ACTIVITY") || activity.equals("DELETE_START_EVENT") || activity.equals("DELETE_END_EVENT") || activity.equals("DELETE_XOR") || activity.equals("DELETE_AND")) {
					removeNode(id);
				} else if (activity.equals("DELETE_EDGE")) {
					removeEdge(id);
				} else if (activity.equals("RECONNECT_EDGE")) {
					//No support for source_old
					try {
						// If an endpoint attribute is missing, get returns null and toString
						// throws, so the event is skipped before the old edge is touched.
						String source = event.getAttributes().get("source_node_id").toString();
						String target = event.getAttributes().get("target_node_id").toString();
						removeEdge(id);
						addEdge(id, source, target);
					} catch (Exception exp) {
						continue;
					}
				}
			}
		}
		nodePath = null;
		analyse(trace);
		nodeBlock = null;

	}

	public void addNode(String node) {
		nodes.add(node);
		nodePath.put(node, new ArrayList<Path>());
	}

	public void removeNode(String node) {
		// The node's path list is emptied, so later edges treat the node as lying on no path.
		nodes.remove(node);
		nodePath.put(node, new ArrayList<Path>());
	}

	public void addEdge(String id, String source, String target) {
		Edge edge = findEdge(id);
		if (edge != null) {
			edges.remove(edge);
		}
		//If an edge between source and target was removed once, do not add it again
		if (removedEdges.containsKey(source) && removedEdges.get(source).contains(target)) {
			return;
		}

		Edge nedge = new Edge(id, source, target);
		edges.add(nedge);
		addMergeOrExtendPath(source, target);
		checkBlocks(source);
		checkBlocks(target);
	}

	public void removeEdge(String id) {
		// Only the source–target pair is recorded. The Edge itself stays in edges until addEdge
		// reuses its id.
		Edge edge = findEdge(id);
		if (edge == null) return;
		String source = edge.getSource();
		String target = edge.getTarget();
		if (!removedEdges.containsKey(source)) {
			removedEdges.put(source, new ArrayList<String>());
		}
		if (!removedEdges.get(source).contains(target)) {
			removedEdges.get(source).add(target);
		}
	}

	private Edge findEdge(String id) {
		for (Edge e : edges) {
			if (e.getId().equals(id)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * If an endpoint lies inside its only path, not at either end, that path is cut there so the
	 * new edge can attach at a path end. Example: path [A,B,C,D] with endpoint C becomes [A,B,C]
	 * and [C,D]; D moves to the new path and C lies on both.
	 */
	private void splitExistingPathsIfNewEdgeStartsOrEndsInTheMiddleOfThatPath(String source, String target) {
		if (nodePath.get(source).size() == 1 && !nodePath.get(source).get(0).peekFirst().equals(source) && !nodePath.get(source).get(0).peekLast().equals(source)) {
			Path p = nodePath.get(source).get(0);
			Path p1 = nodePath.get(source).get(0).split(source);
			for (String node : p1) {
				nodePath.get(node).remove(p);
				nodePath.get(node).add(p1);
			}
			nodePath.get(source).add(p);
		}
		if (nodePath.get(target).size() == 1 && !nodePath.get(target).get(0).peekFirst().equals(target) && !nodePath.get(target).get(0).peekLast().equals(target)) {
			Path p = nodePath.get(target).get(0);
			Path p1 = nodePath.get(target).get(0).split(target);
			for (String node : p1) {
				nodePath.get(node).remove(p);
				nodePath.get(node).add(p1);
			}
			nodePath.get(target).add(p);
		}
	}

	/**
	 * After the split step, each endpoint left on a single path sits at one of that path's ends. A
	 * path is extended only at a node that lies on that path alone.
	 */
	private void addMergeOrExtendPath(String source, String target) {
		splitExistingPathsIfNewEdgeStartsOrEndsInTheMiddleOfThatPath(source, target);
		if (nodePath.get(source).size() == 1 || nodePath.get(target).size() == 1) {
			//If both source and target is in exactly one path -> these two paths must be merged
			if (nodePath.get(source).size() == 1 && nodePath.get(source).get(0).peekLast().equals(source) && nodePath.get(target).size() == 1 && nodePath.get(target).get(0).peekFirst().equals(target)) {
				Path p1 = nodePath.get(source).get(0);
				Path p2 = nodePath.get(target).get(0);
				// Path equals compares node sequences. If source ends the same path that target
				// starts, the edge closes a loop and becomes its own two-node path.
				if (p1.equals(p2)) {
					Path p = new Path(source, target);
					nodePath.get(source).add(p);
					nodePath.get(target).add(p);
				} else {
					// Example: [A,B] and [C,D] joined by an edge from B to C give [A,B,C,D].
					for (String node : p2) {
						nodePath.get(node).remove(p2);
						p1.addLast(node);
						nodePath.get(node).add(p1);
					}
				}
			}
			//If source only in one path that ends in source -> extend path
			else if (nodePath.get(source).size() == 1 && nodePath.get(source).get(0).peekLast().equals(source)) {
				nodePath.get(source).get(0).addLast(target);
				nodePath.get(target).add(nodePath.get(source).get(0));
			}
			//If target only in one path that starts with target -> extend path
			else if (nodePath.get(target).size() == 1 && nodePath.get(target).get(0).peekFirst().equals(target)) {
				nodePath.get(target).get(0).addFirst(source);
				nodePath.get(source).add(nodePath.get(target).get(0));
			} else {
				Path p = new Path(source, target);
				nodePath.get(source).add(p);
				nodePath.get(target).add(p);
			}
		} else {
			Path p = new Path(source, target);
			nodePath.get(source).add(p);
			nodePath.get(target).add(p);
		}
	}

	/**
	 * Any two different paths through the node that have the same first and last node join one
	 * block with those ends. findBlock may already hold that block.
	 */
	private void checkBlocks(String node) {
		ArrayList<Path> paths = nodePath.get(node);
		for (int i = 0; i < paths.size() - 1; i++) {
			Path p1 = paths.get(i);
			Block b = findBlock(p1);
			for (int j = i + 1; j < paths.size(); j++) {
				Path p2 = paths.get(j);
				if (!p1.equals(p2) && p1.peekFirst().equals(p2.peekFirst()) && p1.peekLast().equals(p2.peekLast())) {
					if (b == null) {
						b = new Block(p1.peekFirst(), p1.peekLast());
						addPathToBlock(b, p1);
						blocks.add(b);
					}
					addPathToBlock(b, p2);
				}
			}
		}
	}

	/**
	 * Also adds the path to the matching block, so every path that checkBlocks passes here joins
	 * that block, even without a partner path.
	 */
	private Block findBlock(Path path) {
		for (Block b : blocks) {
			if (b.getStart().equals(path.peekFirst()) && b.getEnd().equals(path.peekLast())) {
				addPathToBlock(b, path);
				return b;
			}
		}
		return null;
	}

	private void addPathToBlock(Block b, Path path) {
		b.add(path);
		for (String node : path) {
			if (!nodeBlock.containsKey(node)) {
				nodeBlock.put(node, new ArrayList<Block>());
			}
			if (!nodeBlock.get(node).contains(b))
				nodeBlock.get(node).add(b);
		}
	}

	/**
	 * A block opens when one of its nodes is created. It closes once create() has counted as many
	 * creations as the block has distinct nodes. Creating a node of another block while it is open
	 * marks it noWhole. Example: block S, A, E stays whole if no other block's node is created
	 * between them.
	 */
	private void analyse(XTrace trace) {
		ArrayList<Block> currBlocks = new ArrayList<Block>();
		numBlockAsAWhole = 0;
		numBlocksInPieces = 0;
		maxSimulBlock = 0;
		for (XEvent event : trace) {
			String activity = XLogFunctions.getName(event).toUpperCase();
			if (event.getAttributes().containsKey("id")) {
				String id = event.getAttributes().get("id").toString();
				if (activity.equals("CREATE_ACTIVITY") || activity.equals("CREATE_START_EVENT") || activity.equals("CREATE_END_EVENT") || activity.equals("CREATE_XOR") || activity.equals("CREATE_AND")) {
					if (nodeBlock.containsKey(id)) {
						for (Block b : nodeBlock.get(id)) {
							if (!currBlocks.contains(b)) {
								currBlocks.add(b);
							}
							for (Block b2 : currBlocks) {
								if (!b2.equals(b)) {
									b2.setNoWhole();
								}
							}
							if (currBlocks.size() > maxSimulBlock)
								maxSimulBlock = currBlocks.size();
							if (b.create()) {
								currBlocks.remove(b);
								if (b.isNoWhole()) {
									numBlocksInPieces++;
								} else {
									numBlockAsAWhole++;
								}
							}
						}
					}
				}
			}
		}
	}

	public int getNumBlockAsAWhole() {
		return numBlockAsAWhole;
	}

	public int getNumBlocksInPieces() {
		return numBlocksInPieces;
	}

	public int getMaxSimulBlock() {
		return maxSimulBlock;
	}
}
