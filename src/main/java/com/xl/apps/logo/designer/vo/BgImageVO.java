/*
 * Carries a background image setting: the bitmap, blur, brightness and file name. It is
 * Parcelable, but only blur, brightness and fileName are written to the parcel, so an unparceled
 * copy has no bitmap.
 */
package com.xl.apps.logo.designer.vo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class BgImageVO implements Parcelable {

    public Bitmap bitmap;
    public int blur, brightness;
    public String fileName;

    public BgImageVO() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getBlur() {
        return blur;
    }

    public int getBrightness() {
        return brightness;
    }

    public String getFileName() {
        return fileName;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /* parcelable */
    public BgImageVO(Parcel in) {
        // The read order must match writeToParcel: blur, brightness, fileName. Changing one side
        // alone mixes up the fields.
        blur = in.readInt();
        brightness = in.readInt();
        fileName = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(blur);
        dest.writeInt(brightness);
        dest.writeString(fileName);
    }

    /**
     * Android uses this to rebuild instances and arrays from a parcel.
     */
    public static final Creator<BgImageVO> CREATOR = new Creator<BgImageVO>() {
        @Override
        public BgImageVO createFromParcel(Parcel in) {
            return new BgImageVO(in);
        }

        @Override
        public BgImageVO[] newArray(int size) {
            return new BgImageVO[size];
        }
    };
}
