/*
 * Hosts the logo's layer views in a FrameLayout and turns touches on them into dragging, group
 * moves, pinch zoom and selection changes. Each child added through addView is stored in viewList,
 * gets this plane as its touch listener and becomes the selected view. onTouch feeds both gesture
 * detectors, then moves the touched view's margins; in move-all or long-press mode it shifts the
 * other layers by the same amount and records undo actions through LogoUtils as JSON snapshots of
 * positions. The plane also implements ILogoView itself: its getters return neutral constants and
 * its setters forward to currentView, so callers can edit the selection through one object.
 */
package com.xl.apps.logo.designer.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.adapters.LayersAdapter;
import com.xl.apps.logo.designer.enums.Action;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.vo.ActionVO;
import com.xl.apps.logo.designer.vo.BgImageVO;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogoPlane extends FrameLayout implements View.OnTouchListener, ILogoView {
	/**
	 * Divided by sScaleDivisor this gives the starting scale factor 5 / 20 = 0.25 applied to each
	 * added view; getZoomScaleFactor also returns the raw 5 when nothing is selected.
	 */
	public static final int DEFAULT_ZOOM = 5;

	/**
	 * The shown code sets only NONE, DRAG and ZOOM; ACTION_MOVE moves a view only while the state
	 * is DRAG.
	 */
	public enum State {
		NONE, DOWN, DRAG, ZOOM, FLING, ANIMATE_ZOOM
	}

	/**
	 * Every call to these callbacks in this class is guarded by a null check on the listener.
	 */
	public interface LogoPlaneListener {
		void onLogoViewSelected(ILogoView logoView);

		void onUnselectHandler();

		void onBackgroundChanged(int value);

		void onLogoViewDoubleTap(ILogoView logoView);

		void onMove(int startX, int startY, int x, int y);

		void onZoomChanged(int oldZoom, int newZoom);
	}

	/**
	 * Attached only as the double-tap listener of mGestureEvent; only onDoubleTap acts, handing
	 * the current view to the listener when it is a LogoTextView.
	 */
	public class GestureDoubleClickListener implements GestureDetector.OnGestureListener,
			GestureDetector.OnDoubleTapListener {

		private GestureDoubleClickListener() {
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (listener != null && currentView instanceof LogoTextView) {
				listener.onLogoViewDoubleTap(currentView);
			}
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			Logger.print("Double Tap Event");
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

	/**
	 * A long press sets isLongPress, which keeps later touches in multi-select mode until
	 * setUnSelectAll clears it. It snapshots the current view alone, using the startX/startY
	 * margins recorded at ACTION_DOWN, and skips it if it is locked while locked layers may not
	 * move. A MOVE_ALL_OBJECT action is created only when exactly one entry was collected.
	 */
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		private GestureListener() {
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
			isLongPress = true;
			try {
				JSONArray arr = new JSONArray();
				for (ILogoView lgView : viewList) {
					if (lgView.isLocked() && !isMoveLockedLayer) {
						continue;
					}
					if(currentView != lgView){
						continue;
					}
					JSONObject obj = new JSONObject();
					obj.put("id", lgView.getTag().toString());
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((View)lgView).getLayoutParams();
					obj.put("x", startX);
					obj.put("y", startY);

					arr.put(obj);
				}
				if(arr.length() == 1){
					moveAllAction = new ActionVO(Action.MOVE_ALL_OBJECT);
					moveAllAction.oldValue = arr;
				}
			} catch (Exception e1) {
				Logger.print(e1);
			}
		}

	}

	public class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		private ScaleListener() {
		}

		/**
		 * Starts from the selected view's factor, multiplies by the detector's step factor and
		 * caps the result at sMaxScaleFactor, with no lower bound. Zoom is expressed as factor
		 * times 110: 0.25 * 1.2 = 0.3 gives setZoom(33), which sets the factor to 0.33;
		 * setZoomScaleFactor then puts back 0.3 and notifies the listener.
		 */
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			mScaleFactor = getZoomScaleFactor();
			mScaleFactor *= detector.getScaleFactor();
			mScaleFactor = (mScaleFactor < sMaxScaleFactor)?mScaleFactor:sMaxScaleFactor;

			Logger.print(mScaleFactor);
			setZoom((int)(mScaleFactor * 110));
			setZoomScaleFactor(mScaleFactor);
			return true;
		}

		/**
		 * Stores the zoom at gesture start, in the same times-110 units, as the old value for the
		 * undo action and the listener.
		 */
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			setState(State.ZOOM);
			tempZoom = (int)(mScaleFactor * 110);
			return true;
		}

		/**
		 * Records a ZOOM action keyed by the current view's tag; with no current view the
		 * exception is logged and nothing is recorded.
		 */
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
			setState(State.NONE);
			try {
				ActionVO action = new ActionVO(Action.ZOOM);
				action.name = currentView.getTag().toString();
				action.oldValue = (int) tempZoom;
				action.newValue = (int) (mScaleFactor * 110);
				LogoUtils.addAction(action);
			} catch (Exception e) {
				Logger.print(e);
			}

		}
	}

	/**
	 * 20 turns DEFAULT_ZOOM into the 0.25 starting factor.
	 */
	private static final float sScaleDivisor = 20.0f;
	/**
	 * Upper cap on the pinch scale factor, so onScale never sets a zoom above 110.
	 */
	private static final float sMaxScaleFactor = 1.0f;
	private ScaleGestureDetector mGestureDetector;
	private GestureDetector mGestureEvent;

	private LogoPlaneListener listener;

	private float mScaleFactor = 1.f;

	private Vibrator vib;
	/**
	 * Target of every forwarding setter; null means no layer is selected.
	 */
	public ILogoView currentView;
	/**
	 * Appended as children are added through the overridden addView methods, and changeZOrder
	 * moves an entry here and in the child list together, so list index doubles as z-order.
	 */
	public final ArrayList<ILogoView> viewList = new ArrayList<ILogoView>();
	private int bgColor = Color.WHITE;
	private boolean transparent = false;
	/**
	 * Margins of the dragged view at the previous move event, so each ACTION_MOVE gives an
	 * incremental delta.
	 */
	public int initX = 0, initY = 0;
	/**
	 * Offset between the raw touch point and the left margin at ACTION_DOWN, which keeps the
	 * finger anchored: margin 100 and raw X 150 give 50, so a finger at 180 puts the margin at
	 * 130.
	 */
	public int _xDelta;
	public int _yDelta;
	private State mState;

	public BgImageVO getBgImageVo() {
		return mBgImageVo;
	}

	public float oldDist = 1f;
	public float zoom;
	public float tempZoom;
	public PointF start = new PointF();
	public PointF mid = new PointF();
	/**
	 * Margins at ACTION_DOWN, reported as the start point to onMove and used in the long-press
	 * snapshot.
	 */
	public int startX = 0, startY = 0;
	private boolean isLongPress;
	/**
	 * Set by setSelectedAll; makes every drag move all movable layers.
	 */
	private boolean isMoveAll;
	private boolean isLayerLocked;
	/**
	 * Whether locked layers join group moves and snapshots.
	 */
	private boolean isMoveLockedLayer;
	/**
	 * Gets its old positions at ACTION_DOWN or long press and its new ones at ACTION_UP, then it
	 * is registered with LogoUtils.
	 */
	public ActionVO moveAllAction;
	public BgImageVO mBgImageVo;
	/**
	 * Set by setBackgroundImage, cleared by setBgColor, and exported as bgImage by getJSONData.
	 */
	public String bgFileName;
	/**
	 * The gesture detectors are not created here but in addLogoView, before any child gets this
	 * plane as its touch listener.
	 */
	public LogoPlane(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		vib = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public LogoPlane(Context context, AttributeSet attrs) {
		super(context, attrs);
		vib = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public LogoPlane(Context context) {
		super(context);
		vib = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Runs after super.addView, so a child that is not an ILogoView is already attached when the
	 * exception is thrown.
	 */
	private void addViewToList(View child) {
		if (child instanceof ILogoView) {
			addLogoView((ILogoView) child);
			setState(State.NONE);
		} else {
			throw new IllegalArgumentException(
					"View should implement ILogoView interface");
		}
	}

	/**
	 * A view already in the list is not added twice but is still selected. The detectors are
	 * rebuilt on every call, and both mScaleFactor and the selected view's factor are reset to
	 * 0.25.
	 */
	public void addLogoView(ILogoView child) {
		if (!viewList.contains(child)) {
			viewList.add(child);
			((View) child).setOnTouchListener(this);
		}
		setSelectedView(child);
		mGestureDetector = new ScaleGestureDetector(this.getContext(),
				new ScaleListener());
		mGestureEvent = new GestureDetector(this.getContext(), new GestureListener());
		mGestureEvent.setOnDoubleTapListener(new GestureDoubleClickListener());
		mScaleFactor = DEFAULT_ZOOM / sScaleDivisor;
		if(currentView != null){
			currentView.setZoomScaleFactor(DEFAULT_ZOOM / sScaleDivisor);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Both detectors see every event first, so a long press can set isLongPress during the
		// same press.
		mGestureDetector.onTouchEvent(event);
		mGestureEvent.onTouchEvent(event);
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		final ILogoView p = (ILogoView) view;
		// Masking strips the pointer index so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
		// their cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			LayoutParams lParams = (LayoutParams) view
					.getLayoutParams();
			_xDelta = X - lParams.leftMargin;
			_yDelta = Y - lParams.topMargin;
			startX = initX = lParams.leftMargin;
			startY = initY = lParams.topMargin;
			// In move-all or long-press mode the touched view does not take the selection, so the
			// group stays intact.
			if (!isMoveAll && !isLongPress) {
				setSelectedView(p);
			}
			start.set(event.getX(), event.getY());
			setState(State.DRAG);
			// Old positions for undo: every movable layer in move-all mode, or in long-press mode
			// only the selected ones plus the touched view; locked layers are skipped unless
			// isMoveLockedLayer is set.
			if (isMoveAll || isLongPress) {
				try {
					moveAllAction = new ActionVO(Action.MOVE_ALL_OBJECT);
					JSONArray arr = new JSONArray();
					for (ILogoView lgView : viewList) {
						if (lgView.isLocked() && !isMoveLockedLayer) {
							continue;
						}
						if (isLongPress && !lgView.isSelected()
								&& lgView != view) {
							continue;
						}
						JSONObject obj = new JSONObject();
						obj.put("id", lgView.getTag().toString());
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((View)lgView).getLayoutParams();
						obj.put("x", params.leftMargin);
						obj.put("y", params.topMargin);

						arr.put(obj);
					}
					moveAllAction.oldValue = arr;
				} catch (Exception e) {
					Logger.print(e);
				}

			}
			break;
		// A second finger more than 10 px from the first switches to ZOOM, which stops ACTION_MOVE
		// from dragging.
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			if (oldDist > 10f) {
				midPoint(mid, event);
				setState(State.ZOOM);
				if (currentView != null)
					zoom = currentView.getZoom();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Toggles selection only when the state is no longer DRAG, which in the shown code
			// happens after a second finger or a scale gesture changed it.
			if (isLongPress && mState != State.DRAG) {
				p.setIsSelected(!p.isSelected());
			} else if (isMoveAll || isLongPress) {
				try {
					JSONArray arr = new JSONArray();
					for (ILogoView lgView : viewList) {
						if (lgView.isLocked() && !isMoveLockedLayer) {
							continue;
						}
						if (isLongPress && !lgView.isSelected()) {
							continue;
						}
						JSONObject obj = new JSONObject();
						obj.put("id", lgView.getTag().toString());
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((View)lgView).getLayoutParams();
						obj.put("x", params.leftMargin);
						obj.put("y", params.topMargin);

						arr.put(obj);
					}
					if (moveAllAction == null) {
						moveAllAction = new ActionVO(Action.MOVE_ALL_OBJECT);
					}
					moveAllAction.newValue = arr;
					LogoUtils.didUndo = false;
					LogoUtils.addAction(moveAllAction);
				} catch (Exception e) {
					Logger.print(e);
				}
			} else {
				// A plain drag reports the start margins and the final margins derived from the
				// raw point.
				if(mState == State.DRAG && listener != null){
					listener.onMove(startX, startY, X - _xDelta,  + Y - _yDelta);
				}
			}
			setState(State.NONE);
			break;
		case MotionEvent.ACTION_MOVE:
			// dx is previous minus new margin, and moveAllObject subtracts it: initX 100 and a new
			// margin of 130 give dx = -30, so every other moved layer's left margin grows by 30.
			if (mState == State.DRAG) {
				FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) view
						.getLayoutParams();
				lParam.leftMargin = X - _xDelta;
				lParam.topMargin = Y - _yDelta;
				view.setLayoutParams(lParam);
				int dx = initX - lParam.leftMargin;
				int dy = initY - lParam.topMargin;
				if (isMoveAll || isLongPress) {
					moveAllObject(view, dx, dy);
					if (isLongPress && !p.isSelected()) {
						p.setIsSelected(true);
					}
				}

				// Stored so the next move event's delta is relative to this one.
				initX = lParam.leftMargin;
				initY = lParam.topMargin;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		default:
			break;
		}
		return true;
	}

	/**
	 * Shifts every other layer that may move by the negated delta, skipping the dragged view
	 * itself, locked layers unless allowed, and in long-press mode unselected layers.
	 */
	private void moveAllObject(View view, int x, int y) {
		for (ILogoView lgView : viewList) {
			if (lgView.isLocked() && !isMoveLockedLayer) {
				continue;
			}
			if (view == lgView) {
				continue;
			}
			if (isLongPress && !lgView.isSelected()) {
				continue;
			}
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((View)lgView).getLayoutParams();
			params.leftMargin -= x;
			params.topMargin -= y;
			((View)lgView).setLayoutParams(params);
		}
	}

	/**
	 * Returns at once for the current view; null clears focus without notifying the listener.
	 * LayersAdapter.selectedIndex counts from the top of the stack: with 4 views, list index 1
	 * gives 4 - 2 = 2.
	 */
	public void setSelectedView(ILogoView iv) {
		if (iv == this.currentView) {
			return;
		}
		if (iv == null && this.currentView != null) {
			this.currentView.setFocus(false);
			this.currentView = null;
			return;
		}
		this.currentView = iv;
		for (ILogoView view : viewList) {
			if (view.equals(iv)) {
				view.setFocus(true);
				LayersAdapter.selectedIndex  = (viewList.size() - (viewList.indexOf(view) + 1));
			} else {
				view.setFocus(false);
			}
		}
		if (listener != null) {
			listener.onLogoViewSelected(this.currentView);
		}
	}

	/**
	 * Unlike setSelectedView(null), this clears focus on every layer and does not notify the
	 * listener.
	 */
	public void disableComponentFocus() {
		currentView = null;
		for (ILogoView view : viewList) {
			view.setFocus(false);
		}
	}

	private void setState(State state) {
		mState = state;
	}

	public boolean removeLogoView(ILogoView iv) {
		try {
			viewList.remove(iv);
			removeView((View) iv);
			return true;
		} catch (Exception e) {
			Logger.print(e);
		}
		return false;
	}

	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Returns the plane's background colour, which getJSONData exports as bgColor.
	 */
	public int getTextColor() {
		return bgColor;
	}

	public void setTextColor(@ColorInt int c) {
		if (currentView != null) {
			currentView.setTextColor(c);
		}
	}

	@Override
	public int getZorder() {
		return 0;
	}

	@Override
	public void setZorder(int zorder) {

	}

	/**
	 * Uses the same index in the child list and viewList, so it relies on both being in the same
	 * order; any failure is only logged.
	 */
	public void changeZOrder(int srcIdx, int targetIdx) {
		try {
			final View viewItem = getChildAt(srcIdx);
			removeView(viewItem);
			addView(viewItem, targetIdx);
			final ILogoView lgView = viewList.get(srcIdx);
			viewList.remove(lgView);
			viewList.add(targetIdx, lgView);
			setSelectedView(lgView);
		} catch (Exception e) {
			Logger.print(e);
		}

	}

	public void setFont(String fontFileName) {
		if (currentView != null) {
			currentView.setFont(fontFileName);
		}
	}

	public void setText(String text) {
		if (currentView != null) {
			currentView.setText(text);
		}
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public String getText() {
		return null;
	}

	@Override
	public boolean getIsWave() {
		return false;
	}

	@Override
	public int getWave() {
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
	public int getHUE() {
		return 0;
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public boolean getFlipVertical() {
		return false;
	}

	@Override
	public boolean getFlipHorizontal() {
		return false;
	}

	public void setOnLogoPlaneListener(LogoPlaneListener listener) {
		this.listener = listener;
	}

	@Override
	public int getArcAngle() {
		return 0;
	}

	@Override
	public float getZoom() {
		return 0;
	}

	/**
	 * Sets the view's scale factor to zoom / 100, so 50 gives 0.5.
	 */
	@Override
	public void setZoom(float zoom) {
		if (currentView != null) {
			currentView.setZoom(zoom);
			currentView.setZoomScaleFactor(zoom / 100);
		}
	}

	/**
	 * Reports tempZoom from the last scale start as the old zoom value.
	 */
	@Override
	public void setZoomScaleFactor(float fX) {
		if(currentView != null){
			currentView.setZoomScaleFactor(fX);
			if(listener != null){
				listener.onZoomChanged((int) tempZoom, (int)currentView.getZoom());
			}
		}
	}

	@Override
	public int getRotationAngle() {
		return 0;
	}

	@Override
	public void setRotationAngle(int degree) {
		if (currentView != null)
			currentView.setRotationAngle(degree);
	}

	@Override
	public void setFlipHorizontal(boolean bool) {
		if (currentView != null)
			currentView.setFlipHorizontal(bool);
	}

	@Override
	public void setFlipVertical(boolean bool) {
		if (currentView != null)
			currentView.setFlipVertical(bool);
	}

	public float getZoomScaleFactor(){
		if(currentView != null){
			return currentView.getZoomScaleFactor();
		}
		return DEFAULT_ZOOM;
	}
	@Override
	public void setArcAngle(@IntRange(from = 0L, to = 720L) int angle) {
		if (currentView != null)
			currentView.setArcAngle(angle);
	}

	@Override
	public void setWave(int amplitude) {
		if (currentView != null)
			currentView.setWave(amplitude);
	}

	@Override
	public void setHUE(int hue) {
		if (currentView != null)
			currentView.setHUE(hue);
	}

	@Override
	public void setOpacity(int alpha) {
		if (currentView != null)
			currentView.setOpacity(alpha);
	}

	@Override
	public void setHSpace(int hSpace) {
		if (currentView != null)
			currentView.setHSpace(hSpace);
	}

	@Override
	public void setLocked(boolean b) {

	}

	@Override
	public void setIsSelected(boolean b) {

	}

	@Override
	public void setFocus(boolean b) {

	}

	public int getIndex(ILogoView logoView) {
		return viewList.indexOf(logoView);
	}

	public ILogoView getLogoViewAt(int position) {
		return viewList.get(position);
	}

	public int getLogoViewCount() {
		return viewList.size();
	}

	public void setListSelector(int position) {
		setSelectedView(viewList.get(position));
	}



	/**
	 * Looks the view up by child index, not by viewList index.
	 */
	public boolean removeLogoView(int position) {
		View view = getChildAt(position);
		return removeLogoView((ILogoView) view);
	}

	/**
	 * Each overridden addView registers the child in viewList right after the layout adds it.
	 */
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		addViewToList(child);
	}

	/**
	 * Each layer's own JSON gets zOrder equal to its list index. bgColor drops alpha: 0xFFFF0000
	 * becomes #FF0000. Width and height come from the screen metrics, the height being 75% of the
	 * screen as a double. Any exception, such as a layer returning null, makes the result null.
	 */
	@Override
	public JSONObject getJSONData() {
		try {
			JSONObject obj = null;
			JSONArray arr = new JSONArray();
			for(ILogoView lgView : viewList){
				obj = lgView.getJSONData();
				obj.put("zOrder", getIndex(lgView));
				arr.put(obj);
			}
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			JSONObject bgObj = new JSONObject();
			bgObj.put("data", arr);
			bgObj.put("bgColor", String.format("#%06X", (0xFFFFFF & getTextColor())));
			bgObj.put("isTransperant", transparent);
			bgObj.put("width", metrics.widthPixels);
			bgObj.put("height", (metrics.heightPixels * 0.75));
			if(!TextUtils.isEmpty(bgFileName)){
				bgObj.put("bgImage", bgFileName);
			}
			return bgObj;
		} catch (Exception e) {
			Logger.print(e);
		}
		return null;
	}

	@Override
	public void setJSONData(JSONObject object) {

	}

	@Override
	public void addView(View child) {
		super.addView(child);
		addViewToList(child);
	}

	@Override
	public void addView(View child, int width, int height) {
		super.addView(child, width, height);
		addViewToList(child);
	}

	/**
	 * Clears all selection modes. Only while isLayerLocked is false does it disable touch on
	 * locked layers, then it sets isLayerLocked so later calls skip that step.
	 */
	public void setUnSelectAll() {
		isMoveAll = false;
		isMoveLockedLayer = false;
		isLongPress = false;
		currentView = null;
		for (ILogoView lgView : viewList) {
			lgView.setIsSelected(false);
			if(!isLayerLocked){
				if (lgView.isLocked()) {
					((View) lgView).setOnTouchListener(null);
					((View) lgView).setFocusable(false);
					((View) lgView).setClickable(false);
					((View) lgView).setEnabled(false);
				}
			}
		}
		if(!isLayerLocked){
			isLayerLocked = true;
		}
		if (listener != null) {
			listener.onUnselectHandler();
		}
	}

	/**
	 * Selects every layer that may move; when layer locking is off, it also restores touch
	 * handling on those views.
	 */
	public void setSelectedAll(boolean isMoveLockedLayer, boolean isLayerLocked) {
		isMoveAll = true;
		this.isMoveLockedLayer = isMoveLockedLayer;
		this.isLayerLocked = isLayerLocked;
		for (ILogoView lgView : viewList) {
			if (lgView.isLocked() && !isMoveLockedLayer) {
				continue;
			}
			lgView.setIsSelected(true);
			if(!this.isLayerLocked){
				((View) lgView).setOnTouchListener(this);
				((View) lgView).setFocusable(true);
				((View) lgView).setClickable(true);
				((View) lgView).setEnabled(true);
			}
		}

	}

	public boolean setViewLocked(int position, boolean bool) {
		return setViewLocked(getLogoViewAt(position), bool);
	}

	/**
	 * Locking removes the touch listener and disables the view, unlocking restores both; returns
	 * whether the view is the current selection, or false if anything throws.
	 */
	public boolean setViewLocked(ILogoView logoView, boolean bool) {
		boolean b = false;
		try {
			logoView.setLocked(bool);
			View view = (View)logoView;
			if(bool){
				view.setOnTouchListener(null);
				view.setFocusable(false);				
				view.setClickable(false);
				view.setEnabled(false);
			} else {
				view.setEnabled(true);
				view.setFocusable(true);				
				view.setClickable(true);
				view.setOnTouchListener(this);				
			}
			b = logoView == currentView;
		} catch (Exception e) {
			
		}
		
		return b;
	}

	/**
	 * Clears bgFileName so an exported document no longer carries the earlier background image.
	 */
	public void setBgColor(@ColorInt int bgColor, boolean isTransparent) {
		this.bgColor = bgColor;
		this.transparent = isTransparent;
		if(isTransparent){
			this.setBackgroundResource(R.drawable.transparent_bg);
		} else {
			this.setBackgroundColor(bgColor);
		}
		if(listener != null){
			listener.onBackgroundChanged(isTransparent ? Color.TRANSPARENT : bgColor);
		}
		this.bgFileName = null;
	}

	public boolean isTransparent(){
		return transparent;
	}
	
	/**
	 * The name is stored before the file check, so it is kept even when the file is missing and
	 * only a toast is shown.
	 */
	public void setBackgroundImage(Context context, String imageName) {
		this.bgFileName = imageName;
		File folder = AppManager.getImageBackgroundDir(context);
		File bgImageFile = new File(folder, bgFileName);
		if(!bgImageFile.exists()){
			Toast.makeText(context, "File not exists", Toast.LENGTH_SHORT).show();
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(bgImageFile.getAbsolutePath());
		this.setBackground(new BitmapDrawable(getResources(), bitmap));
	}

	public String getBgFileName(){
		return bgFileName;
	}

	/**
	 * True as soon as any layer is locked; this is separate from the isLayerLocked field.
	 */
	public boolean isLayerLocked() {
		for(ILogoView logoView : viewList){
			if(logoView.isLocked()){
				return true;
			}
		}
		return false;
	}
	
}
