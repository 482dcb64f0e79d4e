/*
 * Lists saved routes read through the static DBAccess that Directions creates, showing title,
 * start and end per row, and opens DirectionContent with all four stored fields when a row is
 * tapped. The activity and its adapter hold the same ArrayList, so a ListView position indexes
 * straight into directionList. Directions must have assigned mDBAccess before this screen starts.
 */
package com.evrevik.directions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrevik.directions.vo.DirectionListVO;
import com.valnolio.oniontech.JRMGuide.R;

import java.util.ArrayList;

public class DirectionList extends Activity implements AdapterView.OnItemClickListener{
	
	private ArrayList<DirectionListVO> directionList;
	private MyAdapter adapter;
	private ListView mMyList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		
		// The shared handle is opened before the query because getDirectionList reads through it.
		Directions.mDBAccess.openDataBase();
		directionList = Directions.mDBAccess.getDirectionList();
		
		mMyList = (ListView)findViewById(R.id.directionlist);
		mMyList.setOnItemClickListener(this);
		
		adapter = new MyAdapter(
				this, 
				R.layout.listitem, 
				directionList
		);
		
		mMyList.setAdapter(adapter);
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Position maps directly to the list the adapter shows, since both hold the same
			// ArrayList.
			DirectionListVO data = directionList.get(position);
			
			Bundle mBundle = new Bundle();
			mBundle.putString("Title", data.getTitle());
			mBundle.putString("startPoint", data.getStartPoint());
			mBundle.putString("endPoint", data.getEndPoint());
			mBundle.putString("Content", data.getContent());
			
			Intent intent = new Intent(this, DirectionContent.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing DirectionContent in the task and drops
			// any screens above it, rather than stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtras(mBundle);
			startActivity(intent);
	}

	class MyAdapter extends BaseAdapter{

		Activity context;
	    int layout;
	    ArrayList<DirectionListVO> directionList;
	    LayoutInflater inflater;

	    public MyAdapter(Activity context, int layout, ArrayList<DirectionListVO> directionList) {

	        this.context = context;
	        this.layout = layout;
	        this.directionList = directionList;
	        this.inflater = context.getLayoutInflater();
	    }

	    @Override
	    public int getCount() {

	        return directionList.size();
	    }

	    @Override
	    public DirectionListVO getItem(int position) {

	        return directionList.get(position);
	    }

	    @Override
	    public long getItemId(int position) {

	        // The row id is just the list position.
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {

	        // A non-null convertView is a recycled row; every text field is set below, so a reused
	        // row shows no stale values.
	        if(convertView == null ) {
	            convertView = inflater.inflate(layout, parent, false);
	        }

	        TextView title = (TextView) convertView.findViewById(R.id.title);
	        TextView startPoint = (TextView) convertView.findViewById(R.id.startp);
	        TextView endPoint = (TextView) convertView.findViewById(R.id.endp);

	        title.setText(getItem(position).getTitle());
	        startPoint.setText(getItem(position).getStartPoint());
	        endPoint.setText(getItem(position).getEndPoint());

	        return convertView;
	    }

	}
}
