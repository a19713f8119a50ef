package valnorel;

import com.google.common.graph.Graph;

/**
 * Raw-typed passthroughs to Guava graph adjacency queries.
 */
public final class GraphNeighbors {
  /**
   * Guava throws IllegalArgumentException if the node is not in the graph.
   */
  public static Iterable predecessors(Graph graph, Object node) {
    return graph.predecessors(node);
  }

  public static Iterable successors(Graph graph, Object node) {
    return graph.successors(node);
  }
}
