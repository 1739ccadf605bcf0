/*
 * Holds one finished run's timestamp, score and mistake count as public fields set once by the
 * constructor.
 */
package com.ixvevio.arithchallenge.models;

public class PastRun {

    public long timestamp;
    public int score;
    public int mistakes;

    public PastRun(long ts, int score, int mistakes) {
        this.timestamp = ts;
        this.score = score;
        this.mistakes = mistakes;
    }

}
