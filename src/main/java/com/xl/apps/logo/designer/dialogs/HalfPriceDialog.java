/*
 * Shows a promotional banner dialog that offers a discounted purchase to unlock shapes. Tapping
 * anywhere on the banner starts that purchase through the host AppBaseActivity and closes the
 * dialog. The close button only closes it. isShowDialog is a static check that limits the offer to
 * the first call on each day of the month, by storing the day in shared preferences.
 */
package com.xl.apps.logo.designer.dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.xl.apps.logo.designer.AppBaseActivity;
import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.R;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;

import java.util.Calendar;
import java.util.Date;

public class HalfPriceDialog extends DialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_half_price, container);
        view.setOnClickListener(this);
        final ImageView imageView = (ImageView) view.findViewById(R.id.half_price_image);
        imageView.getLayoutParams();
        // The container below is sized to the decoded bitmap's pixel width and height, so the
        // banner is shown at its decoded size.
        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.half_price_banner);

        imageView.setImageBitmap(bitmap);
        final RelativeLayout banner_container = (RelativeLayout) view.findViewById(R.id.banner_container);
        final ViewGroup.LayoutParams params = banner_container.getLayoutParams();
        params.width = bitmap.getWidth();
        params.height = bitmap.getHeight();
        banner_container.setLayoutParams(params);
        banner_container.invalidate();
        view.findViewById(R.id.close_dialog).setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onClick(View v) {
        try {
            // Every click except the close button counts as accepting the offer, since the root
            // view has this listener too.
            if (v.getId() != R.id.close_dialog) {
                AppBaseActivity activity = (AppBaseActivity) getActivity();
                activity.doPurchase(AppConstants.IAP_UNLOCK_SHAPES_3_49);
            }
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isShowDialog(Context context) {
        // The default of 0 never equals a day of month (1 to 31), so the first call ever returns
        // true.
        int date = BaseSharedPreference.getInt(context, "HALF_PRICE_DIALOG_DAY", 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Today's day is stored on every call, so on day 5 the first call returns true and any
        // later call that day returns false. Only the day of month is compared.
        BaseSharedPreference.putInt(context, "HALF_PRICE_DIALOG_DAY", day);
        return date != day;
    }
}
