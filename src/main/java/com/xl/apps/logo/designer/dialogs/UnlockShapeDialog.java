/*
 * Offers two ways to unlock shapes, buying the pro pack or watching a video, and forwards each
 * button tap to a listener. The dialog never dismisses itself, so closing it after a choice is
 * left to the caller.
 */
package com.xl.apps.logo.designer.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xl.apps.logo.designer.R;

public class UnlockShapeDialog extends Dialog implements View.OnClickListener {
    private UnlockShapeListener mListener;
    public LinearLayout mContainerUnlock;
    public FrameLayout mWatchVideo;

    private Context mContext;

    public UnlockShapeDialog(Context context) {
        super(context);

        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after setContentView runs in onCreate, which happens when the
        // dialog is first shown, so both fields are null before that.
        setContentView(R.layout.dialog_unlock_shape);
        mContainerUnlock = (LinearLayout) findViewById(R.id.unlock_all_btn);
        mWatchVideo = (FrameLayout) findViewById(R.id.btn_watch_video);
        mContainerUnlock.setOnClickListener(this);
        mWatchVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // A tap made while no listener is set is ignored.
        if (id == R.id.unlock_all_btn) {
            if (mListener != null) {
                mListener.onBuyProPack();
            }
        } else if (id == R.id.btn_watch_video) {
            if (mListener != null) {
                mListener.watchVideo();
            }
        }
    }

    /**
     * May be called before or after show, because the listener is read only when a button is
     * tapped.
     */
    public void setListener(UnlockShapeListener listener) {
        mListener = listener;
    }

    public interface UnlockShapeListener {
        void onBuyProPack();

        void watchVideo();
    }
}
