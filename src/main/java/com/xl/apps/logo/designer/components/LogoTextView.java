/*
 * Draws one line of text along a Path that is straight, bent into a circular arc, or bent into a
 * cubic wave, and sizes the view to fit that shape. The zoom, font, spacing and text setters all
 * end in onPropertyChanged, which remeasures the text and rebuilds the path through setArcAngle or
 * setWave, depending on isWave, then requests layout. onMeasure reports boundWidth and
 * boundHeight, and onDraw shifts the canvas by xTranslate and yTranslate before drawing the text
 * on mPath. getJSONData and setJSONData save and restore the full state, with position kept in
 * FrameLayout margins. Because of that, the view needs FrameLayout params before JSON, zoom,
 * spacing or wave calls.
 */
package com.xl.apps.logo.designer.components;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.vo.FontVO;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoTextView extends View implements ILogoView {

    /**
     * setArcAngle subtracts 360, so 360 gives a straight line, larger values bend one way and
     * smaller values the other. Zoom progress is added to DEFAULT_ZOOM to get the text size.
     */
    public static final int DEFAULT_ARC_ANGLE = 360;
    public static final int DEFAULT_OPACITY = 255;
    public static final int DEFAULT_TEXT_COLOR = Color.BLACK;
    public static final int DEFAULT_H_SPACE = 5;
    public static final int DEFAULT_ZOOM = 20;
    public static final int DEFAULT_ROTATION = 360;
    public static final int DEFAULT_WAVE = 4;

    /**
     * Shown when the text is empty; getText reports it as "", so it is never saved as real text.
     */
    private static final String TEMPLATE = "Double Tap to Edit";

    /**
     * Height of the bound rect for straight text and for the flat wave.
     */
    private static final int DY = 30;
    private static final float H_SPACE_DELTA = 0.08f;

    private static final double SCALEFACTOR = 300.0;

    /**
     * Controls whether the corner borders are drawn; the constructor sets it to true.
     */
    private boolean isFocused;
    /**
     * The size that onMeasure reports, recomputed each time the path is rebuilt.
     */
    private int boundHeight = 0, boundWidth = 0;
    /**
     * 8 means a flat line in setWave; every other value produces a curve.
     */
    private int wave = 8;
    private int textWidth;
    private int textHeight;
    /**
     * Passed to drawTextOnPath as the offsets along and away from the path.
     */
    public int vOffset = 0, hOffset = 0;
    private RectF bound;
    /**
     * Arc progress as given to setArcAngle, where 360 means straight.
     */
    private int angle;
    /**
     * text is the drawn string, which may have spaces added by setHSpace; originalTxt holds the
     * text as set.
     */
    private String text, fontPath;
    private Path mPath;
    /**
     * True when progress is above 360, which selects the upper-oval branch in setArcAngle.
     */
    private boolean top;
    private float height;
    /**
     * Length in pixels of each corner stroke drawn by drawBorders.
     */
    private int size = 25;
    private boolean isNegative;
    private Paint mPathPaint, tempPaint;
    private boolean isWave;
    private int extraWidth;
    private String originalTxt;
    /**
     * Letter spacing; setHSpace inserts one space between characters for every 8 units, and
     * buildTextPositions adds it per glyph.
     */
    private int hSpace = 0;
    private int rotationAngle = 0;
    /**
     * onDraw translates the canvas by these, so path point (0,0) lands at (xTranslate,
     * yTranslate).
     */
    public int xTranslate = 0, yTranslate = 0;  // for matrix tranformations
    private Paint mPaint;
    public Matrix matrix = new Matrix();
    /**
     * Current text size, equal to zoom progress + DEFAULT_ZOOM.
     */
    private int fontSize;
    private float[] pos;
    private float mScaleFactor;
    public final int WIDTH_OFFSET = 30, HEIGHT_OFFSET = 20;
    private boolean isHorizontal;
    private boolean isVertical;
    private boolean isLocked;
    private int point;
    private float rotationY;
    private float rotationX;
    private int zOrder;
    private boolean isSelected;
    /**
     * Opacity from 0 to 255, kept so setTextColor can reapply it after setColor replaces the
     * alpha.
     */
    private int mAlpha;
    private String fontName;

    @SuppressLint("NewApi")
    public LogoTextView(Context context) {
        super(context);

        setFocusable(true);

        bound = new RectF();
        mPath = new Path();
        angle = DEFAULT_ARC_ANGLE;
        mAlpha = DEFAULT_OPACITY;
        
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mPaint.setTypeface(Typeface.SERIF);  // default

        mPaint.setTextAlign(Paint.Align.CENTER);

        mPathPaint = new Paint();
        mPathPaint.setAntiAlias(true);
        mPathPaint.setColor(0xff0ED4B1);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeWidth(5);

        tempPaint = new Paint();
        tempPaint.setAntiAlias(true);
        tempPaint.setColor(0xFFFF0000);
        tempPaint.setStyle(Paint.Style.STROKE);
        tempPaint.setStrokeWidth(10);

        isFocused = true;
        setText(null);
        
        setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setFocus(true);
                
            }
        });
    }

    /**
     * Returns interleaved x,y pairs with a constant y; each x is the previous x plus the glyph
     * width plus hSpace. Example: widths 10 and 12 with hSpace 5 give x values 0 and 15.
     */
    private float[] buildTextPositions(final String text, final float y, final Paint paint) {

        final float[] widths = new float[text.length()];
        final int count = paint.getTextWidths(text, widths);

        final float[] buf = new float[count * 2];

        float x = 0;
        for (int p = 0, i = 0; i < count; i += 1, p += 2) {
            buf[p + 0] = x;
            buf[p + 1] = y;
            x += widths[i] + hSpace;
        }

        return buf;

    }

    /**
     * Example: an advance width of 100 with fontSize 30 gives textWidth 130; ink bounds 22 high
     * give textHeight 42 and boundHeight 63, which is 1.5 times textHeight.
     */
    private void calculateTextWidthheight() {
        Rect r = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), r);
        textWidth = (int) mPaint.measureText(text) + fontSize;
        textHeight = 20 + (r.bottom - r.top);
        boundWidth = textWidth;
        boundHeight = textHeight + (textHeight / 2);
    }

    /**
     * Draws two strokes of length size at each of the four corners of boundWidth by boundHeight.
     * The strokes are drawn red when selected and teal otherwise. yTranslate is subtracted because
     * onDraw has already translated the canvas.
     */
    private void drawBorders(final Canvas canvas) {
        if (isSelected())
            mPathPaint.setColor(Color.RED);
        else
            mPathPaint.setColor(0xff0ED4B1);

        // first line
        canvas.drawLine(0, -yTranslate, size, -yTranslate, mPathPaint);

        // 2nd line
        canvas.drawLine(0, -yTranslate, 0, size - yTranslate, mPathPaint);

        // first line top right
        canvas.drawLine(boundWidth, -yTranslate, boundWidth - size, -yTranslate, mPathPaint);

        // 2nd line top right
        canvas.drawLine(boundWidth, -yTranslate, boundWidth, size - yTranslate, mPathPaint);

        // first line bottom left
        canvas.drawLine(0, boundHeight - yTranslate, size, boundHeight - yTranslate, mPathPaint);

        // 2nd line bottom left
        canvas.drawLine(0, boundHeight - yTranslate, 0, boundHeight - yTranslate - size, mPathPaint);

        // first line bottom right
        canvas.drawLine(boundWidth, boundHeight - yTranslate, boundWidth - size, boundHeight - yTranslate, mPathPaint);

        // 2nd line bottom right
        canvas.drawLine(boundWidth, boundHeight - yTranslate, boundWidth, boundHeight - yTranslate - size, mPathPaint);

    }

    /**
     * Matches names without regard to case. On a match it also applies the font through
     * setFontPath, which setJSONData relies on. A null name or no match returns null and leaves
     * the typeface unchanged.
     */
    private String getFontPathFromName(final String fontName) {
        ArrayList<FontVO> fonts = LogoUtils.getFontList(getContext());
        if(fontName != null){
            for(FontVO font:fonts){
                if(font.name.equalsIgnoreCase(fontName)){
                    setFontPath(font.path);
                    return font.path;
                }
            }
        }
        return null;
    }

    /**
     * Samples a sine with a period of divisor steps, scaled by amplitude and truncated to int.
     * Example: index 1, amplitude 10, divisor 4 gives sin(π/2)·10 = 10.
     */
    public static int getNormalizedSine(final int index, final int amplitude, final int divisor) {
        return (int) (Math.sin(index * (2 * Math.PI / divisor)) * amplitude);
    }

    /**
     * Must run after any change to text, size or typeface, so that the width, height and path all
     * match the new text.
     */
    private void onPropertyChanged(){
        calculateTextWidthheight();
        if(isWave)
            setWave(wave);
        else
            setArcAngle(angle);
        
        requestLayout();
    }

    @Override
    public int getArcAngle() {
        return angle;
    }

    @Override
    public boolean getFlipHorizontal() {
        return isHorizontal;
    }

    @Override
    public boolean getFlipVertical() {
        return isVertical;
    }

    @Override
    public String getFont() {
        return fontName;
    }

    public String getFontPath() {
        return fontPath;
    }

    @Override
    public int getHSpace() {
        return hSpace;
    }

    @Override
    public boolean getIsWave() {
        return isWave;
    }

    @Override
    public JSONObject getJSONData() {
        // Throws ClassCastException unless the layout params are FrameLayout params; a
        // JSONException is logged and yields null.
        try {
            JSONObject json = new JSONObject();
            json.put("text", getText());
            json.put("font", getFont());
            // Drops the alpha channel, so 0xFF112233 becomes "#112233"; opacity is saved
            // separately.
            json.put("textColor", String.format("#%06X", 0xFFFFFF & getTextColor()));
            json.put("zoom", getZoom());
            json.put("rotationAngle", getRotationAngle());
            json.put("arcAngle", getArcAngle());
            json.put("hSpacing", getHSpace());
            json.put("wave", getWave());
            
            json.put("isWave", isWave);
            json.put("locked", isLocked);
            json.put("flipHorizontal", isHorizontal);
            json.put("flipVertical", isVertical);
            json.put("opacity", getOpacity());
            json.put("zOrder", getZorder());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) LogoTextView.this.getLayoutParams();
            json.put("x", layoutParams.leftMargin);
            json.put("y", layoutParams.topMargin);
            
            json.put("type", "text");

            json.put("id", getTag());
            
            return json;
        } catch (JSONException e) {
            Logger.print(e);
            return null;
        }
    }

    @Override
    public int getOpacity() {
        return mAlpha;
    }

    @Override
    public int getRotationAngle() {
        return rotationAngle;
    }

    public int getShapeHeight() {
        return boundHeight;
    }

    @Override
    public String getText() {
        // originalTxt is never empty, because setText replaces empty input with TEMPLATE.
        if (originalTxt.equals(TEMPLATE))
            return "";
        return originalTxt;
    }

    @Override
    public int getTextColor() {
        return mPaint.getColor();
    }

    @Override
    public int getWave() {
        return wave;
    }

    @Override
    public float getZoom() {
        // The inverse of setZoom, so a text size of 35 reports zoom 15.
        return fontSize - DEFAULT_ZOOM;
    }

    @Override
    public float getZoomScaleFactor() {
        return mScaleFactor;
    }

    @Override
    public int getZorder() {
        return zOrder;
    }

    @Override
    public boolean isFocused() {
        return isFocused;
    }

    @Override
    public boolean isLocked() {
        return isLocked;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Translating first is why drawBorders offsets its coordinates by -yTranslate.
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        canvas.drawColor(Color.TRANSPARENT);
        
        canvas.translate(xTranslate, yTranslate);
        canvas.drawTextOnPath(text, mPath, hOffset, vOffset, mPaint);

        if (isFocused) drawBorders(canvas);
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever the measure specs asked for with the shape's own bounds.
        setMeasuredDimension(boundWidth, boundHeight);
    }

    @Override
    public void setArcAngle(final int progress) {
        isWave = false;
        angle = progress;

        final int arcStart = progress - 360;
        top = arcStart > 0;
        mPath.reset();
        isNegative = false;

        // Extra width padding unless the arc is near its extremes
        if(arcStart < 310 && arcStart > -310){
            // Example: progress 20 gives arcStart -340, so no padding is added; progress 450 adds
            // 2·fontSize.
            extraWidth = fontSize * 2;
        }else{
            extraWidth = 0;
        }
        
        Rect r = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), r);
        // Replaces the fontSize padding from calculateTextWidthheight with extraWidth, but keeps
        // that method's textHeight.
        textWidth = (int) mPaint.measureText(text) + extraWidth;
        boundWidth = textWidth;

        // Straight case: a horizontal path at y=0, shifted down by textHeight so the glyphs sit
        // inside the bounds.
        if (arcStart == 0) {
            mPath.moveTo(0, 0);
            mPath.lineTo(textWidth, 0);
            bound = new RectF(0, 0, textWidth, DY);
            yTranslate = textHeight;
            vOffset = 0;
            // back to the straight height, which an earlier arc may have raised
            boundHeight = textHeight + (textHeight / 2);
            requestLayout();
        }
        else {
            // proportional to arcStart
            final int arc = Math.abs(arcStart);

            /*
                equations derived after finding circumference of the circle of curved name text
                and then taking portion of the circumference as per sweepAngle
            */
            final float radius = (float) (textWidth * 180 / Math.PI) / arc;
            final float Cx = textWidth / 2.0f;  // x-coordinate of center of own circle
            final float sweepAngle = arc / 2.0f;
            height = Math.abs((float) (1 - Math.cos(Math.toRadians(sweepAngle))) * radius);
            final float len = 2 * radius;
            final float chord = Math.abs((float) Math.sin(Math.toRadians(sweepAngle)) * len);

            // Adds the arc's height, half of it again, and 40 px of margin. Continuing the example
            // with textHeight 42: 42+37.3+20+18.6+20 ≈ 137.
            boundHeight = (int)(textHeight + height + 20 + (height/2) + 20) ;

            bound = new RectF(0, 0, chord, height);

            // The oval lies above the origin with its bottom at y=0. Starting at 90+arc/2 and
            // sweeping by -arc runs left to right along its lower edge, so the ends rise above the
            // middle. arc/2 is integer division, so an odd arc shifts the start by half a degree.
            if (top) {
                mPath.moveTo(0, fontSize + 10); //fontSize spacing + text padding 10
                final Paint.FontMetrics fmi = mPaint.getFontMetrics();
                vOffset = (int)(fontSize - fmi.descent);
                hOffset = 3;
                yTranslate = (int)(fontSize + height + (boundHeight - height - (fontSize*2))/2);
                RectF oval = new RectF(Cx - radius, -2 * radius, Cx + radius, 0);
                mPath.addArc(oval, 90 + arc / 2, -arc);
            }
            else {
                // The oval lies below the origin with its top at y=0. Starting at 270-arc/2 and
                // sweeping clockwise runs over its top, so the middle is highest.
                isNegative = true;

                mPath.moveTo(0, 0);
                yTranslate = fontSize + 10;
                int diff = 0;
                
                // Shallow arcs under 20 degrees get extra height; with fontSize 30 this is 3+10 =
                // 13 px.
                if(arc < 20)
                    diff = (int) (fontSize * 0.1) + 10;
                
                boundHeight += diff;                

                vOffset = 0;

                RectF oval = new RectF(Cx - radius, 0, Cx + radius, len);

                mPath.addArc(oval, 270 - arc / 2, sweepAngle * 2);
            }
            
            Logger.print("W: " + boundWidth + " H: " + boundHeight + ", R: " + radius + ", C: " + chord + ", H: " + height + ", A: " + arc);

            requestLayout();
        }

        invalidate();
    }

    @Override
    public void setFlipHorizontal(final boolean isFlip) {
        isHorizontal = isFlip;
        int startfrom = isFlip ? 0 : 180;
        rotationY = startfrom;
        ObjectAnimator rotation = ObjectAnimator.ofFloat(this, "rotationY", startfrom, startfrom + 180);
        rotation.setDuration(0);
        rotation.start();
    }

    @Override
    public void setFlipVertical(final boolean isFlip) {
        isVertical = isFlip;
        int startfrom = isFlip ? 0 : 180;
        rotationX = startfrom;
        ObjectAnimator rotation = ObjectAnimator.ofFloat(this, "rotationX", startfrom, startfrom + 180);
        rotation.setDuration(0);
        rotation.start();
    }

    @Override
    public void setFocus(final boolean focus) {
        // Skips the redraw when the state is unchanged.
        if(isFocused == focus)
            return;
        
        isFocused = focus;
        invalidate();
    }

    @Override
    public void setFont(final String font) {
        if(font == null)
            return;
        if(font.contains("/"))
            setFontPath(font);
        else
            setFontPath(getFontPathFromName(font));
    }

    /**
     * Empty or null paths are ignored. fontName is the file name after the last separator, and
     * getJSONData saves it under "font".
     */
    public void setFontPath(final String fontPath) {
        if(TextUtils.isEmpty(fontPath))
            return;
        this.fontPath = fontPath;
        fontName = fontPath.substring(fontPath.lastIndexOf(File.separator) + 1);
        final Typeface tf = Typeface.createFromFile(fontPath);
        mPaint.setTypeface(tf);
        onPropertyChanged();
        invalidate();
    }

    @SuppressLint("NewApi")
    @Override
    public void setHSpace(final int hSpace) {
        int numberOfSpace = hSpace/8;
        
        this.hSpace = hSpace;
        if(numberOfSpace == 0)
            text = originalTxt;
        else{
            final char[] array = new char[numberOfSpace];
            Arrays.fill(array, ' ');
            text = TextUtils.join(new String(array), originalTxt.split("")).trim();
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        final int centerX = layoutParams.leftMargin + (textWidth/2);
        final int centerY = layoutParams.topMargin + (textHeight/2);

        onPropertyChanged();

        // Example: leftMargin 100 and old width 200 give centerX 200; a new width of 260 moves
        // leftMargin to 70.
        final int x = centerX - (textWidth/2);
        final int y = centerY - (textHeight/2);
        
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        setLayoutParams(layoutParams);

        invalidate();
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        // Selection also sets focus, so selected views show their borders and drawBorders paints
        // them red.
        this.isSelected = isSelected;
        setFocus(isSelected);
        invalidate();
    }

    @Override
    public void setJSONData(final JSONObject data) {
        try {
            setText(data.optString("text", null));
            //setting the text before font and color as they required the shape to re-draw
            getFontPathFromName(data.optString("font", null));
            // The fallback "#ff000000" parses as opaque black; the opacity set two lines later
            // then replaces the alpha.
            setTextColor(Color.parseColor(data.optString("textColor", "#" + Integer.toHexString(DEFAULT_TEXT_COLOR))));
            setZoom(data.optInt("zoom", DEFAULT_ZOOM));
            // The fallback of 360 degrees is a full turn, which looks the same as 0.
            setRotationAngle(data.optInt("rotationAngle", DEFAULT_ROTATION));
            setHSpace(data.optInt("hSpacing", DEFAULT_H_SPACE));
            setOpacity(data.optInt("opacity", DEFAULT_OPACITY));

            if (data.getBoolean("isWave"))
                setWave(data.optInt("wave", DEFAULT_WAVE));
            else
                setArcAngle(data.optInt("arcAngle", DEFAULT_ARC_ANGLE));
            
            setLocked(data.optBoolean("locked", false));
            setFlipHorizontal(data.optBoolean("flipHorizontal", false));
            setFlipVertical(data.optBoolean("flipVertical", false));
              
            setZorder(data.optInt("zOrder", 0));
            
            setTag(data.optString("id", null));
            Logger.print("Id: " + getTag());
            
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.leftMargin = data.getInt("x");
            layoutParams.topMargin = data.getInt("y");
            
            setLayoutParams(layoutParams);
        } catch (Exception e) {
            Logger.print(e);
        }
    }

    @Override
    public void setLocked(final boolean isLock) {
        isLocked = isLock;
    }

    @Override
    public void setOpacity(final int alpha) {
        mAlpha = alpha;
        // The alpha is applied to the paint directly; setTextColor reads mAlpha to restore it
        // after a colour change.
        mPaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    public void setRotationAngle(final int progress) {
        rotationAngle = progress;
        setRotation(progress);
        invalidate();
    }

    @Override
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) text = TEMPLATE;
        this.originalTxt = text;

        if(hSpace == 0)
        {
            this.text = text;
            onPropertyChanged();
        }
        else
            setHSpace(hSpace);
    }

    @Override
    public void setTextColor(final int color) {
        mPaint.setColor(color);
        mPaint.setAlpha(getOpacity()); //Since text color has all 4 values as ARGB, Hence maintain alpha
        invalidate();
    }

    @Override
    public void setWave(int newWave) {
        isWave = true;
        isNegative = false;
        wave = newWave;
        calculateTextWidthheight();
        mPath.reset();
        mPath.moveTo(0, 0);
        vOffset = 0;

        // The flat case keeps the boundHeight from calculateTextWidthheight.
        if(wave == 8){
            mPath.lineTo(textWidth + 10, 0);
            bound = new RectF(0, 0, textWidth, DY);
            yTranslate = textHeight + 5;
        } else {
            boundHeight = textHeight + fontSize + 20 + (fontSize/2);

            if(wave < 8)
            {
                if(wave == 0)
                    newWave = wave + 1;
            }
            else
                newWave = wave - 17;

            Paint.FontMetrics fm = mPaint.getFontMetrics();

            int y = (int) (textHeight * 1.9 / newWave) + 15;
            yTranslate = (int) (textHeight + fm.descent + fontSize/3);

            Logger.print("ascent" + fm.ascent + "decent" + fm.descent);
            final Point p0 = new Point(3,3);
            final Point p1 = new Point(textWidth/2, y * -1);
            final Point p2 = new Point(textWidth/2, y);
            final Point p3 = new Point(textWidth, 0);

            mPath.moveTo(p0.x, p0.y);
            mPath.cubicTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
        }

        // The params are resized to the text size, while onMeasure still reports boundWidth and
        // boundHeight; this needs params to exist.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = textWidth;
        layoutParams.height = textHeight;
        setLayoutParams(layoutParams);
        
        Logger.print("width " + textWidth + " height " + textHeight);

        invalidate();
    }

    @Override
    public void setZoom(final float progress) {
        final int textSize = (int) (progress + DEFAULT_ZOOM);

        fontSize = textSize;
        extraWidth = textSize;
        if(isWave)
            vOffset = 0;
        else
            vOffset = textSize;

        mPaint.setTextSize(textSize);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        final int centerX = layoutParams.leftMargin + (textWidth/2);
        final int centerY = layoutParams.topMargin + (textHeight/2);

        onPropertyChanged();

        final int x = centerX - (textWidth/2);
        final int y = centerY - (textHeight/2);
        
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        setLayoutParams(layoutParams);

        invalidate();

    }

    @Override
    public void setZoomScaleFactor(final float scale) {
        mScaleFactor = scale;

    }

    @Override
    public void setZorder(final int zOrder) {
        this.zOrder = zOrder;
        
    }

    @Override
    public int getHUE() {
        return 0;
    }

    @Override
    public void setHUE(int hue) {
    }
}
