package com.evrevik.directions;

import java.util.ArrayList;

/**
 * Route node for Dijkstra, named after its DataVO row. Ordered by minDistance for the PriorityQueue.
 */
class Vertex implements Comparable<Vertex> {
	public final String name;
	public ArrayList<Edge> adjacencies = new ArrayList<Edge>();
	/**
	 * Unreached until computePaths relaxes an edge into it.
	 */
	public double minDistance = Double.POSITIVE_INFINITY;
	public Vertex previous;

	public Vertex(String Name) {
		name = Name;
	}

	@Override
	public String toString() {
		return name;
	}

	public int compareTo(Vertex other) {
		return Double.compare(minDistance, other.minDistance);
	}
}
