/*
 * Shows a full-screen, frameless dialog with a bitmap inside a container sized to the board. On
 * done, it renders that container into a new bitmap and hands it to
 * CropImageListener.onCropSuccess. onCreateView copies mBitmap into the image view only once, so
 * setData must come before the view is created. ButterKnife fills the four view fields in
 * onCreateView, and the Unbinder it returns is released in onDestroy.
 */
package com.xl.apps.logo.designer.dialogs;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.util.LogoUtils;

public class CropImageDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set through setData; read only when the view is created.
     */
    public Bitmap mBitmap;
    private CropImageListener mListener;

    public static CropImageDialog newInstance() {
        return new CropImageDialog();
    }

    @BindView(R.id.crop_image_container)
    public FrameLayout mImageParent;
    @BindView(R.id.image_crop)
    public ImageView mImageCrop;
    @BindView(R.id.crop_image_cancel)
    public Button mBtnCancel;
    @BindView(R.id.crop_image_done)
    public Button mBtnDone;
    public Unbinder unbinder;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.crop_image_cancel:
                dismiss();
                break;
            case R.id.crop_image_done:
                // The bitmap uses the container's current laid-out size, which onCreateView set
                // from the board dimension.
                final Bitmap bitmap = LogoUtils.getBitmap(mImageParent, mImageParent.getWidth(), mImageParent.getHeight());
                // Without a listener the bitmap is dropped and the dialog stays open.
                if (mListener != null) {
                    mListener.onCropSuccess(bitmap);
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The window is set to match the parent both here and again in onStart, once the dialog is
        // showing.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final View view = inflater.inflate(R.layout.dialog_crop_image, container, false);
        unbinder = ButterKnife.bind(this, view);
        if (mImageParent != null) {
            // The container takes its width and height from the board rectangle, so the bitmap
            // captured on done has the board's size.
            final Rect boardDimension = LogoUtils.getBoardDimension(getActivity());
            ViewGroup.LayoutParams params = mImageParent.getLayoutParams();
            params.width = boardDimension.width();
            params.height = boardDimension.height();
        }
        if (mImageCrop != null) {
            mImageCrop.setImageBitmap(mBitmap);
        }
        mBtnCancel.setOnClickListener(this);
        mBtnDone.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setData(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setListener(CropImageListener listener) {
        this.mListener = listener;
    }

    public interface CropImageListener {
        void onCropSuccess(Bitmap bitmap);
    }
}
