/*
 * Static helpers that forward to the predecessors and successors of Guava's ValueGraph and Graph,
 * returning the result as a raw Iterable.
 */
package valnorel;

import com.google.common.graph.Graph;
import com.google.common.graph.ValueGraph;

public final class GraphNeighbors {
   public static Iterable predecessors(final ValueGraph valueGraph, final Object node) {
      return valueGraph.predecessors(node);
   }
   
   public static Iterable successors(final ValueGraph valueGraph, final Object node) {
      return valueGraph.successors(node);
   }

  public static Iterable predecessors(Graph graph, Object node) {
    return graph.predecessors(node);
  }

  public static Iterable successors(Graph graph, Object node) {
    return graph.successors(node);
  }
}
