/*
 * Holds one node row built by DBAccess.getList: the node's id, name, address, X and Y, plus four
 * parallel neighbour slots. Each slot has a neighbour node id, track id, three-character course
 * code, distance and time. Slot n of every group describes the same neighbour, so the groups must
 * be read together by index. The fields are plain mutable values, each with a getter and setter
 * and no checks.
 */
package com.evrevik.directions.vo;

public class DataVO {
	/**
	 * The uppercase names mirror the select aliases in DBAccess.getList, which fills the fields in
	 * declaration order.
	 */
	private int NODE_ID;				// 노드 아이디
	private String NODE_NAME;			// 노드 명
	private int NDLK_ID1;				// 링크 노드 아이디 1
	private int NDLK_ID2;				// 링크 노드 아이디 2
	private int NDLK_ID3;				// 링크 노드 아이디 3
	private int NDLK_ID4;				// 링크 노드 아이디 4
	/**
	 * Read with cursor.getString from the TRACK_ID subqueries in getList.
	 */
	private String LINK_ID1;			// 링크 아이디 1
	private String LINK_ID2;			// 링크 아이디 2
	private String LINK_ID3;			// 링크 아이디 3
	private String LINK_ID4;			// 링크 아이디 4
	/**
	 * Built from character 1 plus characters 6 and 7 of the track's CORS_ID, so "ABCDEFGH" gives
	 * "AFG".
	 */
	private String LINK1_CSID;			// 링크 1 구간아이디
	private String LINK2_CSID;			// 링크 2 구간아이디
	private String LINK3_CSID;			// 링크 3 구간아이디
	private String LINK4_CSID;			// 링크 4 구간아이디
	/**
	 * Taken from the track's DIST column, with the track chosen by the same end-of-track rule as
	 * the ids.
	 */
	private double NDLK1_DIST;			// 링크 노드 1 거리
	private double NDLK2_DIST;			// 링크 노드 2 거리
	private double NDLK3_DIST;			// 링크 노드 3 거리
	private double NDLK4_DIST;			// 링크 노드 4 거리
	/**
	 * Slots 1 and 3 carry the track's A_TIME and slots 2 and 4 its O_TIME, depending on which end
	 * of the track the node sits at.
	 */
	private String NDLK1_TIME;			// 링크 노드 1 시간
	private String NDLK2_TIME;			// 링크 노드 2 시간
	private String NDLK3_TIME;			// 링크 노드 3 시간
	private String NDLK4_TIME;			// 링크 노드 4 시간
	private String NODE_ADDR;			// 노드 주소
	private double X;					// X 좌표
	private double Y;					// Y 좌표
	
	/**
	 * Leaves ints and doubles at 0 and strings null, so callers must set every field they later
	 * read.
	 */
	public DataVO() {
		
	}
	

	/**
	 * The parameter order is fixed by the cursor indexes in getList: id, name, four neighbour ids,
	 * four track ids, four course codes, four distances, four times, address, X, Y.
	 */
	public DataVO(int nODE_ID, String nODE_NAME, int nDLK_ID1, int nDLK_ID2,
			int nDLK_ID3, int nDLK_ID4, String lINK_ID1, String lINK_ID2,
			String lINK_ID3, String lINK_ID4, String lINK1_CSID,
			String lINK2_CSID, String lINK3_CSID, String lINK4_CSID,
			double nDLK1_DIST, double nDLK2_DIST, double nDLK3_DIST,
			double nDLK4_DIST, String nDLK1_TIME, String nDLK2_TIME,
			String nDLK3_TIME, String nDLK4_TIME, String nODE_ADDR, double x,
			double y) {
		super();
		NODE_ID = nODE_ID;
		NODE_NAME = nODE_NAME;
		NDLK_ID1 = nDLK_ID1;
		NDLK_ID2 = nDLK_ID2;
		NDLK_ID3 = nDLK_ID3;
		NDLK_ID4 = nDLK_ID4;
		LINK_ID1 = lINK_ID1;
		LINK_ID2 = lINK_ID2;
		LINK_ID3 = lINK_ID3;
		LINK_ID4 = lINK_ID4;
		LINK1_CSID = lINK1_CSID;
		LINK2_CSID = lINK2_CSID;
		LINK3_CSID = lINK3_CSID;
		LINK4_CSID = lINK4_CSID;
		NDLK1_DIST = nDLK1_DIST;
		NDLK2_DIST = nDLK2_DIST;
		NDLK3_DIST = nDLK3_DIST;
		NDLK4_DIST = nDLK4_DIST;
		NDLK1_TIME = nDLK1_TIME;
		NDLK2_TIME = nDLK2_TIME;
		NDLK3_TIME = nDLK3_TIME;
		NDLK4_TIME = nDLK4_TIME;
		NODE_ADDR = nODE_ADDR;
		X = x;
		Y = y;
	}



	/**
	 * Each getter and setter reads or writes one field directly, with no validation or copying.
	 */
	public int getNODE_ID() {
		return NODE_ID;
	}


	public void setNODE_ID(int nODE_ID) {
		NODE_ID = nODE_ID;
	}


	public String getNODE_NAME() {
		return NODE_NAME;
	}


	public void setNODE_NAME(String nODE_NAME) {
		NODE_NAME = nODE_NAME;
	}


	public int getNDLK_ID1() {
		return NDLK_ID1;
	}


	public void setNDLK_ID1(int nDLK_ID1) {
		NDLK_ID1 = nDLK_ID1;
	}


	public int getNDLK_ID2() {
		return NDLK_ID2;
	}


	public void setNDLK_ID2(int nDLK_ID2) {
		NDLK_ID2 = nDLK_ID2;
	}


	public int getNDLK_ID3() {
		return NDLK_ID3;
	}


	public void setNDLK_ID3(int nDLK_ID3) {
		NDLK_ID3 = nDLK_ID3;
	}


	public int getNDLK_ID4() {
		return NDLK_ID4;
	}


	public void setNDLK_ID4(int nDLK_ID4) {
		NDLK_ID4 = nDLK_ID4;
	}


	public String getLINK_ID1() {
		return LINK_ID1;
	}


	public void setLINK_ID1(String lINK_ID1) {
		LINK_ID1 = lINK_ID1;
	}


	public String getLINK_ID2() {
		return LINK_ID2;
	}


	public void setLINK_ID2(String lINK_ID2) {
		LINK_ID2 = lINK_ID2;
	}


	public String getLINK_ID3() {
		return LINK_ID3;
	}


	public void setLINK_ID3(String lINK_ID3) {
		LINK_ID3 = lINK_ID3;
	}


	public String getLINK_ID4() {
		return LINK_ID4;
	}


	public void setLINK_ID4(String lINK_ID4) {
		LINK_ID4 = lINK_ID4;
	}


	public String getLINK1_CSID() {
		return LINK1_CSID;
	}


	public void setLINK1_CSID(String lINK1_CSID) {
		LINK1_CSID = lINK1_CSID;
	}


	public String getLINK2_CSID() {
		return LINK2_CSID;
	}


	public void setLINK2_CSID(String lINK2_CSID) {
		LINK2_CSID = lINK2_CSID;
	}


	public String getLINK3_CSID() {
		return LINK3_CSID;
	}


	public void setLINK3_CSID(String lINK3_CSID) {
		LINK3_CSID = lINK3_CSID;
	}


	public String getLINK4_CSID() {
		return LINK4_CSID;
	}


	public void setLINK4_CSID(String lINK4_CSID) {
		LINK4_CSID = lINK4_CSID;
	}


	public double getNDLK1_DIST() {
		return NDLK1_DIST;
	}


	public void setNDLK1_DIST(double nDLK1_DIST) {
		NDLK1_DIST = nDLK1_DIST;
	}


	public double getNDLK2_DIST() {
		return NDLK2_DIST;
	}


	public void setNDLK2_DIST(double nDLK2_DIST) {
		NDLK2_DIST = nDLK2_DIST;
	}


	public double getNDLK3_DIST() {
		return NDLK3_DIST;
	}


	public void setNDLK3_DIST(double nDLK3_DIST) {
		NDLK3_DIST = nDLK3_DIST;
	}


	public double getNDLK4_DIST() {
		return NDLK4_DIST;
	}


	public void setNDLK4_DIST(double nDLK4_DIST) {
		NDLK4_DIST = nDLK4_DIST;
	}


	public String getNDLK1_TIME() {
		return NDLK1_TIME;
	}


	public void setNDLK1_TIME(String nDLK1_TIME) {
		NDLK1_TIME = nDLK1_TIME;
	}


	public String getNDLK2_TIME() {
		return NDLK2_TIME;
	}


	public void setNDLK2_TIME(String nDLK2_TIME) {
		NDLK2_TIME = nDLK2_TIME;
	}


	public String getNDLK3_TIME() {
		return NDLK3_TIME;
	}


	public void setNDLK3_TIME(String nDLK3_TIME) {
		NDLK3_TIME = nDLK3_TIME;
	}


	public String getNDLK4_TIME() {
		return NDLK4_TIME;
	}


	public void setNDLK4_TIME(String nDLK4_TIME) {
		NDLK4_TIME = nDLK4_TIME;
	}


	public String getNODE_ADDR() {
		return NODE_ADDR;
	}


	public void setNODE_ADDR(String nODE_ADDR) {
		NODE_ADDR = nODE_ADDR;
	}


	/**
	 * X and Y are read with getDouble from the NODESHAPE columns of the same names.
	 */
	public double getX() {
		return X;
	}


	public void setX(double x) {
		X = x;
	}


	public double getY() {
		return Y;
	}


	public void setY(double y) {
		Y = y;
	}


	/**
	 * Lists all 25 fields in declaration order, which matches the constructor's parameter order.
	 */
	@Override
	public String toString() {
		return "DataVO [NODE_ID=" + NODE_ID + ", NODE_NAME=" + NODE_NAME
				+ ", NDLK_ID1=" + NDLK_ID1 + ", NDLK_ID2=" + NDLK_ID2
				+ ", NDLK_ID3=" + NDLK_ID3 + ", NDLK_ID4=" + NDLK_ID4
				+ ", LINK_ID1=" + LINK_ID1 + ", LINK_ID2=" + LINK_ID2
				+ ", LINK_ID3=" + LINK_ID3 + ", LINK_ID4=" + LINK_ID4
				+ ", LINK1_CSID=" + LINK1_CSID + ", LINK2_CSID=" + LINK2_CSID
				+ ", LINK3_CSID=" + LINK3_CSID + ", LINK4_CSID=" + LINK4_CSID
				+ ", NDLK1_DIST=" + NDLK1_DIST + ", NDLK2_DIST=" + NDLK2_DIST
				+ ", NDLK3_DIST=" + NDLK3_DIST + ", NDLK4_DIST=" + NDLK4_DIST
				+ ", NDLK1_TIME=" + NDLK1_TIME + ", NDLK2_TIME=" + NDLK2_TIME
				+ ", NDLK3_TIME=" + NDLK3_TIME + ", NDLK4_TIME=" + NDLK4_TIME
				+ ", NODE_ADDR=" + NODE_ADDR + ", X=" + X + ", Y=" + Y + "]";
	}
}
