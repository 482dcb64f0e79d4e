/*
 * Copies a prepared SQLite file from the app assets into the app's databases folder, then runs
 * queries and inserts on it. Calls must go constructor, createDataBase, openDataBase, queries,
 * close, since every query uses mDataBase and only openDataBase sets it. getList and
 * getNodeNameList read the node tables into value objects, while insertDirection and
 * getDirectionList use the TEST_DIRECTION_INFO table that openDataBase creates.
 */
package com.evrevik.directions.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrevik.directions.vo.DataVO;
import com.evrevik.directions.vo.DirectionListVO;
import com.evrevik.directions.vo.NodeNameVO;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBAccess extends SQLiteOpenHelper {

	/**
	 * Static, so the path set by the latest constructor call is shared by all instances.
	 */
	private static String DB_PATH = "/data/data/com.alrevex.engine/databases/";
	private static String DB_NAME = "JirisanDB.db";

	private SQLiteDatabase mDataBase;
	private final Context mContext;// ==>데이터베이스와 연결해줄 객체

	/**
	 * Shared by every query method, and each one closes it before returning.
	 */
	private Cursor cursor;

	private ArrayList<DataVO> dbList;
	private ArrayList<NodeNameVO> nodeNameList;

	private ArrayList<DirectionListVO> directionList;

	// public 생성자는 인자로 가져온 Context를 이 class에서 사용할 변수에 대입(mContext)
	public DBAccess(Context context) {
		// Version 1 with empty onCreate and onUpgrade: the helper only makes an empty file, and
		// the schema comes from the copied asset.
		super(context, DB_NAME, null, 1);
		this.mContext = context;
		// The app's own databases folder, where getReadableDatabase creates the file that the copy replaces.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	/**
	 * Runs on mDataBase, not on the db argument, so openDataBase must have set it first; "if not
	 * exists" keeps existing rows on later opens.
	 */
	public void createTable(SQLiteDatabase db) {
		mDataBase.execSQL("create table if not exists TEST_DIRECTION_INFO("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "title TEXT, "
				+ "startPoint TEXT, " + "endPoint TEXT, " + "content TEXT"
				+ ");");
	}

	/**
	 * BD가 없을 때 데이터 폴더에 복사를 하는 메서드
	 * */
	public void createDataBase() throws IOException {

		// 데이터베이스가 이미 존재하는지 여부를 체크함
		SQLiteDatabase checkDB = null;
		// Any SQLiteException here, such as one for a missing file, leaves checkDB null and so
		// triggers the copy below.
		try {
			checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (SQLiteException e) {
			// 열 수 없으면 DB가 없는 것으로 간주함
		}
		if (checkDB != null) {
			checkDB.close();
		}
		boolean mDataBaseExist = checkDB != null;
		// An existing file is never overwritten, even if the asset has changed.
		if (!mDataBaseExist) {
			// 새로운 데이터베이스를 복사하기 전에 DB를 작업하기위해 호출
			this.getReadableDatabase();

			try {
				// assets 폴더에 있는 DB파일을 바이트로 가져옵니다.
				InputStream mInput = mContext.getAssets().open(DB_NAME);

				// 읽어온 DB파일을 기기안의 DB 위치에 씁니다.
				// DB가 있던없던 둘다 상관 없습니다.
				String outFileName = DB_PATH + DB_NAME;
				// Truncates the file that getReadableDatabase just made, so the asset bytes
				// replace it.
				OutputStream mOutput = new FileOutputStream(outFileName);
				byte[] mBuffer = new byte[1024];
				int mLength;
				// read returns -1 at end of stream, which ends the loop; a 2500-byte asset is
				// copied as 1024, 1024 and 452 bytes.
				while ((mLength = mInput.read(mBuffer)) > 0) {
					mOutput.write(mBuffer, 0, mLength);
				}
				mOutput.flush();
				mOutput.close();
				mInput.close();
			} catch (IOException e) {
				// Copy failures surface as an unchecked Error rather than the declared
				// IOException.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * DB를 열고 테이블을 생성하는 메서드
	 * */
	public void openDataBase() {

		// 데이터베이스 경로와 이름을 가져와서 openDatabase 한다.
		mDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// Runs on every open, so the insert and list methods find the table even in a freshly
		// copied file.
		createTable(mDataBase);
	}

	/**
	 * Android 환경에서 DB를 닫는다
	 * */
	@Override
	public synchronized void close() {
		// mDataBase was opened directly, not through the helper, so it needs its own close before
		// super.close.
		if (mDataBase != null) {
			mDataBase.close();
		}
		super.close();
	}

	public ArrayList<DataVO> getList() {
		dbList = new ArrayList<DataVO>();

		// Each of the four neighbour slots uses correlated subqueries on TRACK_INFO. Slots 1 and 3
		// match a track that ends at this node and starts at the neighbour, and take its A_TIME.
		// Slots 2 and 4 match a track that starts here and ends at the neighbour, and take its
		// O_TIME. A slot with no matching track yields NULL columns.
		cursor = mDataBase
				.rawQuery(
						"select NODE_ID, NODE_NAME, NDLK_ID1, NDLK_ID2, NDLK_ID3, NDLK_ID4, (select t.TRACK_ID from TRACK_INFO t where n.NODE_ID = t.EDND_ID and n.NDLK_ID1 = t.STND_ID)LINK_ID1, (select t.TRACK_ID from TRACK_INFO t where n.NODE_ID = t.STND_ID and n.NDLK_ID2 = t.EDND_ID)LINK_ID2, (select t.TRACK_ID from TRACK_INFO t where n.NODE_ID = t.EDND_ID and n.NDLK_ID3 = t.STND_ID)LINK_ID3, (select t.TRACK_ID from TRACK_INFO t where n.NODE_ID = t.STND_ID and n.NDLK_ID4 = t.EDND_ID)LINK_ID4, (select substr(t.CORS_ID, 1, 1) || substr(t.CORS_ID, 6, 2) from TRACK_INFO t where n.NODE_ID = t.EDND_ID and n.NDLK_ID1 = t.STND_ID)LINK1_CSID, (select substr(t.CORS_ID, 1, 1) || substr(t.CORS_ID, 6, 2) from TRACK_INFO t where n.NODE_ID = t.STND_ID and n.NDLK_ID2 = t.EDND_ID)LINK2_CSID, (select substr(t.CORS_ID, 1, 1) || substr(t.CORS_ID, 6, 2) from TRACK_INFO t where n.NODE_ID = t.EDND_ID and n.NDLK_ID3 = t.STND_ID)LINK3_CSID, (select substr(t.CORS_ID, 1, 1) || substr(t.CORS_ID, 6, 2) from TRACK_INFO t where n.NODE_ID = t.STND_ID and n.NDLK_ID4 = t.EDND_ID)LINK4_CSID, (select t.DIST from TRACK_INFO t where n.NODE_ID = t.EDND_ID and n.NDLK_ID1 = t.STND_ID)NDLK1_DIST, (select t.DIST from TRACK_INFO t where n.NODE_ID = t.STND_ID and n.NDLK_ID2 = t.EDND_ID)NDLK2_DIST, (select t.DIST from TRACK_INFO t where n.NODE_ID = t.EDND_ID and n.NDLK_ID3 = t.STND_ID)NDLK3_DIST, (select t.DIST from TRACK_INFO t where n.NODE_ID = t.STND_ID and n.NDLK_ID4 = t.EDND_ID)NDLK4_DIST, (select t.A_TIME from TRACK_INFO t where n.NODE_ID = t.EDND_ID and n.NDLK_ID1 = t.STND_ID)NDLK1_TIME, (select t.O_TIME from TRACK_INFO t where n.NODE_ID = t.STND_ID and n.NDLK_ID2 = t.EDND_ID)NDLK2_TIME, (select t.A_TIME from TRACK_INFO t where n.NODE_ID = t.EDND_ID and n.NDLK_ID3 = t.STND_ID)NDLK3_TIME, (select t.O_TIME from TRACK_INFO t where n.NODE_ID = t.STND_ID and n.NDLK_ID4 = t.EDND_ID)NDLK4_TIME, NODE_ADDR, X, Y from NODESHAPE n;",
						null);

		while (cursor.moveToNext()) {
			// Indexes 0 to 24 follow the select list and the DataVO parameter order; moving a
			// column in one place shifts every later value.
			DataVO directionListVO = new DataVO(cursor.getInt(0),
					cursor.getString(1), cursor.getInt(2), cursor.getInt(3),
					cursor.getInt(4), cursor.getInt(5), cursor.getString(6),
					cursor.getString(7), cursor.getString(8),
					cursor.getString(9), cursor.getString(10),
					cursor.getString(11), cursor.getString(12),
					cursor.getString(13), cursor.getDouble(14),
					cursor.getDouble(15), cursor.getDouble(16),
					cursor.getDouble(17), cursor.getString(18),
					cursor.getString(19), cursor.getString(20),
					cursor.getString(21), cursor.getString(22),
					cursor.getDouble(23), cursor.getDouble(24));

			dbList.add(directionListVO);
		}
		cursor.close();
		return dbList;
	}

	public ArrayList<NodeNameVO> getNodeNameList() {
		nodeNameList = new ArrayList<NodeNameVO>();

		// There is no ORDER BY or DISTINCT, so duplicate names are kept, in whatever order SQLite
		// returns them.
		cursor = mDataBase.rawQuery("select NODE_NAME from NODESHAPE;", null);
		while (cursor.moveToNext()) {
			NodeNameVO nodeNameVO = new NodeNameVO(cursor.getString(0));

			nodeNameList.add(nodeNameVO);
		}
		cursor.close();
		return nodeNameList;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * 안드로이드 DB관리를 위해 버전을 지정할수 있는데 현재는 작업중이 아님
	 * */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void insertDirection(String title, String startPoint,
			String endPoint, String content) {
		// The null lets AUTOINCREMENT assign _id, and the four values bind by position to the next
		// four columns.
		mDataBase.execSQL("insert into TEST_DIRECTION_INFO values(null, ?, ?, ?, ?);",
				new Object[] { title, startPoint, endPoint, content });
		// Closes the shared handle, so openDataBase must run again before any further query on
		// this object.
		mDataBase.close();
	}

	public ArrayList<DirectionListVO> getDirectionList() {
		directionList = new ArrayList<DirectionListVO>();

		// _id is not selected, so the entries carry only the four text columns.
		cursor = mDataBase
				.rawQuery(
						"select title, startPoint, endPoint, content from TEST_DIRECTION_INFO;",
						null);
		while (cursor.moveToNext()) {
			DirectionListVO directionListVO = new DirectionListVO(
					cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3));

			directionList.add(directionListVO);
		}
		cursor.close();
		return directionList;
	}
}
