// Stands in for the XES event-log library: a provider of blocks in the NikeFS2 swap store. This stand-in
// keeps logs in memory, so no provider is ever created; the type is only listed by the file system.
package org.deckfour.xes.nikefs2;

public class NikeFS2BlockProvider {
}
