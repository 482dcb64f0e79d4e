/*
 * Holds the parts of one table query: the table, the columns, a selection with its bound
 * arguments, and group-by, having and order-by clauses. DatabaseManager.DBQuery passes each part
 * to SQLiteDatabase.query, and a part left null adds no clause.
 */
package com.valnolio.oniontech.JRMGuide.common.database;

/**
 * Database Query Class
 */
public class DBContentQuery {

	private String m_strTableName;
	/**
	 * A null column array makes the query return all columns.
	 */
	private String[] m_arrColums;
	private String m_strSelection;
	/**
	 * Each argument replaces one "?" in m_strSelection, in order.
	 */
	private String[] m_arrSelectionArgs;

	private String m_strOrderby;
	private String m_strGropuby;
	private String m_strHaving;

	public DBContentQuery(String tableName) {
		m_strTableName = tableName;
	}

	public DBContentQuery(String tableName, String[] colums) {
		this(tableName);
		m_arrColums = colums;
	}

	public DBContentQuery(String tableName, String[] colums, String selection,
			String[] selectionArgs) {
		this(tableName, colums);
		m_strSelection = selection;
		m_arrSelectionArgs = selectionArgs;
	}

	@Override
	public String toString() {
		return "asdlfkjasdlfkajsdlfkajsldfkjl";
	}

	public void setGroupBy(String groupby) {
		m_strGropuby = groupby;
	}

	public void setOrderBy(String orderby) {
		m_strOrderby = orderby;
	}

	public void setHaving(String having) {
		m_strHaving = having;
	}

	public String getTableName() {
		return m_strTableName;
	}

	public String[] getColums() {
		return m_arrColums;
	}

	public String getSelection() {
		return m_strSelection;
	}

	public String[] getSelectionValuse() {
		return m_arrSelectionArgs;
	}

	public String getOrderBy() {
		return m_strOrderby;
	}

	public String getGroupBy() {
		return m_strGropuby;
	}

	public String getHaving() {
		return m_strHaving;
	}

}
