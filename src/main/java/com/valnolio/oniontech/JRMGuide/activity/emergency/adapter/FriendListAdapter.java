package com.valnolio.oniontech.JRMGuide.activity.emergency.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.emergency.Emergency_friendList;
import com.valnolio.oniontech.JRMGuide.activity.emergency.bean.EmergencyFriendInfoBean;

import java.util.List;

/**
 * Emergency friend rows: the name and phone fields are editable only in edit mode, and each row's
 * delete button removes its entry from the backing list in place.
 */
public class FriendListAdapter extends BaseAdapter implements View.OnClickListener{

	private Emergency_friendList context				= null;
	private List<EmergencyFriendInfoBean> list	= null;
	
	private LayoutInflater inflater				= null;
	
	private boolean	editMode						= false;

	private View rowView							= null;
	private ViewGroup rowParent						= null;
	private View[] rl								= null;
	public FriendListAdapter(Context context, List<EmergencyFriendInfoBean> friendList) {
		
		// The context must be an Emergency_friendList activity, or this cast throws
		// ClassCastException.
		this.context			= (Emergency_friendList) context;
		this.list				= friendList;
		this.inflater			= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row view cache is sized from the list given here, and setFriendList resizes it for
		// a new list.
		this.rl					= new View[friendList.size()];
	}
	
	public void setFriendList(List<EmergencyFriendInfoBean> list) {
		
		this.list	= list;
		this.rl		= new View[list.size()];

		notifyDataSetChanged();
	}
	
	public void setEditMode(boolean editMode) {

		this.editMode	= editMode;
		
		if( ! editMode ) {
			
			// Leaving edit mode keeps what was typed: each shown row's fields go back into its bean.
			// A deletion shortens the list but not rl, so rows past the list's end are skipped.
			for(int i = 0 ; i < rl.length && i < list.size() ; i++) {
				
				// rows that were never displayed have no view yet
				if(rl[i] == null) continue;
				
				EditText et = (EditText) rl[i].findViewById(R.id.friend_name);
				System.out.println("$$$$$$$$$$$$$$$$$$" + et.getText());
				list.get(i).setName(et.getText().toString());
				list.get(i).setTel(((EditText) rl[i].findViewById(R.id.friend_tel)).getText().toString());
			}
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call and convertView is ignored, so rl always holds the
		// last view built for each position.
		rl[position] = inflater.inflate(R.layout.emergency_add_friends_row_layout, null);
		
		final EditText name = (EditText) rl[position].findViewById(R.id.friend_name);
		// Each view is tagged with its row position; onClick reads the delete button's tag to find
		// which entry to remove.
		name.setTag(position);
		final EditText tel = (EditText) rl[position].findViewById(R.id.friend_tel);
		tel.setTag(position);
		final Button delBtn = (Button) rl[position].findViewById(R.id.friend_del);
		
		name.setText(list.get(position).getName());
		tel.setText(list.get(position).getTel());
		delBtn.setTag(position);
		
		if( ! editMode ) {
			
			// A fully transparent background makes the disabled fields read as plain text in view
			// mode.
			name.setBackgroundColor(Color.parseColor("#00000000"));
			name.setEnabled(editMode);

			tel.setBackgroundColor(Color.parseColor("#00000000"));
			tel.setEnabled(editMode);
			
			delBtn.setVisibility(View.GONE);
		}
		else {
			
			name.setBackgroundResource(R.drawable.input165);
			name.setEnabled(editMode);
			
			tel.setBackgroundResource(R.drawable.input165);
			tel.setEnabled(editMode);
			
			delBtn.setVisibility(View.VISIBLE);
			delBtn.setOnClickListener(this);
		}
		
		return rl[position];
	}
	
	/**
	 * Returns the same list instance the adapter edits, so it already reflects every deletion, and
	 * every change typed once edit mode is left.
	 */
	public List<EmergencyFriendInfoBean> modifyFriendInfo() {
		
		return list;
	}

	@Override
	public void onClick(View v) {
		
		Button btn = (Button) v;
		int position	= (Integer)btn.getTag();

		// Removes from the caller's list object, then refreshes so every row is rebuilt and
		// retagged with its new position.
		list.remove(position);
		
		notifyDataSetChanged();
	}
}
