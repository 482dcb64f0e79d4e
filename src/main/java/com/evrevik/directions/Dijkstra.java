package com.evrevik.directions;

import android.util.Log;

import com.evrevik.directions.vo.DataVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Route search over the database rows. All state is static, so each getDirection call replaces the
 * lists that getPointXY, getLayerName and getKey return on every instance.
 */
public class Dijkstra {
	static Vertex[] vertices; // 노드 정보 
	static ArrayList<DataVO> list; // db 정보 arrayList
	static ArrayList<Vertex> nodeVertices; // db 정보 vertex
	static ArrayList<Vertex> routeVertices; // 탐색 된 경로
	static int mStart;
	static int mEnd;
	static String startPoint;
	static String endPoint;
	private static ArrayList<String> sublyName;
	private static ArrayList<String> pointXY;
	private static ArrayList<String> KEY;

	
	// Computes shortest paths
	public static void computePaths(Vertex source) {
		source.minDistance = 0.;
		PriorityQueue<Vertex> vertexQueue = new PriorityQueue<Vertex>();
		vertexQueue.add(source);

		while (!vertexQueue.isEmpty()) {
			Vertex u = vertexQueue.poll();

			// Visit each edge exiting u
			for (Edge e : u.adjacencies) {
				Vertex v = e.target;
				double weight = e.weight;
				double distanceThroughU = u.minDistance + weight;
				if (distanceThroughU < v.minDistance) {
					// A PriorityQueue does not re-sort an element that changes in place, so v is
					// removed before its distance changes and added back afterwards.
					vertexQueue.remove(v);

					v.minDistance = distanceThroughU;
					v.previous = u;
					vertexQueue.add(v);
				}
			}
		}
	}
	
	
	// 최단 경로 리턴
	public static List<Vertex> getShortestpathTo(Vertex target) {
		List<Vertex> path = new ArrayList<Vertex>();
		
		// Follows previous links back to a vertex that has none, then reverses the list so the
		// path runs from start to target.
		for (Vertex vertex = target; vertex != null; vertex = vertex.previous) {
			path.add(vertex);
		}

		Collections.reverse(path);
		return path;
	}

	
	// 노드 간에 연결 설정
	public static void makeAdjacencies(ArrayList<Vertex> v,
			ArrayList<DataVO> voList) {

		// NDLK_ID values are 1-based node ids and 0 means no link, hence the -1 index into v. Each
		// node gets up to four edges. The loop is bounded by the static list, so v and voList must
		// hold at least that many entries.
		for (int i = 0; i < list.size(); i++) {

			Edge e1 = null;
			Edge e2 = null;
			Edge e3 = null;
			Edge e4 = null;

			if ((voList.get(i).getNDLK_ID1()) != 0) {
				e1 = new Edge(v.get((voList.get(i).getNDLK_ID1()) - 1),
						(voList.get(i).getNDLK1_DIST()));
			}
			if ((voList.get(i).getNDLK_ID2()) != 0) {
				e2 = new Edge(v.get((voList.get(i).getNDLK_ID2()) - 1),
						(voList.get(i).getNDLK2_DIST()));
			}
			if ((voList.get(i).getNDLK_ID3()) != 0) {
				e3 = new Edge(v.get((voList.get(i).getNDLK_ID3()) - 1),
						(voList.get(i).getNDLK3_DIST()));
			}
			if ((voList.get(i).getNDLK_ID4()) != 0) {
				e4 = new Edge(v.get((voList.get(i).getNDLK_ID4()) - 1),
						(voList.get(i).getNDLK4_DIST()));
			}

			ArrayList<Edge> mEdges = new ArrayList<Edge>();

			if (e1 != null) {
				mEdges.add(e1);
			}
			if (e2 != null) {
				mEdges.add(e2);
			}
			if (e3 != null) {
				mEdges.add(e3);
			}
			if (e4 != null) {
				mEdges.add(e4);
			}

			// Replaces any edges left from an earlier call.
			v.get(i).adjacencies = mEdges;

		}
	}
	
	
	// 시작, 목적 지점 찾기
	public static void SearchPoint(int section, String startPoint, String endPoint) {
		int scanEnd = 0;
		mStart = -1;
		mEnd = -1;
		
		// list 에서 해당 메인 구간(인덱스)만 검색
		for (DataVO vo : list) {

			if (vo.getNODE_NAME().equals(startPoint)) {
				// NODE_ID is 1-based, so subtracting 1 gives the index into nodeVertices.
				mStart = vo.getNODE_ID() - 1;
			} else if (vo.getNODE_NAME().equals(endPoint)) {
				mEnd = vo.getNODE_ID() - 1;
			}
		}
		
		// Section decides how many rows the second scan covers, and 3 means all of them. Any match
		// in that scan overrides the first loop with the row index itself.
		if (section == 1) {
			scanEnd = 24;
		} else if (section == 2) {
			scanEnd = 73;
		} else if (section == 3) {
			scanEnd = list.size();
		}

		for (int i = 1; i < scanEnd; i++) {

			if (list.get(i).getNODE_NAME().equals(startPoint)) {
				mStart = i;
			} else if (list.get(i).getNODE_NAME().equals(endPoint)) {
				mEnd = i;
			}
		}

		// 시작 지점과 목적지 사이 노드 routeVertices 저장
		// A name that is not found gives an empty route rather than the last search's node.
		if (mStart < 0) {
			mStart = Math.max(mEnd, 0);
		}
		if (mEnd < 0) {
			mEnd = mStart;
		}
		routeVertices = new ArrayList<>();

		// routeVertices holds both end nodes and every node between them, in travel order, so
		// routeVertices.get(0) is always the start vertex.
		if (mStart > mEnd) {

			for (int i = mStart; i >= mEnd; i--) {
				routeVertices.add(nodeVertices.get(i));
			}

		} else {

			for (int i = mStart; i <= mEnd; i++) {
				routeVertices.add(nodeVertices.get(i));
			}
		}
	}

	public static String getDirection(String startName, String endName, ArrayList<DataVO> dbList) {
		Log.d("MYLOG", "list = " + dbList);
		// Stored in the static field that makeAdjacencies and SearchPoint read.
		list = dbList;

		// 경로 탐색을 할 때마다 db 정보를 vertex 화 함 
		nodeVertices = new ArrayList<>();

		for (int i = 0; i < list.size(); i++) {
			DataVO vo = list.get(i);
			String NODE_NAME = vo.getNODE_NAME();
			Vertex v = new Vertex(NODE_NAME);
			nodeVertices.add(v);
		}

		makeAdjacencies(nodeVertices, list);

		// 탐색 시작 지점과 목적 지점 검색
		int section = 1;
		startPoint = startName;
		endPoint = endName;
		SearchPoint(section, startPoint, endPoint);

		// 시작 지점 설정
		computePaths(routeVertices.get(0));

		// 목적 지점 설정
		List<Vertex> path = new ArrayList<>();
		// Only the last iteration's path is kept, and that is the path to the end vertex. Logged
		// distances are rounded to one decimal, for example 12.345 gives 12.3.
		for (Vertex v2 : routeVertices) {
			Log.d("MYLOG", "Distance to" + v2 + ": "
					+ ((float) ((Math.round((v2.minDistance) * 10)) / 10.0f)));
			path = getShortestpathTo(v2);
			Log.d("MYLOG", "Path : " + path);
		}

		String result = "";
		sublyName = new ArrayList<>();
		KEY = new ArrayList<>();
		pointXY = new ArrayList<>();
		
		// 경로의 노드들 xy좌표 얻기 (in path order; nodeVertices holds one vertex per row of list)
		for (int i2 = 0; i2 < path.size(); i2++) {
			DataVO vo = list.get(nodeVertices.indexOf(path.get(i2)));
			pointXY.add(vo.getX() + "," + vo.getY());
		}
		// 최단 경로 구간 정보, 레이어명, 키값 얻기: each segment through the link slot that leads to the next path node
		for (int i2 = 0; i2 < path.size() - 1; i2++) {
			DataVO vo = list.get(nodeVertices.indexOf(path.get(i2)));
			DataVO next = list.get(nodeVertices.indexOf(path.get(i2 + 1)));
			int n = next.getNODE_ID();
			int k = n == vo.getNDLK_ID1() ? 1 : n == vo.getNDLK_ID2() ? 2 : n == vo.getNDLK_ID3() ? 3 : 4;
			String TRACK_NAME = vo.getNODE_NAME() + "=>" + next.getNODE_NAME();
			Double DIST = k == 1 ? vo.getNDLK1_DIST() : k == 2 ? vo.getNDLK2_DIST() : k == 3 ? vo.getNDLK3_DIST() : vo.getNDLK4_DIST();
			String TIME = k == 1 ? vo.getNDLK1_TIME() : k == 2 ? vo.getNDLK2_TIME() : k == 3 ? vo.getNDLK3_TIME() : vo.getNDLK4_TIME();
			String layerName = k == 1 ? vo.getLINK1_CSID() : k == 2 ? vo.getLINK2_CSID() : k == 3 ? vo.getLINK3_CSID() : vo.getLINK4_CSID();
			String linkKey = k == 1 ? vo.getLINK_ID1() : k == 2 ? vo.getLINK_ID2() : k == 3 ? vo.getLINK_ID3() : vo.getLINK_ID4();
			result += "구간명 :" + "[" + TRACK_NAME + "]" + "\t\t거리 : "
					+ DIST + "\t\t시간 : " + TIME + "\n";
			sublyName.add(layerName);
			KEY.add(linkKey);
		}
		return result;
	}

	public ArrayList<String> getPointXY() {
		return pointXY;
	}

	public ArrayList<String> getLayerName() {
		return sublyName;
	}

	public ArrayList<String> getKey() {
		return KEY;
	}
}
