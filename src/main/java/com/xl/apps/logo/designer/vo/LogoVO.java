package com.xl.apps.logo.designer.vo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xl.libs.crosspromo.common.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A saved or downloaded logo: <fileName>.json (dataPath), <fileName>_undoredo.json (undoRedoPath)
 * and its picture <fileName>.png|jpg (iconPath). title, layers, isBgImageSet and isTransparent are
 * read from the data file by the lists that show it.
 */
public class LogoVO {
    public String fileName;
    public String dataPath;
    public String undoRedoPath;
    public String iconPath;

    public String title;
    public int layers;
    public boolean isBgImageSet;
    public boolean isTransparent;

    /**
     * The logo JSON as text, or null when it cannot be read.
     */
    public String getData() {
        return readFile(dataPath);
    }

    /**
     * The undo/redo JSON as text, or null when it cannot be read.
     */
    public String getUndoRedoData() {
        return readFile(undoRedoPath);
    }

    public File getThumbnailFile() {
        return new File(iconPath);
    }

    /**
     * The logo's picture, or null when it cannot be decoded.
     */
    public Bitmap getThumbnailImage() {
        return BitmapFactory.decodeFile(iconPath);
    }

    private static String readFile(String path) {
        try {
            InputStream in = new FileInputStream(path);
            byte[] bytes = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            return new String(bytes, 0, read, "UTF-8");
        } catch (IOException e) {
            Logger.print(e);
            return null;
        }
    }
}
