/*
 * Describes one shape asset: its category folder, file name, free and color flags, and tint color.
 * It saves to and loads from a small JSON object and builds file paths and thumbnail URLs from the
 * category and name. It loads the image from app-private storage and tints it with color unless
 * isColor is set. getBitmap sets the shared AppConstants.repainted flag, which getPath reads to
 * choose between the images and images_temp folders.
 */
package com.xl.apps.logo.designer.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;

import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ShapeVO {
    private String category;
    public int color, id;
    public boolean isColor, isFree;
    public String name;

    /**
     * Color is written as #RRGGBB with the alpha masked off, so 0x80336699 becomes #336699 and
     * setJSONData reads it back fully opaque.
     */
    public JSONObject getJSONData() {
        JSONObject newObj = new JSONObject();
        try {
            newObj.put("category", category);
            newObj.put("isFree", isFree);
            newObj.put("name", name);
            newObj.put("isColor", isColor);
            newObj.put("color", String.format("#%06X", 0xffffff & color));
        } catch (JSONException e) {
            Logger.print(e);
        }
        return newObj;
    }


    public void setJSONData(JSONObject oldObj) {
        try {
            category = oldObj.optString("category");
            // Defaults when absent: isFree true, isColor false, and color black. The color is
            // read back from the "#RRGGBB" form that getJSONData writes.
            isFree = oldObj.optBoolean("isFree", true);
            name = oldObj.optString("name");
            isColor = oldObj.optBoolean("isColor", false);
            // A malformed color makes parseColor throw. Because color is the last field set, the
            // other fields keep their new values.
            color = Color.parseColor(oldObj.optString("color", "#000000"));
        } catch (Exception e) {
            Logger.print(e);
        }
    }

    /**
     * Looks up a drawable named after the category with spaces turned into underscores;
     * getIdentifier gives 0 when there is none.
     */
    public int getResId(Context context) {
        return context.getResources().getIdentifier(category.replace(" ", "_"), "drawable", context.getPackageName());
    }


    /**
     * decodeFile returns null for a missing or unreadable file. With isColor set, that null is
     * returned; otherwise getWidth throws and the catch returns null. SRC_ATOP paints color over
     * only the opaque pixels, keeping the shape's alpha. repainted is set first, even when loading
     * fails.
     */
    public Bitmap getBitmap(Context context) {
        try {
            AppConstants.repainted = true;
            String directory = context.getFilesDir().getPath() + File.separator + "images";
            String filePath = directory + File.separator + category + File.separator + name;
            Logger.print(filePath);
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (isColor)
                return bitmap;
            // alter bitmap
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setFilterBitmap(true);
            Bitmap coloredImage = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(coloredImage);
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            return coloredImage;

        } catch (Exception e) {
            Logger.print(e);
        }
        return null;
    }

    public Bitmap getPreview(Context context) {
        try {
            return getBitmap(context);
        } catch (Exception e) {
            Logger.print(e);
        }
        return null;
    }

    /**
     * Scales the bitmap to 64 by 64 through LogoUtils.resizeBitmap; any exception gives null.
     */
    public Bitmap getThumbnail(Context context) {
        try {
            return LogoUtils.resizeBitmap(getBitmap(context), 64, 64);
        } catch (Exception e) {
            Logger.print(e);
        }
        return null;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Builds the path assets/<category>/thumbnail/<name>, under BASE_URL here and under
     * ALTERNATE_BASE_URL below.
     */
    public String getThumbnailBaseUrl() {
        return AppManager.BASE_URL + "assets/" + category + "/thumbnail/" + name;
    }

    public String getThumbnailAlternateUrl() {

        return AppManager.ALTERNATE_BASE_URL + "assets/" + category + "/thumbnail/" + name;
    }

    /**
     * Replaces name with the upper-cased category when the category is non-empty, so logos gives
     * LOGOS. Set the file name after calling this. Upper-casing uses the default locale.
     */
    public void setCategory(String category) {
        this.category = category;
        if (!TextUtils.isEmpty(category))
            name = this.category.toUpperCase(Locale.getDefault());
    }

    @Override
    public String toString() {
        return "Category: " + category + ", Name: " + name + ", isFree: " + isFree + ", isColor: " + isColor + ", color: " + color;
    }

    /**
     * Strips .png and _free, cuts at the last underscore, drops _Color and a leading category
     * name, then turns underscores into spaces. For Animals_Cat_Color_3_free.png in category
     * Animals, this gives Animals_Cat_Color_3, then Animals_Cat, then _Cat, then Cat. An empty
     * result gives the category with hyphens as spaces. A name with no underscore throws in
     * substring, and name is returned.
     */
    public String getReadableName() {
        try {
            String fileName = name.replace(".png", "").replace("_free", "");
            String shapeKey = fileName.substring(0, fileName.lastIndexOf("_")).replace("_Color", "");
            String catName = category.toLowerCase(Locale.getDefault()).replace("-", "_");
            String lowerShapeKey = shapeKey.toLowerCase(Locale.getDefault());
            if (lowerShapeKey.indexOf(catName) == 0) {
                shapeKey = shapeKey.substring(category.length());
            }
            shapeKey = shapeKey.replace("_", " ");
            shapeKey = shapeKey.trim();
            if (TextUtils.isEmpty(shapeKey)) {
                return category.replace("-", " ");
            }
            return shapeKey;
        } catch (Exception e) {
            Logger.print(e);
        }
        return name;
    }

    public File getFile(Context context) {
        try {
            return new File(getPath(context));
        } catch (Exception e) {
            Logger.print(e);
        }
        return null;
    }

    /**
     * Uses the images folder while AppConstants.repainted is true and images_temp otherwise, under
     * the app's files directory.
     */
    private String getPath(Context context) {
        return context.getFilesDir().getPath() + File.separator + (AppConstants.repainted ? "images" : "images_temp") + File.separator + category + File.separator + name;
    }
}
