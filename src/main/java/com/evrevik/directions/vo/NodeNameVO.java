/*
 * Wraps one node name read by DBAccess.getNodeNameList; toString returns that name alone, or null
 * when none was set.
 */
package com.evrevik.directions.vo;

public class NodeNameVO {
	private String NODE_NAME;			// 노드 명

	public NodeNameVO() {
		
	}
	
	public NodeNameVO(String nODE_NAME) {
		super();
		NODE_NAME = nODE_NAME;
	}

	public String getNODE_NAME() {
		return NODE_NAME;
	}

	public void setNODE_NAME(String nODE_NAME) {
		NODE_NAME = nODE_NAME;
	}
	
	@Override
	public String toString() {
		return NODE_NAME;
	}
}
