/*
 * Shows the about screen with a toolbar and fills its text with the app name and the version name
 * that the package manager reports for this package.
 */
package com.renmebex.ekadash_rudra;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import unnamed.AppHelper;

public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle(R.string.about_title);
        new AppHelper().setupToolbar(this, R.id.toolbar);

        // The version stays empty when the package lookup throws, so the text is still set, only
        // without a version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView aboutText = (TextView) findViewById(R.id.txtAbout);
        aboutText.setText(getString(R.string.about_text, getString(R.string.app_name), version));
    }
}
