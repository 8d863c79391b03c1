/*
 * Shows a full-screen promotional image at most twice per calendar day, and only when the app is
 * not ad-free, shapes are not unlocked and there is no subscription. showDialog checks those flags
 * and then calls isShowDialog, which reads a per-day counter from shared preferences and resets it
 * when the stored date is not today. onCreateView scales the image to the screen and raises that
 * counter by one. The close button appears after three seconds, tapping the image logs an event
 * and opens a web page, and any dismissal is reported to an optional listener.
 */
package com.xl.apps.logo.designer.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.util.FabricLog;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;
import com.xl.libs.crosspromo.common.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProfessionalLogoPromoDialog extends DialogFragment {
    /**
     * Preference keys used by two methods: isShowDialog reads and resets them, and onCreateView
     * increments the count.
     */
    public static final String PROFESSIONAL_LOGO_PROMO_COUNT = "professional_logo_promo_count";
    public static final String PROFESSIONAL_LOGO_PROMO_LAST_UPDATED_DATE = "professional_logo_promo_count_updated_date";
    public static final String CLD_CLICKED="CLD_Clicked";
    /**
     * Daily limit: with stored counts 0 and 1 isShowDialog returns true, and with 2 it returns
     * false until the date changes.
     */
    public static final int DIALOG_SHOW_COUNT = 2;
    @BindView(R.id.promo_image)
    public ImageView mPromoImage;
    @BindView(R.id.promo_btn_close)
    public ImageView mPromoBtnClose;
    public Unbinder unbinder;
    private PromoDialogListener mListener;
    public Context mContext;

    /**
     * isShowDialog is evaluated last, so its preference writes happen only for users who could
     * still see the promo.
     */
    public static void showDialog(Context context, FragmentManager fragmentManager) {
        if (!AppConstants.isAdFree && !AppConstants.isShapesUnlocked && !AppConstants.isSubscribed && ProfessionalLogoPromoDialog.isShowDialog(context)) {
            ProfessionalLogoPromoDialog dialogFragment = new ProfessionalLogoPromoDialog();
            dialogFragment.show(fragmentManager, "PromoDialog");
        }
    }

    /**
     * Today's date in the device's default time zone as eight digits, year then month then day.
     * isShowDialog compares these as strings, so any new day compares unequal.
     */
    private static String getFormatDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(cal.getTime());
    }

    /**
     * Only reads, or on a new day resets, the counter; the increment happens when the view is
     * created, so calling this without showing the dialog does not use up a showing.
     */
    public static boolean isShowDialog(Context context) {
        String date = getFormatDate();
        int counter = 0;
        // With no date stored yet (a fresh install), the date differs too: today is stored and the
        // count starts at 0.
        if (BaseSharedPreference.getString(context, PROFESSIONAL_LOGO_PROMO_LAST_UPDATED_DATE, "").equals(date)) {
            counter = BaseSharedPreference.getInt(context, PROFESSIONAL_LOGO_PROMO_COUNT, 0);
        } else {
            BaseSharedPreference.putString(context, PROFESSIONAL_LOGO_PROMO_LAST_UPDATED_DATE, date);
            BaseSharedPreference.putInt(context, PROFESSIONAL_LOGO_PROMO_COUNT, 0);
        }
        return (counter < DIALOG_SHOW_COUNT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created, which happens before onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.ProfessionalLogoDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_professional_logo_promo, container, false);
          unbinder = ButterKnife.bind(this, v);
        mContext = getContext();
        Dialog d = getDialog();

        // requestFeature must come before the window's content is set, which the DialogFragment
        // does after onCreateView returns. The black background and MATCH_PARENT layout make the
        // dialog cover the screen.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        d.getWindow().setGravity(Gravity.CENTER);
        d.setCanceledOnTouchOutside(true);

        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.professional_logo_promo);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Largest uniform scale that fits the image inside the screen. A 540x1200 image on a
        // 1080x1920 screen gives min(2.0, 1.6) = 1.6 and an 864x1920 result, keeping the aspect
        // ratio.
        float scale = Math.min(((float) metrics.widthPixels / originalBitmap .getWidth()),
                ((float) metrics.heightPixels / originalBitmap .getHeight()));
        int newSizeWidth = (int) (originalBitmap .getWidth() * scale);
        int newSizeHeight = (int) (originalBitmap .getHeight() * scale);

        originalBitmap = CommonUtil.scaleBitmap(originalBitmap , newSizeWidth, newSizeHeight);
        mPromoImage.setImageBitmap(originalBitmap);
        // Counts a showing each time the view is created; isShowDialog compares this value against
        // DIALOG_SHOW_COUNT.
        int count = BaseSharedPreference.getInt(getContext(), PROFESSIONAL_LOGO_PROMO_COUNT, 0);
        BaseSharedPreference.putInt(getContext(), PROFESSIONAL_LOGO_PROMO_COUNT, count + 1);

        try {
            // Handler() binds to the calling thread's looper, the main thread here, so the
            // runnable may touch views; it runs 3000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The field is null once onDestroyView has unbound the views, for example when
                    // the dialog was closed within the three seconds.
                    if (mPromoBtnClose != null) {
                        mPromoBtnClose.setVisibility(View.VISIBLE);
                        mPromoBtnClose.animate().alpha(0f).alphaBy(1f);
                    }
                }
            }, 3000);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    @OnClick({R.id.promo_image, R.id.promo_btn_close})
    public void onClick(View view) {
        switch (view.getId()) {
            // Logs CLD_CLICKED, then hands the address to whichever app handles ACTION_VIEW; the
            // dialog itself stays open.
            case R.id.promo_image:
                FabricLog.logCustomEvent(CLD_CLICKED);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.10/a/LogoFoundry/")));
                break;
            case R.id.promo_btn_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, which sets mPromoImage and
        // mPromoBtnClose to null.
        unbinder.unbind();
    }

    public void setListener(PromoDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is told before the superclass finishes dismissing the fragment.
        if (mListener != null) {
            mListener.onDismiss();
        }
        super.onDismiss(dialog);
    }

    /**
     * A single callback for every way the dialog closes, whether by the close button or otherwise.
     */
    public interface PromoDialogListener {
        void onDismiss();
    }
}
