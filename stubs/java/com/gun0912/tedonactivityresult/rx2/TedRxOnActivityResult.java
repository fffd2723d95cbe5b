// Stand-in for TedRxOnActivityResult: starts an intent for a result from the calling activity and emits the result.
package com.gun0912.tedonactivityresult.rx2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.gun0912.tedonactivityresult.model.ActivityResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class TedRxOnActivityResult {

    private final Context context;

    private TedRxOnActivityResult(Context context) {
        this.context = context;
    }

    /** The context must be a FragmentActivity. */
    public static TedRxOnActivityResult with(Context context) {
        return new TedRxOnActivityResult(context);
    }

    /**
     * Starts the intent through a headless fragment; emits its result code and data, then completes.
     */
    public Observable<ActivityResult> startActivityForResult(Intent intent) {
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
        ObservableEmitter<ActivityResult> emitter;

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
            emitter.onNext(new ActivityResult(resultCode, data));
            emitter.onComplete();
        }
    }
}
