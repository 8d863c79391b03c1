/*
 * Loads the device's font list on a background thread, gives each font a display color, and hands
 * the list to the listener on the main thread. Colors come from a fixed 20-entry palette used in
 * order and wrapped around. Consecutive fonts whose names share the part before the first '-' get
 * the same color, so one family shows as a single color band.
 */
package com.xl.apps.logo.designer.model;

import android.content.Context;
import android.os.AsyncTask;

import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.vo.FontVO;

import java.util.ArrayList;

public class LoadDeviceFonts extends AsyncTask<Void, Void, ArrayList<FontVO>> {

    private Context mContext;
    private LoadDeviceFontListener mListener;
    /**
     * Static, so the color most recently handed out outlives this task. The next font of the same
     * family reuses it.
     */
    private static int lastColor;
    private String compareString;
    public final int[] colors = {-7159266, -4889896, -16732689, -2538171, -13004, -526622, -6002, -3167369, -621209, -4471480,
            -34762, -10158112, -8882056, -8688161, -13986240, -13383761, -16672070, -500080, -594592, -5513754};
    
    private int count = 0;

    public LoadDeviceFonts(Context context, LoadDeviceFontListener listener){
        mContext = context;
        mListener = listener;
    }

    /**
     * Walks fonts in list order, so only adjacent entries can share a color. For example,
     * "Roboto-Bold", "roboto-Light", "Lato" get colors[0], colors[0], colors[1]. compareString
     * starts null and equalsIgnoreCase(null) is false, so the first font always takes a new color.
     * count is reset here, but compareString is not.
     */
    private void setFontColor(ArrayList<FontVO> fonts){
        count = 0;
        for (FontVO font : fonts){
            int index = font.name.indexOf("-");
            if (index == -1){
                index = font.name.length();
            }
            String substring = font.name.substring(0, index);
            if (substring.equalsIgnoreCase(compareString)){
                font.color = lastColor;
            } else {
                font.color = lastColor = colors[count++];
                // Wraps to the start after the 20th color, so the 21st family reuses colors[0].
                if(colors.length == count){
                    count = 0;
                }
            }
            compareString = substring;
        }
    }

    @Override
    public ArrayList<FontVO> doInBackground(Void... voids) {
        ArrayList<FontVO> fonts = LogoUtils.getFontList(mContext);
        setFontColor(fonts);
        return fonts;
    }

    @Override
    public void onPostExecute(ArrayList<FontVO> fonts) {
        if(mListener!=null){
            mListener.onFontLoadComplete(fonts);
        }
    }

    public interface LoadDeviceFontListener {
        void onFontLoadComplete(ArrayList<FontVO> fontList);
    }
}
