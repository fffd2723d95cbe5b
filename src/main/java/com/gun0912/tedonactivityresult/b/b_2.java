package com.gun0912.tedonactivityresult.b;

import android.content.Intent;

/**
 * Holds one result code and its Intent. The Intent may be null and is only read by toString.
 */
public class b_2 {

    private int resultCode;
    private Intent data;

    public b_2(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int a() {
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
