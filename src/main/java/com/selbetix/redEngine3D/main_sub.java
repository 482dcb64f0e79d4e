package com.selbetix.redEngine3D;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity with an empty onCreate that sets no content view.
 */
public class main_sub extends Activity {
    /** Called when the activity is first created. */
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
