/*
 * Shows the help layout under its title, with the toolbar set up by AppHelper; the screen has no
 * other behavior.
 */
package com.renmebex.ekadash_rudra;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import unnamed.AppHelper;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setTitle(R.string.help_title);
        new AppHelper().setupToolbar(this, R.id.toolbar);
    }
}
