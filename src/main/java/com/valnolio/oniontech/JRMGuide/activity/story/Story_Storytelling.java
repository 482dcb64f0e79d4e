package com.valnolio.oniontech.JRMGuide.activity.story;

import android.database.Cursor;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.common.database.DBContentQuery;

/**
 * The audio-guide player for GRSTORY points (Story_Spot_Map, Story_Spot_SubMap, Story_Popup).
 * Screen, player, image flipper, prev/next and onNewIntent are Tour_Storytelling's; only the point
 * data comes from another place: grstory_mp3text (title, text, voice) and grstory_image (images)
 * by point_id, with the files under download/story/, where Story_Main downloads them.
 */
public class Story_Storytelling extends Tour_Storytelling {

	public Story_Storytelling() {
		super(Story_Storytelling.class.getSimpleName());
		m_strImgDir = "/sdcard/.com.valnolio.oniontech.JRMGuide/download/story/";
	}

	/**
	 * An empty id does nothing. The point's text is its title, a blank line and its text; each
	 * image is captioned with the point's title.
	 */
	@Override
	protected void setData(String pointid) {
		if (pointid.equals(""))
			return;

		for (int i = 0; i < m_arrPointid.length; i++) {
			if (pointid.equals(m_arrPointid[i])) {
				current_Point = i;
				m_Pointid = m_arrPointid[i];
			}
		}
		((TextView) findViewById(R.id.text_title)).setText(m_arrSpotTitles[current_Point]);

		m_Title = null;
		m_Text = null;
		m_VoiceURL = null;
		m_VoiceFilename = null;
		m_arrImgURL = null;
		m_arrImgFilename = null;
		m_arrImgFileTile = null;
		img_cnt = 0;

		m_DBMgr.openDB(DB_TYPE_GRSTORY, true);

		Cursor cursor = m_DBMgr.DBQuery(new DBContentQuery("grstory_mp3text",
				new String[] { "ifnull(point_title,'') as point_title",
						"ifnull(point_text,'') as point_text", "point_mp3_filename",
						"point_mp3_url" },
				"point_id = ?", new String[] { pointid }));
		if (cursor != null && cursor.moveToFirst()) {
			m_Title = cursor.getString(cursor.getColumnIndex("point_title"));
			m_Text = m_Title + "\n\n" + cursor.getString(cursor.getColumnIndex("point_text"));
			m_VoiceFilename = cursor.getString(cursor.getColumnIndex("point_mp3_filename"));
			m_VoiceURL = cursor.getString(cursor.getColumnIndex("point_mp3_url"));
		}
		if (cursor != null)
			cursor.close();

		DBContentQuery query = new DBContentQuery("grstory_image",
				new String[] { "point_image_filename", "point_image_url" },
				"point_id = ?", new String[] { pointid });
		// Pages follow the order the rows were stored in.
		query.setOrderBy("rowid");
		cursor = m_DBMgr.DBQuery(query);
		if (m_Text != null && cursor != null && cursor.moveToFirst()) {
			img_cnt = cursor.getCount();
			m_arrImgURL = new String[img_cnt];
			m_arrImgFilename = new String[img_cnt];
			m_arrImgFileTile = new String[img_cnt];
			for (int i = 0; i < img_cnt; i++) {
				m_arrImgFilename[i] = cursor.getString(cursor.getColumnIndex("point_image_filename"));
				m_arrImgURL[i] = cursor.getString(cursor.getColumnIndex("point_image_url"));
				m_arrImgFileTile[i] = m_Title;
				cursor.moveToNext();
			}
		}
		if (cursor != null)
			cursor.close();

		m_DBMgr.closeDB();
	}
}
