/*
 * Copies a PastRun's timestamp, score and mistakes and adds the player name from the stored "name"
 * setting. Longitude and latitude are set to fixed constants rather than taken from any location
 * source.
 */
package com.ixvevio.arithchallenge.models;

import android.content.Context;

import com.ixvevio.arithchallenge.DatabaseHelper;

public class RemotePastRun {

    public long timestamp;
    public int score;
    public int mistakes;
    public String name;
    public double longitude;
    public double latitude;

    public RemotePastRun(Context ctx, PastRun pr) {
        this.timestamp = pr.timestamp;
        this.score = pr.score;
        this.mistakes = pr.mistakes;
        DatabaseHelper db = DatabaseHelper.getInstance(ctx);
        // The name is read once, at construction, so a later change to the setting does not update
        // this object.
        this.name = db.getSetting("name");
        this.longitude = 1.234;
        this.latitude = 2.345;
    }

}
