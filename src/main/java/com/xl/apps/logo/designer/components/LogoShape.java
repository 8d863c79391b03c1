/*
 * A custom View that draws one bitmap-based logo shape, tinted by an optional color filter, with
 * opacity, hue, zoom, rotation and flips, and saves and restores those settings as JSON. setShape
 * has to come first: it stores the ShapeVO, sets the tint and passes the shape's bitmap to
 * setImageBitmap, which keeps the first bitmap as originalBitmap and makes the drawn copy
 * srcBitmap. onMeasure sizes the view from srcBitmap plus 20 pixels, and onDraw paints it offset
 * by 10,10, adding corner markers when focused. setZoom and setHUE rebuild srcBitmap from the
 * shape's bitmap, and the JSON methods and setZoom read the position from FrameLayout margins.
 */
package com.xl.apps.logo.designer.components;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.FrameLayout;

import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.vo.ShapeVO;
import com.xl.libs.crosspromo.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class LogoShape extends View implements ILogoView {

	/**
	 * Length in pixels of each stroke of the corner markers drawn by drawBorders.
	 */
	private static final float S_BORDER_SIZE 	= 25;
	public static final int DEFAULT_OPACITY 	= 255;

	/**
	 * onDraw shifts the canvas by these offsets, and the extra 20 pixels in onMeasure and
	 * calculateHeight leave 10 pixels on each side.
	 */
	public static final int LOGO_SHAPE_OFFSET_X = 10;
	public static final int LOGO_SHAPE_OFFSET_Y = 10;

	/**
	 * Used when JSON has no rotationAngle; 360 degrees looks the same as 0.
	 */
	public static final int DEFAULT_ROTATION = 360;
	public static final int DEFAULT_COLOR    = Color.BLACK;

	/**
	 * setZoom divides by 100, so this default draws the shape at 0.25 of its original bitmap size.
	 */
	public static final int DEFAULT_ZOOM     = 25;

	private boolean isFocused 	= true;

	public Matrix matrix;
	private boolean isLocked, isHorizontal, isVertical, isSelected;

	/**
	 * originalBitmap is set only by the first setImageBitmap call, and its size is the reference
	 * for every zoom.
	 */
	private Bitmap sourceBitmap, originalBitmap = null;
	/**
	 * The bitmap that onDraw paints and onMeasure sizes the view from.
	 */
	private Bitmap srcBitmap;
	/**
	 * Measured height, kept as srcBitmap height plus 20 by calculateHeight.
	 */
	private int height = 0;
	private int mAlpha = DEFAULT_OPACITY;
	private int mRotationValue = 0;
	/**
	 * Zoom as the percentage given to setZoom, saved in JSON.
	 */
	private float mZoom;

	private int mHue;

	private int shapeColor = DEFAULT_COLOR;

	/**
	 * Null keeps the shape's own colors; otherwise SRC_ATOP paints shapeColor over the opaque
	 * pixels while keeping their alpha.
	 */
	private PorterDuffColorFilter colorFilter;

	private Paint mPaint;
	private Paint mPathPaint = new Paint();

	private ShapeVO shape;

	private int zOrder;


	public LogoShape(Context context) {
		super(context);

		mPathPaint.setAntiAlias(true);
		mPathPaint.setColor(Color.parseColor("#0ED4B1"));
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeWidth(3.0f);

		// A click only makes the view focusable; the markers follow setFocus and setIsSelected
		// instead.
		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogoShape.this.setFocusable(true);

			}
		});

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setFilterBitmap(true);

	}


	/**
	 * Needs srcBitmap to be set.
	 */
	private void calculateHeight() {
		height = srcBitmap.getHeight() + 20;
	}


	/**
	 * Draws L-shaped markers at the four corners, red when selected and teal otherwise. The canvas
	 * is already shifted by 10,10, so the right and bottom markers are pulled in by 15 to 17 and
	 * 12 pixels to stay inside the view.
	 */
	private void drawBorders(Canvas canvas) {
		if(isSelected()){
			mPathPaint.setColor(Color.RED);
		} else {
			mPathPaint.setColor(Color.parseColor("#0ED4B1"));
		}
		canvas.drawLine(0, 0, S_BORDER_SIZE, 0, mPathPaint); //Left  To Right
		canvas.drawLine(0, 0, 0, S_BORDER_SIZE, mPathPaint);	//Top  To Bottom


		//Right Side Markers Top To Bottom
		canvas.drawLine(getWidth()-15, 				0, getWidth()-S_BORDER_SIZE-15, 0, mPathPaint);
		canvas.drawLine(getWidth()-17, 				0, getWidth()-17, S_BORDER_SIZE, mPathPaint);


		//Right Side Markers Bottom To Top
		canvas.drawLine(getWidth()-15, 		  getHeight()-12, getWidth()-S_BORDER_SIZE-15, getHeight()-12, mPathPaint);
		canvas.drawLine(getWidth()-17, 		  getHeight()-10, getWidth()-17, getHeight()-S_BORDER_SIZE-12, mPathPaint);

		//Bottom Markers Left To Right
		canvas.drawLine(0, getHeight()-12, S_BORDER_SIZE, getHeight()-12, mPathPaint);

		//Bottom Markers Bottom To Top
		canvas.drawLine(0, getHeight()-12, 0, getHeight()-12-S_BORDER_SIZE, mPathPaint);
	}

	@Override
	public boolean getFlipHorizontal() {
		return isHorizontal;
	}

	@Override
	public boolean getFlipVertical() {
		return isVertical;
	}

	public int getHUE(){
		return mHue;
	}

	@Override
	public org.json.JSONObject getJSONData() {
		try {
			JSONObject result = new JSONObject();
			result.put("shape", shape.getJSONData());
			// The mask drops alpha, so 0xFF112233 is written as "#112233".
			result.put("color", String.format("#%06X", (0xFFFFFF & getTextColor()))); //#rrggbb
			result.put("opacity", getOpacity());
			result.put("rotationAngle", getRotationAngle());
			result.put("zoom", getZoom());
			result.put("locked", isLocked);
			result.put("flipHorizontal", isHorizontal);
			result.put("flipVertical", isVertical);
			result.put("zOrder", getZorder());

			// The position is stored as the margins of FrameLayout.LayoutParams.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

			result.put("x", layoutParams.leftMargin);
			result.put("y", layoutParams.topMargin);

			result.put("type", "shape");
			result.put("id", getTag());
			result.put("hue", getHUE());

			return result;
		} catch (JSONException e) {
			Logger.print(e);
			// Callers get null if any value cannot be put.
			return null;
		}
	}


	@Override

	public int getOpacity() {
		return mAlpha;
	}


	public int getRotationAngle() {
		return mRotationValue;
	}

	public ShapeVO getShape() {
		return shape;
	}

	public int getShapeHeight() {
		return srcBitmap.getHeight();
	}


	public int getTextColor() {
		return shapeColor;
	}

	public float getZoom() {
		return mZoom;
	}

	public float getZoomScaleFactor() {
		return mScaleFactor;
	}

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


	public boolean isSelected() {
		return isSelected;
	}


	@Override
	public void onDraw(Canvas canvas) {
		// The tint is set just before drawing the bitmap and cleared after it, so mPaint holds the
		// filter only for drawBitmap.
		mPaint.setColorFilter(colorFilter);

		canvas.translate(LOGO_SHAPE_OFFSET_X, LOGO_SHAPE_OFFSET_Y);

		// Drawing errors are printed and the markers are still drawn.
		try {
			canvas.drawBitmap(srcBitmap, 0, 0, mPaint);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mPaint.setColorFilter(null);
		if(isFocused)
			drawBorders(canvas);
	}


	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Before a bitmap exists, the size measured by super is kept.
		if(srcBitmap == null)
			return;

		// 20 covers the 10-pixel offset on each side.
		int w = srcBitmap.getWidth() + 20; // add border or offsets to calc required width
		setMeasuredDimension(w, height);

	}


	public void setFlipHorizontal(boolean isEnable) {
		this.isHorizontal = isEnable;
		// A zero-duration animation jumps to its end value: enabled goes 0 to 180 and ends
		// mirrored, while disabled goes 180 to 360 and ends looking unflipped.
		float fromDegrees = ((isEnable) ? 0 : 180);
		float toDegrees	  = fromDegrees + 180;

		ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(this, "rotationY",
				fromDegrees, toDegrees);
		flipAnimator.setDuration(0);
		flipAnimator.start();
	}


	public void setFlipVertical(boolean isEnable) {
		this.isVertical = isEnable;
		float fromDegrees = ((isEnable) ? 0 : 180);
		float toDegrees	  = fromDegrees + 180;

		// Same end values as the horizontal flip, but around the X axis.
		ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(this, "rotationX",
				fromDegrees, toDegrees);
		flipAnimator.setDuration(0);
		flipAnimator.start();
	}


	@Override
	public void setFocus(boolean focus) {
		// Skips the redraw when nothing changes.
		if(this.isFocused == focus) return;
		this.isFocused = focus;
		invalidate();
	}


	public void setHUE(int hue){
		Logger.printD("HUE", ""+hue);
		this.mHue = hue;
		// Rebuilt from the shape's bitmap each time so hue changes don't stack, at the current
		// srcBitmap size so zoom is kept. Because srcBitmap is not null, setImageBitmap then only
		// stores sourceBitmap and requests layout.
		srcBitmap = LogoUtils.getHueBitmap(getShape().getBitmap(getContext()), srcBitmap.getWidth(),  srcBitmap.getHeight(), mHue);
		setImageBitmap(srcBitmap);
	}


	public void setImageBitmap(Bitmap bitmap) {

		if(this.originalBitmap == null)
			this.originalBitmap = bitmap;

		this.sourceBitmap = bitmap;

		// The bitmap is copied only when no srcBitmap exists yet; later calls leave srcBitmap for
		// setZoom and setHUE to replace.
		if(srcBitmap == null && bitmap != null && bitmap.getWidth() > 0 && sourceBitmap.getHeight() > 0) {
			srcBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), false);
			calculateHeight();
		}
		requestLayout();
	}

	@Override
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
		// Selection drives focus, so a selected shape shows its markers.
		setFocus(isSelected);
		invalidate();
	}


	@Override
	public void setJSONData(org.json.JSONObject data) {
		try {
			// The color is restored only for tinted shapes.
			if(!shape.isColor) {
				this.setTextColor(Color.parseColor(data.optString("color", "#" + Integer.toHexString(DEFAULT_COLOR))));
			}

			// Hue is set before zoom because setZoom rebuilds the bitmap using mHue, and setHUE
			// keeps the old size until setZoom resizes it.
			setRotationAngle(data.optInt("rotationAngle", DEFAULT_ROTATION));

			setHUE(data.optInt("hue", 0));
			setZoom(data.optInt("zoom", DEFAULT_ZOOM));
			setOpacity(data.optInt("opacity", DEFAULT_OPACITY));
			setLocked(data.optBoolean("locked", false));
			setFlipHorizontal((data.optBoolean("flipHorizontal", false)));
			setFlipVertical(data.optBoolean("flipVertical", false));

			setZorder(data.optInt("zOrder", 0));
			setTag(data.optString("id", null));

			Logger.print("Id: "+getTag());

			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

			// getInt throws when x or y is missing; the catch then leaves the position unchanged,
			// while the settings above stay applied.
			layoutParams.leftMargin = data.getInt("x");
			layoutParams.topMargin = data.getInt("y");


		} catch (Exception e) {
			Logger.print(e);
		}
	}


	@Override
	public void setLocked(boolean isEnabled) {
		this.isLocked = isEnabled;
	}


	public void setOpacity(int alpha) {
		this.mAlpha = alpha;
		// Paint alpha from 0 to 255 fades the bitmap drawn in onDraw.
		mPaint.setAlpha(alpha);
		invalidate();
	}


	public void setRotationAngle(int degree) {
		this.mRotationValue = degree;
		// View rotation turns the whole view, markers included, while mRotationValue keeps the
		// value for JSON.
		setRotation(degree);
		invalidate();
	}

	public void setShape(ShapeVO shape){
		this.shape = shape;
		// Shapes with isColor are drawn in their own colors with no filter.
		if(shape.isColor){
			colorFilter = null;
		} else {
			setTextColor(shape.color);
		}

		setImageBitmap(shape.getBitmap(getContext()));

	}

	public void setTextColor(int color) {
		this.shapeColor = color;
		// Setting any color switches the shape to tinted, so setJSONData later restores the color.
		this.shape.isColor = false;

		this.colorFilter = new PorterDuffColorFilter(this.shapeColor, PorterDuff.Mode.SRC_ATOP);

		invalidate();
	}


	public void setZoom(float factor) {

		try {
			mZoom = factor;

			// A factor of 25 gives 0.25; a factor of 2 gives 0.02, which is raised to 0.03.
			float newScaleFactor = (factor / 100);

			// keep a minimum scale so the shape never vanishes
			if(newScaleFactor < 0.03f)
				newScaleFactor = 0.03f;

			// Rebuilt from the shape's bitmap at the original size with the current hue, so
			// repeated zooms don't lose quality.
			sourceBitmap = LogoUtils.getHueBitmap(getShape().getBitmap(getContext()), originalBitmap.getWidth(),  originalBitmap.getHeight(), mHue);
			int w = (int) ((originalBitmap.getWidth()) * newScaleFactor );
			int h = (int) ((originalBitmap.getHeight()) * newScaleFactor );

			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
			// The center comes from the current margins and old size: leftMargin 100 with width
			// 200 gives middleX 200, and a new width of 100 then gives leftMargin 150, keeping the
			// center in place.
			int middleX = (layoutParams.leftMargin + (srcBitmap.getWidth()/2));
			int middleY = (layoutParams.topMargin + (srcBitmap.getHeight()/2));

			srcBitmap = LogoUtils.resizeBitmap(sourceBitmap, w, h);

			int leftMargin = middleX - (srcBitmap.getWidth()/2);
			int topMargin = middleY - (srcBitmap.getHeight()/2);

			// The height is updated before layout so onMeasure uses the new size.
			calculateHeight();
			requestLayout();

			FrameLayout.LayoutParams newLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
			newLayoutParams.leftMargin = leftMargin;
			newLayoutParams.topMargin = topMargin;

			setLayoutParams(newLayoutParams);
			invalidate();
		} catch(Exception e){
			e.printStackTrace();
		}

	}

	private float mScaleFactor;
	public void setZoomScaleFactor(float scale) {
		this.mScaleFactor = scale;
	}

	public void setZorder(int zIndex) {
		this.zOrder = zIndex;
	}

	/**
	 * Text features of ILogoView don't apply to shapes: getters return neutral values and setters
	 * do nothing.
	 */
	@Override
	public int getArcAngle() {
		return 0;
	}

	@Override
	public String getFont() {
		return null;
	}

	@Override
	public int getHSpace() {
		return 0;
	}

	@Override
	public boolean getIsWave() {
		return false;
	}

	@Override
	public String getText() {
		return null;
	}

	@Override
	public int getWave() {
		return 0;
	}

	@Override
	public void setArcAngle(int arcAngle) {
	}

	@Override
	public void setFont(String font) {
	}

	@Override
	public void setHSpace(int space) {
	}

	@Override
	public void setText(String text) {

	}

	@Override
	public void setWave(int value) {

	}

}
