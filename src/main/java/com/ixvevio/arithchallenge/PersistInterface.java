package com.ixvevio.arithchallenge;

import com.ixvevio.arithchallenge.models.PastRun;

import java.util.List;

/**
 * Storage for finished runs and for key-value settings.
 */
public interface PersistInterface {
    List<PastRun> getHistorySortByScore();

    List<PastRun> getHistorySortByTime();

    /**
     * Highest scores first, capped at n rows.
     */
    List<PastRun> getHistoryTopN(int n);

    /**
     * Returns the new row id, or -1 if the row could not be stored.
     */
    long saveRun(PastRun run);

    /**
     * Persist a setting
     * If the key exists, overwrite the value; Otherwise, insert a new row
     * @param key Name of configuration
     * @param value Value of configuration
     * @return Row ID of the inserted config, or -1 if there is an error
     */
    long saveSetting(String key, String value);

    /**
     * Retrieve a setting
     * @param key Name of configuration
     * @return Value of configuration, or null if key is not found
     */
    String getSetting(String key);
}
