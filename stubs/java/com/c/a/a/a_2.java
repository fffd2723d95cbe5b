// Stand-in for TedRxOnActivityResult: starts an intent for a result from the calling activity and emits the result.
package com.c.a.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.gun0912.tedonactivityresult.b.b_2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class a_2 {

    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    /** The context must be a FragmentActivity. */
    public static a_2 a(Context context) {
        return new a_2(context);
    }

    /**
     * Starts the intent through a headless fragment; emits its result code and data, then completes.
     */
    public Observable<b_2> a(Intent intent) {
        return Observable.create(emitter -> {
            ResultFragment fragment = new ResultFragment();
            fragment.intent = intent;
            fragment.emitter = emitter;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "tedonactivityresult").commitAllowingStateLoss();
        });
    }

    public static class ResultFragment extends Fragment {
        Intent intent;
        ObservableEmitter<b_2> emitter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (emitter == null) {
                // Recreated without a request to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            setRetainInstance(true);
            startActivityForResult(intent, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            emitter.onNext(new b_2(resultCode, data));
            emitter.onComplete();
        }
    }
}
