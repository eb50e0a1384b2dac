// Stand-in for the base-activity library com.allreadyapps.mylibrary (not served): an AppCompatActivity
// whose onCreate sets the content view from getLayoutID() and then calls settingView().
package com.allreadyapps.mylibrary.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class AllreadyAppsActivity extends AppCompatActivity {

    protected abstract int getLayoutID();

    protected abstract void settingView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        settingView();
    }

    /** Opens the store page of the given package. */
    protected void rateApp(String packageName) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
