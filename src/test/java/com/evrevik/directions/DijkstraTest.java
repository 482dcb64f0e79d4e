/*
 * Checks with small hand-built graphs that a PriorityQueue of Vertex polls by ascending
 * minDistance, and that computePaths from a source fills each minDistance so getShortestpathTo can
 * rebuild the route.
 */
package com.evrevik.directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.PriorityQueue;

import org.junit.Test;

/** Vertex order in the PriorityQueue and Dijkstra's own computePaths / getShortestpathTo. */
public class DijkstraTest {

	@Test
	public void queueGivesLeastDistanceFirstAndNewVerticesLast() {
		Vertex far = new Vertex("far"), near = new Vertex("near"), mid = new Vertex("mid"), fresh = new Vertex("fresh");
		far.minDistance = 5;
		near.minDistance = 1;
		mid.minDistance = 3;
		PriorityQueue<Vertex> q = new PriorityQueue<Vertex>();
		// fresh keeps its default minDistance, positive infinity as the last assertion shows, so
		// it must poll after every finite vertex.
		q.add(fresh);
		q.add(far);
		q.add(near);
		q.add(mid);
		assertSame(near, q.poll());
		assertSame(mid, q.poll());
		assertSame(far, q.poll());
		assertSame(fresh, q.poll());
		assertEquals(Double.POSITIVE_INFINITY, fresh.minDistance, 0);
	}

	@Test
	public void shortestPathTakesTheCheaperDetour() {
		Vertex a = new Vertex("A"), b = new Vertex("B"), c = new Vertex("C"), d = new Vertex("D");
		a.adjacencies.add(new Edge(b, 4));
		a.adjacencies.add(new Edge(c, 1));
		c.adjacencies.add(new Edge(b, 2));
		c.adjacencies.add(new Edge(d, 6));
		b.adjacencies.add(new Edge(d, 1));

		// B is reached via C at 1+2=3, under the direct 4; D via B costs 3+1=4, under 1+6=7 via C.
		Dijkstra.computePaths(a);

		assertEquals(4.0, d.minDistance, 0);
		assertEquals("[A, C, B, D]", Dijkstra.getShortestpathTo(d).toString());
	}
}
