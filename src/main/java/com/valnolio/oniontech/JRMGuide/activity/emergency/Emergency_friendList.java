/*
 * Keeps a list of up to ten emergency contacts, each a name and a phone number, stored in shared
 * preferences and shown as rows in a scrolling layout. onCreate wires the title buttons and the
 * error dialog, loads the stored string into friendInfoBeanList through initFriendList, and then
 * has drawWidget build one row per bean. Each edit toggle, finished add and delete updates the
 * list, calls setFriendInfo to save it and calls drawWidget to rebuild the rows. Edits and deletes
 * are matched through the list index, the row position and each row's view tags, so these three
 * must stay equal.
 */
package com.valnolio.oniontech.JRMGuide.activity.emergency;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.emergency.bean.EmergencyFriendInfoBean;
import com.valnolio.oniontech.JRMGuide.common.ui.DefaultActivity;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for the edit, add and delete buttons, and as the touch listener for
 * the number labels in each row.
 */
public class Emergency_friendList extends DefaultActivity implements OnClickListener, OnTouchListener
{
    /**
     * The same value is passed as the first argument of every preferences call in this class, and
     * it is also the key of the "name,tel;" string.
     */
    private final String FRIEND_LIST = "friendList";
    /**
     * Key under which setFriendInfo stores only the numbers, joined by ';'.
     */
    private final String FRIEND_NUMS = "friendnums";
    /**
     * Last raw string read from storage; setFriendInfo reads it back after each save.
     */
    private String saveFriendListString = null;
    /**
     * The ';'-separated entries of the stored string, one "name,tel" per friend; at load its
     * length also decides whether the add button starts disabled.
     */
    private String[] friendListSet = null;
    /**
     * In-memory list; index i matches row i of scrollListLayout and the tag on that row's views.
     */
    private List<EmergencyFriendInfoBean> friendInfoBeanList = null;
    
    /**
     * When true, drawWidget shows editable fields and delete buttons instead of plain labels; the
     * title edit button flips it.
     */
    private boolean modifyMode = false;
    /**
     * True while a blank row appended by the add button is open; the next press of the add button
     * reads and saves that row.
     */
    private boolean addMode = false;
    private ImageButton addFriendBtn = null;
    private Button editBtn = null;
    private Dialog dialog = null;
    private TextView dialogMsg = null;
    /**
     * Assigned in drawWidget, so it stays null until the first draw.
     */
    private LinearLayout scrollListLayout = null;
    
    /**
     * Checks the number after every keystroke in an added row. Text that is not all digits and has
     * no '-' pops the error dialog: "01a" shows it, while "01-a" and "" do not.
     */
    private TextWatcher telNumWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            boolean checkTelNumber = checkTelNumber(s.toString());
            if(!checkTelNumber)
            {
                dialogMsg.setText(getString(R.string.emergency_add_friend_popup_msg_error_tel_number2));
                dialog.show();
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };
    
    /**
     * Tapping a number label places a call to the label's text through ACTION_CALL; the result
     * comes back to onActivityResult, which closes the dialog.
     */
    private OnClickListener telNumClickListener = new OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            TextView num = (TextView)v;
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num.getText().toString()));
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(callIntent, 0);
        }
    };

    public Emergency_friendList()
    {
        super(Emergency_friendList.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_add_friends);
        setUi();
        initFriendList();
        drawWidget();
    }

    /**
     * Must run before initFriendList, which may disable addFriendBtn, and before any watcher or
     * click uses dialog or dialogMsg.
     */
    private void setUi()
    {
        findViewById(R.id.img_title_line).setBackgroundColor(
                Color.parseColor("#88b0ff"));
        ((TextView)findViewById(R.id.text_title))
                .setText(R.string.emergency_add_friend);
        editBtn = (Button)findViewById(R.id.btn_title_edit);
        editBtn.setVisibility(View.VISIBLE);
        editBtn.setOnClickListener(this);
        addFriendBtn = (ImageButton)findViewById(R.id.addFriendBtn);
        addFriendBtn.setOnClickListener(this);
        dialog = getDialog();
    }

    private void initFriendList()
    {
        // Stored as "name,tel;name,tel;..."
        saveFriendListString = SharedPreperenceUtil.getInstance().getStringValue(
                FRIEND_LIST, FRIEND_LIST);
        // A missing or empty value becomes ";". In Java ";".split(";") gives a zero-length array,
        // so the list starts empty rather than with one blank entry.
        if(null == saveFriendListString || "".equals(saveFriendListString))
        {
            saveFriendListString = ";";
        }
        friendInfoBeanList = new ArrayList<EmergencyFriendInfoBean>();
        friendListSet = saveFriendListString.split(";");
        if(friendListSet.length > 0)
        {
            friendListSet = saveFriendListString.split(";");
        }
        if(friendListSet.length > 0)
        {
            for(int setIdx = 0; setIdx < friendListSet.length; setIdx++)
            {
                // Each entry splits into the name at index 0 and the number at index 1.
                // setFriendInfo writes names with no ',' or ';', so the name part cannot itself
                // split.
                String[] value = friendListSet[setIdx].split(",");
                EmergencyFriendInfoBean bean = new EmergencyFriendInfoBean();
                bean.setName(value[0]);
                bean.setTel(value[1]);
                friendInfoBeanList.add(bean);
            }
        }
        // Ten is the cap. At that count the add button is disabled and dimmed to alpha 100 of 255,
        // the same rule setFriendInfo applies after each save.
        if(friendListSet.length >= 10)
        {
            addFriendBtn.setEnabled(false);
            addFriendBtn.setAlpha(100);
        }
    }

    private void setFriendInfo(List<EmergencyFriendInfoBean> list)
    {
        // The list is serialized twice below: "name,tel;" entries for FRIEND_LIST, which
        // initFriendList parses back, and the numbers alone for FRIEND_NUMS (the SMS recipients).
        StringBuffer sb = new StringBuffer();
        try
        {
            for(int idx = 0; idx < list.size(); idx++)
            {
                EmergencyFriendInfoBean bean = list.get(idx);
                // Separators in names become spaces, so "A;B" is saved as "A B" and still parses
                // back as a single entry.
                sb.append(bean.getName().replaceAll("[,;]", " "));
                sb.append(",");
                sb.append(bean.getTel());
                sb.append(";");
            }
            SharedPreperenceUtil.getInstance().setStringValue(FRIEND_LIST,
                    FRIEND_LIST, sb.toString());
            // Reading the value back keeps saveFriendListString equal to what is stored.
            saveFriendListString = SharedPreperenceUtil.getInstance().getStringValue(
                    FRIEND_LIST, FRIEND_LIST);
            System.out.println("########### sb : " + sb.toString());
            sb.setLength(0);
            for(int idx = 0; idx < list.size(); idx++)
            {
                EmergencyFriendInfoBean bean = list.get(idx);
                sb.append(bean.getTel());
                sb.append(";");
            }
            // The numbers without the trailing separator; throws on an empty list
            sb.deleteCharAt(sb.length() - 1);
        }
        catch(Exception e)
        {
        }
        // When the list is empty, the deleteCharAt above throws and the catch swallows it, so this
        // stores an empty string under FRIEND_NUMS. For two friends A/0101 and B/0102, friendList
        // holds "A,0101;B,0102;" and FRIEND_NUMS holds "0101;0102".
        SharedPreperenceUtil.getInstance().setStringValue(FRIEND_LIST,
                FRIEND_NUMS, sb.toString());
        System.out.println("########### sb : " + sb.toString());
        
        // Checked again after every save, so deleting below ten friends re-enables the button at
        // full opacity.
        if(list.size() >= 10)
        {
            addFriendBtn.setEnabled(false);
            addFriendBtn.setAlpha(100);
        }
        else
        {
            addFriendBtn.setEnabled(true);
            addFriendBtn.setAlpha(255);
        }
    }

    /**
     * Builds the one shared message dialog and sets dialogMsg as a side effect. Callers set
     * dialogMsg's text before calling show, and the confirm button only dismisses the dialog.
     */
    private Dialog getDialog()
    {
        LinearLayout layout = (LinearLayout)((LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.emergency_add_friends_dialog_layout,
                null);
        dialogMsg = (TextView)layout.findViewById(R.id.Msg);
        Dialog m_Popup = new Dialog(this);
        // With no title bar and a transparent window background, only the inflated layout is
        // visible.
        m_Popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_Popup.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        m_Popup.setContentView(layout);
        Button confirm = (Button)layout.findViewById(R.id.confirm);
        confirm.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View paramView)
            {
                dialog.dismiss();
            }
        });
        return m_Popup;
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.btn_title_edit:
            // Row order in scrollListLayout matches the list index, so row idx overwrites bean
            // idx. The loop stops at the first row with an empty name. A bad tel length shows the
            // error and returns, leaving the mode and the rows as they are.
            for(int idx = 0; idx < scrollListLayout.getChildCount(); idx++)
            {
                View view = scrollListLayout.getChildAt(idx);
                EditText name = (EditText)view.findViewById(R.id.friend_name);
                EditText tel = (EditText)view.findViewById(R.id.friend_tel);
                if("".equals(name.getText().toString()))
                {
                    break;
                }
                boolean checkTel = checkTelLength(tel.getText().toString());
                if(!checkTel)
                {
                    dialogMsg.setText(getString(R.string.emergency_add_friend_popup_msg_error_tel_number1));
                    dialog.show();
                    return;
                }
                System.out.println("####################### name : " + name.getText().toString());
                System.out.println("####################### tel  : " + tel.getText().toString());
                // A row past the end of the list gets a fresh bean first, so the get(idx) calls
                // below always find one.
                if(friendInfoBeanList.size() - 1 < idx)
                {
                    EmergencyFriendInfoBean bean = new EmergencyFriendInfoBean();
                    friendInfoBeanList.add(bean);
                }
                friendInfoBeanList.get(idx).setName(name.getText().toString());
                friendInfoBeanList.get(idx).setTel(tel.getText().toString());
            }
            // The mode flips after the rows are read, so drawWidget below redraws every row in
            // the new mode.
            if(modifyMode)
            {
                modifyMode = false;
                editBtn.setBackgroundResource(R.drawable.edit_btn_selector);
            }
            else
            {
                modifyMode = true;
                editBtn.setBackgroundResource(R.drawable.ok_btn_selector);
            }
            // Saving happens on both toggles: leaving edit mode stores the edited values, and
            // entering it writes back the same data unchanged.
            setFriendInfo(friendInfoBeanList);
            drawWidget();
            break;
        
        // The same button opens and closes add mode. The first press appends a blank row at index
        // size() and hides the edit button; the second press reads all rows, saves them and
        // redraws.
        case R.id.addFriendBtn:
            Handler handler = new Handler();
            if(!addMode)
            {
                editBtn.setVisibility(View.GONE);
                addMode = true;
                addFriendWidget(friendInfoBeanList.size());
                addFriendBtn.setImageResource(R.drawable.plusfriend_complete_btn_selector);
                // The 200 ms delay lets the appended row be laid out before the view scrolls to
                // the bottom, so the new row comes into view.
                handler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView);
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }
                },
                        200);
            }
            else
            {
                // This repeats the edit case's read-back: existing rows overwrite their beans and
                // the new row at index size() appends a bean. If the new row's name is empty, the
                // loop breaks there and nothing is added, yet add mode still closes and the row is
                // dropped by the redraw. A bad number length returns early and leaves add mode
                // open.
                for(int idx = 0; idx < scrollListLayout.getChildCount(); idx++)
                {
                    View view = scrollListLayout.getChildAt(idx);
                    EditText name = (EditText)view.findViewById(R.id.friend_name);
                    EditText tel = (EditText)view.findViewById(R.id.friend_tel);
                    if("".equals(name.getText().toString()))
                    {
                        break;
                    }
                    boolean checkTel = checkTelLength(tel.getText().toString());
                    if(!checkTel)
                    {
                        dialogMsg.setText(getString(R.string.emergency_add_friend_popup_msg_error_tel_number1));
                        dialog.show();
                        return;
                    }
                    System.out.println("####################### name : " + name.getText().toString());
                    System.out.println("####################### tel  : " + tel.getText().toString());
                    if(friendInfoBeanList.size() - 1 < idx)
                    {
                        EmergencyFriendInfoBean bean = new EmergencyFriendInfoBean();
                        friendInfoBeanList.add(bean);
                    }
                    friendInfoBeanList.get(idx).setName(name.getText().toString());
                    friendInfoBeanList.get(idx).setTel(tel.getText().toString());
                }
                addMode = false;
                editBtn.setVisibility(View.VISIBLE);
                addFriendBtn.setImageResource(R.drawable.plusfriend_btn_selector);
                setFriendInfo(friendInfoBeanList);
                drawWidget();
            }
            break;
        
        // The delete button's tag holds the row index set in makeListWidget, and remove(int) drops
        // the bean at that index. The redraw then re-tags the remaining rows from 0.
        case R.id.friend_del:
            Button btn = (Button)v;
            int position = (Integer)btn.getTag();
            friendInfoBeanList.remove(position);
            setFriendInfo(friendInfoBeanList);
            drawWidget();
            break;
        }
    }
    
    /**
     * Returns true when the text is only digits (the empty string included) or contains at least
     * one '-'. In the second case the other characters are not checked.
     */
    private boolean checkTelNumber(String tel)
    {
        boolean result = false;
        if(Pattern.matches("^[0-9]*$", tel) || tel.indexOf("-") != -1)
        {
            result = true;
        }
        else
        {
            result = false;
        }
        return result;
    }
    
    // 12-13 characters with dashes, 10-11 digits without
    private boolean checkTelLength(String tel)
    {
        boolean result = false;
        // Any '-' switches the check to the 12–13 range. For example, "010-1234-5678" is 13
        // characters and passes, "0101234567" is 10 digits and passes, and "010-123-456" at 11
        // characters fails.
        if(tel.indexOf("-") != -1)
        {
            if(tel.length() >= 12 && tel.length() <= 13)
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }
        else
        {
            if(tel.length() >= 10 && tel.length() <= 11)
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }
        return result;
    }

    /**
     * On the first call scrollListLayout is null, so the clear is skipped. Later calls remove
     * every row before rebuilding, so rows never pile up.
     */
    private void drawWidget()
    {
        if(null != scrollListLayout)
        {
            scrollListLayout.removeAllViews();
        }
        scrollListLayout = (LinearLayout)findViewById(R.id.scrollListLayout);
        makeListWidget(friendInfoBeanList);
    }

    /**
     * Each row holds both an EditText and a TextView for the name and for the number, and
     * modifyMode chooses which pair is visible. Every view in a row carries the list index as its
     * tag.
     */
    private void makeListWidget(List<EmergencyFriendInfoBean> list)
    {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        for(int idx = 0; idx < list.size(); idx++)
        {
            View rowLayout = inflater.inflate(R.layout.emergency_add_friends_row_layout,
                    null);
            EditText name = (EditText)rowLayout.findViewById(R.id.friend_name);
            name.setTag(idx);
            TextView name_txt = (TextView)rowLayout.findViewById(R.id.friend_name_txt);
            name_txt.setTag(idx);
            EditText tel = (EditText)rowLayout.findViewById(R.id.friend_tel);
            tel.setTag(idx);
            TextView tel_txt = (TextView)rowLayout.findViewById(R.id.friend_tel_txt);
            tel_txt.setOnClickListener(telNumClickListener);
            tel_txt.setOnTouchListener(this);
            tel_txt.setTag(idx);
            Button delBtn = (Button)rowLayout.findViewById(R.id.friend_del);
            delBtn.setTag(idx);
            
            name.setText(list.get(idx).getName());
            name_txt.setText(list.get(idx).getName());
            tel.setText(list.get(idx).getTel());
            tel_txt.setText(list.get(idx).getTel());
            // In display mode only the labels show; delete buttons get their listener only in
            // modify mode.
            if(!modifyMode)
            {
                name_txt.setVisibility(View.VISIBLE);
                tel_txt.setVisibility(View.VISIBLE);
                name.setVisibility(View.GONE);
                tel.setVisibility(View.GONE);
                delBtn.setVisibility(View.GONE);
            }
            else
            {
                name_txt.setVisibility(View.GONE);
                tel_txt.setVisibility(View.GONE);
                name.setVisibility(View.VISIBLE);
                tel.setVisibility(View.VISIBLE);
                delBtn.setVisibility(View.VISIBLE);
                delBtn.setOnClickListener(this);
            }
            scrollListLayout.addView(rowLayout);
            scrollListLayout.requestLayout();
        }
    }

    /**
     * Appends one editable row after the existing ones. Callers pass the list size as idx, so the
     * tag matches the index the new bean will take. The number field also gets telNumWatcher,
     * which checks each change as the user types.
     */
    private void addFriendWidget(int idx)
    {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View rowLayout = inflater.inflate(R.layout.emergency_add_friends_row_layout,
                null);
        EditText name = (EditText)rowLayout.findViewById(R.id.friend_name);
        TextView name_txt = (TextView)rowLayout.findViewById(R.id.friend_name_txt);
        name_txt.setTag(idx);
        EditText tel = (EditText)rowLayout.findViewById(R.id.friend_tel);
        tel.setTag(idx);
        tel.setVisibility(View.VISIBLE);
        TextView tel_txt = (TextView)rowLayout.findViewById(R.id.friend_tel_txt);
        tel_txt.setOnClickListener(telNumClickListener);
        tel_txt.setOnTouchListener(this);
        tel_txt.setTag(idx);
        tel_txt.setVisibility(View.GONE);
        Button delBtn = (Button)rowLayout.findViewById(R.id.friend_del);
        delBtn.setTag(idx);
        
        name.setBackgroundResource(R.drawable.input165);
        // Enabled follows addMode, which the caller sets to true before calling this method.
        name.setEnabled(addMode);
        tel.setBackgroundResource(R.drawable.input165);
        tel.setEnabled(addMode);
        tel.addTextChangedListener(telNumWatcher);
        delBtn.setVisibility(View.GONE);
        delBtn.setOnClickListener(this);
        
        scrollListLayout.addView(rowLayout);
        scrollListLayout.requestLayout();
    }
    
    /**
     * A call started from a number label returns here, and the dialog is dismissed in case it was
     * left open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        dialog.dismiss();
    }
    
    /**
     * Shades the label translucent gray while it is pressed or moved, and clears the shade on
     * release or on any other action such as cancel. Returning false lets the click listener still
     * receive the tap and place the call.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        TextView txt = (TextView)v;
        switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            txt.setBackgroundColor(Color.parseColor("#55333333"));
            break;
        case MotionEvent.ACTION_MOVE:
            txt.setBackgroundColor(Color.parseColor("#55333333"));
            break;
        case MotionEvent.ACTION_UP:
            txt.setBackgroundColor(Color.parseColor("#00333333"));
            break;
        default:
            txt.setBackgroundColor(Color.parseColor("#00333333"));
            break;
        }
        return false;
    }
}
