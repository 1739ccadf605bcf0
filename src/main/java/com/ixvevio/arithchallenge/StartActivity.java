/*
 * Hosts the start screen under a toolbar and offers a menu item that opens the past-runs history.
 * On creation it also logs the device's display density, screen size class and API level for
 * debugging.
 */
package com.ixvevio.arithchallenge;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.start_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Makes the toolbar the action bar, so the options menu inflated below appears in it.
        setSupportActionBar(toolbar);

        // Log display metrics and screen size for debugging.
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics from the default display; every field logged below is read only after this
        // call.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("ABC", "density: " + metrics.density);
        Log.d("ABC", "density dpi: " + metrics.densityDpi);
        Log.d("ABC", "height pixels: " + metrics.heightPixels);
        Log.d("ABC", "width pixels: " + metrics.widthPixels);
        Log.d("ABC", "scaled density: " + metrics.scaledDensity);
        Log.d("ABC", "xdpi: " + metrics.xdpi);
        Log.d("ABC", "ydpi: " + metrics.ydpi);

        // Logs a label only for the standard density buckets; any other dpi value logs nothing
        // here.
        switch(metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                Log.d("ABC", "Density: low");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Log.d("ABC", "Density: Medium");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Log.d("ABC", "Density: High");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Log.d("ABC", "Density: X High");
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                Log.d("ABC", "Density: XX High");
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                Log.d("ABC", "Density: XXX High");
            default:
                break;
        }

        // The mask keeps only the size bits of screenLayout, which also packs other flags, so the
        // switch can match the size constants directly.
        int screenLayout = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                Log.d("ABC", "Screen size: small");
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                Log.d("ABC", "Screen size: normal");
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                Log.d("ABC", "Screen size: large");
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                Log.d("ABC", "Screen size: x large");
                break;
            default:
                Log.d("ABC", "Screen size: unknown");
                break;
        }

        Log.d("ABC", "Android API: " + android.os.Build.VERSION.SDK_INT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.history_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // True tells the framework the history item was handled; any other item is passed to the
        // superclass, and its result is returned instead.
        boolean hasSelected = true;
        if(item.getItemId() == R.id.history) {
            Intent intent = new Intent(this, HistoryActivity.class);
            startActivity(intent);
        } else {
            hasSelected = super.onOptionsItemSelected(item);
        }
        return hasSelected;
    }
}
