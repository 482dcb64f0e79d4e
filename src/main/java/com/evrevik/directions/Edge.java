/*
 * One-way link; weight is the distance Dijkstra adds when relaxing target.
 */
package com.evrevik.directions;

class Edge {
	public final Vertex target;
	public final double weight;

	public Edge(Vertex Target, double Weight) {
		target = Target;
		weight = Weight;
	}
}
