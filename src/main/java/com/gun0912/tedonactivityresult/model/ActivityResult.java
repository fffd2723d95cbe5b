/*
 * Holds an activity's result code and returned Intent, both set once in the constructor; only the
 * code has a getter, while toString prints both.
 */
package com.gun0912.tedonactivityresult.model;

import android.content.Intent;

public class ActivityResult {

    private int resultCode;
    private Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "ActivityResult{" +
                "resultCode=" + resultCode +
                ", data=" + data +
                '}';
    }
}
