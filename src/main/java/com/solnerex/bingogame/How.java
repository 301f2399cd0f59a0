/*
 * Shows the rules by inflating the how layout in onCreate, and it has no other state or behaviour.
 */
package com.solnerex.bingogame;

import android.app.Activity;
import android.os.Bundle;

/**
 * The how-to-play screen the menu's How button opens: the rules as text.
 */
public class How extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how);
    }
}
