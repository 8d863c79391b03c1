/*
 * Static helpers for a logo editor. They keep a shared undo/redo history in two stacks, save and
 * load logos and that history as JSON plus rendered images, tint, hue-shift and resize bitmaps,
 * run a resumable batch repaint of shape images, and offer small UI, sound and network helpers.
 * Edits enter the history through addAction, which pushes onto the undo stack and empties the redo
 * stack. undoAction and redoAction move one action between the stacks, and saveUndoRedo and
 * loadUndoRedo write both stacks to a JSON file and rebuild them from it. saveData writes the
 * plane's JSON, the history file and a cropped image, then copies the image into the gallery. All
 * state is static and shared by every caller, and many methods catch and log their failures
 * instead of throwing them.
 */
package com.xl.apps.logo.designer.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.EditActivity;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.components.ILogoView;
import com.xl.apps.logo.designer.components.LogoPlane;
import com.xl.apps.logo.designer.components.LogoShape;
import com.xl.apps.logo.designer.components.LogoTextView;
import com.xl.apps.logo.designer.db.LogoDAO;
import com.xl.apps.logo.designer.enums.Action;
import com.xl.apps.logo.designer.vo.ActionVO;
import com.xl.apps.logo.designer.vo.FontVO;
import com.xl.apps.logo.designer.vo.LogoVO;
import com.xl.apps.logo.designer.vo.ShapeVO;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoUtils {

	/**
	 * File and directory names used under the app's storage. The save methods join a base name
	 * with JSON, PNG, JPG or UNDO_REDO_JSON, so a save named auto_save yields auto_save.json,
	 * auto_save_undoredo.json and auto_save.png.
	 */
	public static final String MASTER_JSON = "masterJsonState.json";
	public static final String FONTS_DIR = "fonts";
	public static final String IMAGE_DIR = "images";
	public static final String FILES = "files";

	public static final String ZIP_DIR = "files.zip";
	public static final String ZIP_DIR_UPDATE = "files1.zip";
	
	public static final String IMAGE_DIR_TEMP = "images_temp";
	public static final String IMAGE_UPDATE_DIR = "temp1";
	
	public static final String IMAGE_JPG = "jpg";
	public static final String IMAGE_PNG = "png";
	public static final String AUTO_SAVE = "auto_save";
	public static final String ZIP_FILE = ".zip";
	public static final String JPG = ".jpg";
	public static final String PNG = ".png";
	public static final String JSON = ".json";
	public static final String UNDO_REDO_JSON = "_undoredo.json";

	/**
	 * Store page prefixes; getShareText appends the app's package name to one of them.
	 */
	private static final String GOOGLE_SHARE_LINK = "https://play.google.com/store/apps/details?id=";
	private static final String AMAZON_SHARE_LINK = "http://www.amazon.com/gp/mas/dl/android?p=";
	private static final String SAMSUNG_SHARE_LINK = "http://www.samsungapps.com/appquery/appDetail.as?appId=";

	/**
	 * Shared edit history. The top of actionListUndo is the latest applied action and the top of
	 * actionListRedo is the latest undone one; every history method here reads and changes these
	 * same two stacks.
	 */
	public static final Stack<ActionVO> actionListUndo = new Stack<ActionVO>();
	public static final Stack<ActionVO> actionListRedo = new Stack<ActionVO>();

	/**
	 * Holds a single listener; setUndoRedoUpdateListener replaces any earlier one. addAction and
	 * redoAction call it after changing the stacks, while undoAction does not.
	 */
	public static UndoRedoUpdateListener updateListener;

	/**
	 * Set true by undoAction and false by clearAllActions and by the two CREATE overloads of
	 * addAction.
	 */
	public static boolean didUndo;
	/**
	 * Holds the latest bitmap returned by getHueBitmap, so that bitmap stays referenced after the
	 * caller drops it.
	 */
	public static Bitmap hueResultBitmap;

	/**
	 * Records an edit: marks the editor dirty, increments EditActivity.adCount, then pushes the
	 * action unless the check below drops it.
	 */
	public static void addAction(ActionVO action) {
		EditActivity.isDataChanged = true;
		Logger.print("Add Action: " + action);
		EditActivity.adCount++;

		try {
			// An action whose new value equals its old value is dropped. The values are compared
			// by their text, as JSONObject has no equals of its own. A null newValue with a
			// non-null oldValue throws and is dropped as well. The dirty flag and ad counter above
			// are updated even when the action is dropped.
			if (null != action.oldValue && action.newValue.toString().equals(action.oldValue.toString())) {
				return;
			}
		}
		catch (Exception e) {
			return;
		}
		// A new edit starts a new branch of history, so anything that could be redone is discarded
		// here; otherwise redo would replay actions against a state they were not recorded on.
		actionListUndo.push(action);
		actionListRedo.clear();
		if (null != updateListener) {
			updateListener.onUndoRedoUpdated();
		}
	}
	/**
	 * Saves the plane under the fixed name auto_save as PNG with the title Auto Saved, so each
	 * call overwrites the previous auto-save files. The flag set first is cleared again by
	 * deleteAutoSaveFile.
	 */
	public static void autoSave(Context context, LogoPlane logoPlane) {
		AppManager.AUTO_SAVE = true;
		Logger.print("Auto saved files");
		saveData(context, logoPlane, AUTO_SAVE, "Auto Saved", PNG, false);

	}

	/**
	 * Plays the button-click sound through the shared SmallSoundPlayer instance.
	 */
	public static void btnClicked(Context context) {
		SmallSoundPlayer.getInstance(context).play(SmallSoundPlayer.SOUND_BUTTON_CLICKED);
	}


	/**
	 * Returns true if the plane's current JSON has a non-empty bgImage, or if any action in the
	 * undo or redo stack is a bgImage action, so a background still reachable through undo or redo
	 * counts as used. A null JSON falls through to the stack checks, and an exception keeps
	 * whatever result was found before it.
	 */
	public static boolean checkBgImageUsedInLogo(LogoPlane logoPlane) {
		boolean bgImageUsed = false;

		try {
			JSONObject json = logoPlane.getJSONData();
			if (json != null) {
				bgImageUsed = !TextUtils.isEmpty(json.optString("bgImage", null));
			}

			if(!bgImageUsed){
				bgImageUsed = checkUndoRedoHasBgBitmap(actionListUndo);

				if (!bgImageUsed) {
					bgImageUsed = checkUndoRedoHasBgBitmap(actionListRedo);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return  bgImageUsed;
	}

	/**
	 * An action matches when its JSON has "a" equal to "bgImage"; null entries and actions without
	 * JSON are skipped.
	 */
	private static boolean checkUndoRedoHasBgBitmap(Stack<ActionVO> listAction) {
		for (ActionVO actionVO : listAction) {
			if(actionVO == null){
				continue;
			}

			JSONObject jsonObject = actionVO.getJSONObject();
			if(jsonObject != null && "bgImage".equals(jsonObject.optString("a", ""))){
				return  true;
			}
		}

		return false;
	}

	/**
	 * Clamps p_val into the range -p_limit to p_limit; with a limit of 180, 250 gives 180 and -300
	 * gives -180.
	 */
	public static float cleanValue(float p_val, float p_limit) {
		return Math.min(p_limit, Math.max(-p_limit, p_val));
	}

	/**
	 * Empties both history stacks and resets didUndo; the update listener is not notified.
	 */
	public static void clearAllActions() {
		actionListRedo.clear();
		actionListUndo.clear();
		didUndo = false;
	}

	/**
	 * Copies in 1 KB chunks, and try-with-resources closes both streams even on error. Errors are
	 * only printed, so a failed copy can leave a partial or empty destination file.
	 */
	public static void copyFile(File sourceFile, File destinationFile) {
		try (InputStream in = new FileInputStream(sourceFile);
			 OutputStream out = new FileOutputStream(destinationFile)) {

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}

			out.flush();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the JSON and PNG that autoSave writes and clears the AppManager.AUTO_SAVE flag.
	 */
	public static void deleteAutoSaveFile(Context context) {
		AppManager.AUTO_SAVE = false;
		File saveFileLocation = AppManager.getSavedFileLocation(context);
		deleteFile(new File(saveFileLocation, AUTO_SAVE + JSON));
		deleteFile(new File(saveFileLocation, AUTO_SAVE + PNG));
	}


	/**
	 * Deletes depth first because File.delete fails on a directory that still has entries; a
	 * missing file is ignored, since delete then just returns false.
	 */
	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * Renders the layout into a new ARGB_8888 bitmap of the given size. If createBitmap throws,
	 * for example for a zero width, null is returned.
	 */
	public static Bitmap getBitmap(ViewGroup layout, int srcWidth, int srcHeight) {
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			layout.draw(c);
		}
		catch (Exception e) {
			Logger.print(e);
		}
		return bitmap;
	}


	/**
	 * It will give actual board area by excluding system consumed global UI
	 * @param context
	 * @return <b>Rect</b> of width and height
	 */
	public static Rect getBoardDimension(Context context){
		Resources resources = context.getResources();

		//--- Top status bar
		int startLoc = resources.getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the system defines no status_bar_height, and
		// getDimensionPixelSize then throws, so this method needs that resource to exist.
		int statusBarHeight = resources.getDimensionPixelSize(startLoc);

		//--- Controls height
		int controlsHeight = resources.getDimensionPixelSize(R.dimen.controls_height);

		//--- Action bar height
		TypedArray actionbarSizeTypedArray = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
		// Falls back to 0 when the theme has no actionBarSize; the TypedArray is recycled right
		// after reading because such arrays are pooled.
		int actionBarHeight = (int) actionbarSizeTypedArray.getDimension(0, 0);
		actionbarSizeTypedArray.recycle();

		//--- Device width and height
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		//-- Subtract from total height are removing global and component we placed at top 
		height = height - controlsHeight - actionBarHeight - statusBarHeight;

		return new Rect(0, 0, width, height);
	}

	/**
	 * Builds one FontVO per file in the fonts directory, named after the file, and lets
	 * checkToDisplayName compare it with the paid font list. The list is returned sorted in
	 * reverse of FontVO's natural order.
	 */
	public  static ArrayList<FontVO> getFontList(Context context) {
		ArrayList<FontVO> fontList = new ArrayList<FontVO>();
		String paidFont = null;
		try {
			File fontDir = AppManager.getFontsDirectory(context);
			File[] listFiles = fontDir.listFiles();

			try {
				// The paid list is flattened into one string such as "[a.ttf, b.ttf]"; if the
				// resource is missing it stays null, and each font still receives that null.
				paidFont = Arrays.toString(context.getResources().getStringArray(R.array.paid_font_list));
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

			// If the directory cannot be listed, listFiles returns null and this loop throws; the
			// catch then leaves an empty list to be sorted and returned.
			for (File file : listFiles) {
				FontVO font = new FontVO();
				font.name = file.getName();
				font.path = file.getPath();
				font.setDisplayName(font.name);
				font.checkToDisplayName(paidFont);

				fontList.add(font);
			}
		}
		catch (Exception e) {
			Logger.print(e);
		}
		Collections.sort(fontList, Collections.reverseOrder());
		return fontList;
	}

	/**
	 * Redraws the bitmap at width x height through a color matrix that rotates hue by val degrees.
	 * The value is clamped to -180..180 and then turned into radians, so 90 becomes pi/2. The
	 * luminance weights below keep brightness roughly the same.
	 */
	public static Bitmap getHueBitmap(Bitmap oldBitmap, int width, int height, int val) {
		val = (int) cleanValue(val, 180f);
		double value = val / 180f * (float) Math.PI;
		float cosVal = (float) Math.cos(value);
		float sinVal = (float) Math.sin(value);
		float lumR = 0.213f;
		float lumG = 0.715f;
		float lumB = 0.072f;
		// The rows give red, green, blue and alpha output, and the alpha row passes alpha through
		// with no offsets. At val 0, cos is 1 and sin is 0, so the matrix is the identity. At val
		// 90, cos is 0 and sin is 1, so the red row becomes 0 for R, 0 for G and 1 for B: output
		// red equals input blue.
		float[] mat = new float[] {
				lumR + cosVal * (1 - lumR) + sinVal * (-lumR),
				lumG + cosVal * (-lumG) + sinVal * (-lumG),
				lumB + cosVal * (-lumB) + sinVal * (1 - lumB),
				0,
				0,
				lumR + cosVal * (-lumR) + sinVal * (0.143f),
				lumG + cosVal * (1 - lumG) + sinVal * (0.140f),
				lumB + cosVal * (-lumB) + sinVal * (-0.283f),
				0,
				0,
				lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)),
				lumG + cosVal * (-lumG) + sinVal * (lumG),
				lumB + cosVal * (1 - lumB) + sinVal * (lumB),
				0,
				0,
				0, 0, 0, 1, 0,
				0, 0, 0, 0, 1
		};
		ColorMatrix cm = new ColorMatrix(mat);

		// The output keeps the source's config. resizeBitmap first stretches the source to the
		// same size, and that copy is drawn through the filter into the full output rectangle.
		Bitmap resultBitmap = Bitmap.createBitmap(width, height, oldBitmap.getConfig());
		Canvas c = new Canvas(resultBitmap);
		RectF pasteRect = new RectF();
		pasteRect.set(0, 0, width, height);
		Bitmap resizedBitmap = resizeBitmap(oldBitmap, width, height);
		Paint p = new Paint();
		p.setColorFilter(new ColorMatrixColorFilter(cm));
		c.drawBitmap(resizedBitmap, null, pasteRect, p);
		hueResultBitmap=resultBitmap;
		return resultBitmap;
	}

	/**
	 * Picks the message and store link from AppConstants.PLATFORM; any platform without its own
	 * case gets the default message and link.
	 */
	public static String getShareText(Context context) {
		switch (AppConstants.PLATFORM) {
		case AMAZON:
			return context.getString(R.string.share_msg_amazon) + "\n" + AMAZON_SHARE_LINK + "com.xl.apps.logo.designer";
			case SAMSUNG:
				return context.getString(R.string.share_msg_samsung) + "\n" + SAMSUNG_SHARE_LINK + "com.xl.apps.logo.designer";
		default:
			return context.getString(R.string.share_msg_android) + "\n" + GOOGLE_SHARE_LINK + "com.xl.apps.logo.designer";
		}
	}

	public static boolean hasRedoAction() {
		return actionListRedo.size() > 0;
	}

	public static boolean hasUndoAction() {
		return actionListUndo.size() > 0;
	}

	/**
	 * Failures, for example from a null view, are printed and swallowed.
	 */
	public static void hideKeyPad(Context context, final View v) {
		try {
			final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when an active network exists and reports itself connected;
	 * getActiveNetworkInfo returns null when there is none.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * A null undoRedoPath makes new File throw; the exception is caught and logged, and the stacks
	 * are left as they were.
	 */
	public static void loadUndoRedo(LogoVO saveLogoVO) {
		try {
			loadUndoRedo(new File(saveLogoVO.undoRedoPath));
		}
		catch (Exception e) {
			Logger.print(e);
		}
	}

	/**
	 * Reads the file and rebuilds both stacks in the same way as loadUndoRedo(File). Lines are
	 * joined with no separator. The stacks are cleared only after the whole file has been read, so
	 * an unreadable file leaves the history unchanged, but invalid JSON leaves it empty.
	 */
	public static void loadUndoRedo1(File file, float version) {
		try {
			BufferedReader buffReade = new BufferedReader(new FileReader(file));
			StringBuilder data = new StringBuilder();
			String temp = null;

			while ((temp = buffReade.readLine()) != null) {
				data.append(temp);
			}
			buffReade.close();

			actionListUndo.clear();
			actionListRedo.clear();

			JSONObject object = new JSONObject(data.toString());
			if (object.has("redoData")) {
				JSONArray redoArray = object.getJSONArray("redoData");
				for (int i = 0; i < redoArray.length(); i++) {
					// Entries are appended in array order, so index 0 ends at the bottom of the
					// stack. saveUndoRedo writes each stack bottom first, so a save followed by a
					// load keeps the order.
					actionListRedo.add(new ActionVO(redoArray.getJSONObject(i)));
				}
			}
			if (object.has("undoData")) {
				JSONArray undoArray = object.getJSONArray("undoData");
				for (int i = 0; i < undoArray.length(); i++) {
					actionListUndo.add(new ActionVO(undoArray.getJSONObject(i)));
				}
			}
		}
		catch (FileNotFoundException e) {
			Logger.print(e);
		}
		catch (IOException e) {
			Logger.print(e);
		}
		catch (JSONException e) {
			Logger.print(e);
		}
		catch (Exception e) {
			Logger.print(e);
		}
	}

	/**
	 * When isColor is true the source file is copied unchanged. Otherwise it is drawn with the
	 * color under SRC_ATOP, which replaces each pixel's color but keeps its alpha, so the shape's
	 * outline and transparency stay and only its fill changes. The result is written as PNG.
	 */
	private static void paintShape( Boolean isColor, File srcFile, File destFile, int color, Paint p) {
		if (isColor) {
			LogoUtils.copyFile(srcFile, destFile);
			return;
		}
		        
		Bitmap bitmap = BitmapFactory.decodeFile(srcFile.getPath());
		// A shape whose picture is not on the device (still on the asset host) is passed over.
		if (bitmap == null) {
			return;
		}
		Bitmap copyBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(copyBitmap);
		p.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		c.drawBitmap(bitmap, 0, 0, p);
		// The filter is cleared because repaint reuses this one Paint for every shape.
		p.setColorFilter(null);
		try {
			FileOutputStream fos = new FileOutputStream(destFile);
			copyBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		}
		catch (Exception e) {
			Logger.print(e);
		}
	}

	/**
	 * Moves the latest undone action back onto the undo stack and returns it for the caller to
	 * reapply; returns null when there is nothing to redo.
	 */
	public static ActionVO redoAction() {
		if (actionListRedo.size() > 0) {
			ActionVO action = actionListRedo.pop();
			actionListUndo.push(action);
			Logger.print("Redo: " + action);
			if (null != updateListener) {
				updateListener.onUndoRedoUpdated();
			}
			return action;
		}
		return null;
	}

	/**
	 * Rebuilds every shape image under files/images, one directory per category, each file tinted
	 * or copied by paintShape. The current category and shape are stored in preferences before
	 * each is processed, so an interrupted run resumes from the recorded category and shape
	 * instead of starting over.
	 */
	public static void repaint(Context context) {
		try {
			ArrayList<ShapeVO> categoryList = LogoDAO.getInstance(context).getAllCategory();
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setFilterBitmap(true);

			//--- the below block is used to check if the repaint stopped somewhere
			String lastCategory = BaseSharedPreference.getString(context, "LAST_CATEGORY_FROM_V_24", "");
			String lastImageName = BaseSharedPreference.getString(context, "LAST_FILE_FROM_V_24", "");
			boolean hasCategoryRepaintProgress = !TextUtils.isEmpty(lastCategory);
			boolean hasLastImageNameRepaintProgress = !TextUtils.isEmpty(lastImageName);

			File destLocation = new File(context.getFilesDir(), IMAGE_DIR);
			if (!destLocation.exists()) {
				destLocation.mkdir();
			}

			for (ShapeVO shapeVO : categoryList) {
				// On resume, categories are skipped until the recorded one is reached; the flag
				// then drops, so every later category runs.
				if (hasCategoryRepaintProgress && !lastCategory.equals(shapeVO.name)) {
					continue;
				}
				hasCategoryRepaintProgress = false;

				File categoryDest = new File(destLocation, shapeVO.getCategory());
				if (!categoryDest.exists()) {
					categoryDest.mkdir();
				}
				// Stores shapeVO.name, the value the resume check above compares against, while
				// the directory itself is named by getCategory().
				BaseSharedPreference.putString(context, "LAST_CATEGORY_FROM_V_24", shapeVO.name);

				// copy images
				ArrayList<ShapeVO> arrayList = LogoDAO.getInstance(context).getShapes(shapeVO.name);
				for (ShapeVO shape : arrayList) {
					// Skips shapes until the recorded one. That shape is processed again because
					// its name was stored before painting began, so its output may be incomplete.
					// The flag is not reset for each category, so the skipping carries on into
					// later categories until the name is found.
					if (hasLastImageNameRepaintProgress && !lastImageName.equals(shape.name)) {
						continue;
					}
					hasLastImageNameRepaintProgress = false;

					BaseSharedPreference.putString(context, "LAST_FILE_FROM_V_24", shape.name);

					Logger.print(shape.toString());
					File srcFile = shape.getFile(context);
					File destFile = new File(categoryDest, shape.name);
					paintShape( shape.isColor, srcFile, destFile, shape.color, p);
				}


				if (shapeVO.getCategory().equals(categoryList.get(categoryList.size() - 1).getCategory())) {
					File temp = new File(context.getFilesDir(), IMAGE_DIR_TEMP);
					int oldImageCount = new File(temp, shapeVO.getCategory()).listFiles().length;
					int newImageCount = categoryDest.listFiles().length;
				}
			}

			// Marks the repaint finished, both in memory and in preferences, then removes the
			// images_temp directory.
			AppConstants.repainted = true;
			BaseSharedPreference.putBoolean(context, "REPAINT_FINISHED_FROM_V_24", true);

			deleteFile(new File(context.getFilesDir(), IMAGE_DIR_TEMP));
		}
		catch (Exception e) {
			Logger.print(e);
		}
	}

	/**
	 * Stretches the bitmap to exactly width x height, scaling each axis on its own, so the aspect
	 * ratio is not kept. The source is drawn centered on the pivot and the matrix scales about
	 * that pivot. A 100x50 bitmap sent to 200x200 gets scales 2 and 4 and pivot (100,100); drawn
	 * at (50,75) it spans 50..150 by 75..125, which the scaling maps to 0..200 on both axes.
	 */
	public static Bitmap resizeBitmap(Bitmap oldBitmap, int width, int height) {
		Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		float scaleX = (float) width / (float) oldBitmap.getWidth();
		float scaleY = (float) height / (float) oldBitmap.getHeight();

		float pivotX = width / (float) 2;
		float pivotY = height / (float) 2;

		Matrix matrix = new Matrix();
		matrix.setScale(scaleX, scaleY, pivotX, pivotY);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(matrix);
		canvas.drawBitmap(oldBitmap, pivotX - oldBitmap.getWidth() / 2, pivotY - oldBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

		return scaledBitmap;
	}

	/**
	 * Scales the bitmap to the board size from getBoardDimension and writes it as bgFileName in
	 * the background image directory, as PNG when type is ".png" and as JPEG otherwise. Only the
	 * scaled copy is recycled; the caller's bitmap is left to the caller.
	 */
	public static void saveBackgroundImage(Context context, Bitmap resultBitmap, String bgFileName, String type) {
		boolean isPngFormat = type.equals(LogoUtils.PNG);

		File file = new File(AppManager.getImageBackgroundDir(context), bgFileName);
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
		}
		catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		Rect boardDimension = LogoUtils.getBoardDimension(context);
		Bitmap scaledResultBitmap = LogoUtils.resizeBitmap(resultBitmap, boardDimension.width(), boardDimension.height());

		// Quality 100 matters only for JPEG; PNG is lossless and ignores it.
		scaledResultBitmap.compress(isPngFormat ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, outStream);
		try {
			outStream.flush();
			outStream.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		scaledResultBitmap.recycle();
	}

	/**
	 * Writes fileName.json with the plane's JSON plus metadata, fileName_undoredo.json with the
	 * history, and an image named fileName plus type. It then copies the image into the gallery
	 * and asks the media scanner to index it. Each path in the returned LogoVO is set only once
	 * its step is reached, so after a failure the later paths stay unset.
	 */
	public static LogoVO saveData(final Context context, final LogoPlane logoPlane, final String fileName, final String title, final String type, final boolean isBgImageSet) {
		final LogoVO saveLogoVO = new LogoVO();
		try {

			try {
				boolean isPngFormat = type.equals(LogoUtils.PNG);

				File saveFileLocation = AppManager.getSavedFileLocation(context);
				final File saveLogo = new File(saveFileLocation, fileName + JSON);

				saveLogoVO.dataPath = saveLogo.getPath();
				FileWriter dataWriter = new FileWriter(saveLogo);

				JSONObject json = logoPlane.getJSONData();
				// The metadata keys are added to the object returned by getJSONData, and that same
				// object supplies the width and height for the history file below.
				json.put("lo_id", AppManager.viewCount);
				json.put("title", title);
				json.put("layers", logoPlane.getLogoViewCount());
				json.put("platform", "Android");
				json.put("store", AppConstants.PLATFORM.name());
				json.put("version", "v1.0.2");
				json.put("type", isPngFormat ? IMAGE_PNG : IMAGE_JPG);
				json.put("height", logoPlane.getHeight());
				json.put("isBgImageSet", isBgImageSet);

				dataWriter.write(json.toString());

				dataWriter.close();

				File saveUndoRedo = new File(saveFileLocation, fileName + UNDO_REDO_JSON);
				saveLogoVO.undoRedoPath = saveUndoRedo.getPath();
				// The plane's JSON must contain width. If it is missing, getInt throws and the
				// catch below logs it, so the image and the gallery copy are skipped while
				// dataPath and undoRedoPath are already set.
				saveUndoRedo(saveUndoRedo, title, json.getInt("width"), json.getInt("height"));

				Bitmap bmp = Bitmap.createBitmap(logoPlane.getWidth(), logoPlane.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);
				// PNG keeps transparency and JPEG cannot, so for JPEG a transparent plane is drawn
				// on white. Afterwards the transparent_bg drawable is put back as the plane's
				// on-screen background.
				if (logoPlane.isTransparent()) {
					if (isPngFormat) {
						logoPlane.setBackgroundColor(Color.TRANSPARENT);
						logoPlane.draw(canvas);
					}
					else {
						logoPlane.setBackgroundColor(Color.WHITE);
						logoPlane.draw(canvas);
					}
					logoPlane.setBackgroundResource(R.drawable.transparent_bg);
				}
				else {
					// For a plane that is not transparent, the value from getTextColor is painted
					// first as the background.
					canvas.drawColor(logoPlane.getTextColor());
					logoPlane.draw(canvas);
				}

				// Crops a strip of color_picker_height minus one pixel off the top. With a 120 px
				// picker on a 1000 px tall plane, the crop starts at y 119 and keeps 881 rows.
				final int topBarHeight = context.getResources().getDimensionPixelSize(R.dimen.color_picker_height) - 1;
				Bitmap croppedImage = Bitmap.createBitmap(bmp, 0, topBarHeight, bmp.getWidth(), bmp.getHeight() - topBarHeight);

				File toFile = new File(saveFileLocation, fileName + type);
				FileOutputStream outStream = new FileOutputStream(toFile);
				croppedImage.compress(isPngFormat ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
				outStream.close();
				croppedImage.recycle();

				saveLogoVO.iconPath = toFile.getPath();

				// copy to the gallery and let the media scanner pick it up
				File galleryFileLocation = AppManager.getGalleryFileLocation(context);
				File galleryFile = new File(galleryFileLocation, fileName + type);
				LogoUtils.copyFile(toFile, galleryFile);
				try {
					// The scan broadcast makes the new gallery file visible to other apps; a
					// failure to send it is only printed.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File file = new File(galleryFile.getAbsolutePath());
					Uri uri = Uri.fromFile(file);
					intent.setData(uri);
					context.sendBroadcast(intent);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			catch (IOException e) {
				Logger.print(e);
			}
			catch (Exception e) {
				Logger.print(e);
			}
		}
		catch (OutOfMemoryError e) {
			Logger.print(e);
		}
		return saveLogoVO;
	}

	/**
	 * Writes both stacks bottom first under undoData and redoData, together with title, platform,
	 * store, version and size; loadUndoRedo reads back only the two arrays.
	 */
	private static void saveUndoRedo(File saveUndoRedo, String title, int width, int height) {
		try {
			JSONArray undoData = new JSONArray();
			JSONArray redoData = new JSONArray();
			for (ActionVO action : actionListUndo) {
				undoData.put(action.getJSONObject());
			}
			for (ActionVO action : actionListRedo) {
				redoData.put(action.getJSONObject());
			}

			JSONObject savingJson = new JSONObject();
			savingJson.put("redoData", redoData);
			savingJson.put("undoData", undoData);

			savingJson.put("title", title);
			savingJson.put("platform", "Android");
			savingJson.put("store", AppConstants.PLATFORM.name());
			savingJson.put("version", "v1.0.2");
			savingJson.put("width", width);
			savingJson.put("height", height);

			FileWriter dataWriter = new FileWriter(saveUndoRedo);
			dataWriter.write(savingJson.toString());
			dataWriter.close();
		}
		catch (IOException e) {
			Logger.print(e);
		}
		catch (JSONException e) {
			Logger.print(e);
		}
		catch (Exception e) {
			Logger.print(e);
		}
	}

	public static void setUndoRedoUpdateListener(UndoRedoUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * Asks the input method to show the keyboard for the view; failures are printed and swallowed.
	 */
	public static void showKeyPad(final Context context, final View v) {
		try {
			final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, 0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renders the plane as a PNG named fileName.png in the share location, cropped the same way as
	 * in saveData. Here the plane counts as transparent when getTextColor returns TRANSPARENT; it
	 * is then drawn with no fill and the transparent_bg drawable is restored afterwards.
	 */
	public static void tempSaveData(Context context, LogoPlane logoPlane, String fileName) {
		Bitmap bmp = Bitmap.createBitmap(logoPlane.getWidth(), logoPlane.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		if (logoPlane.getTextColor() == Color.TRANSPARENT) {
			logoPlane.setBackgroundColor(Color.TRANSPARENT);
			logoPlane.draw(canvas);
			logoPlane.setBackgroundResource(R.drawable.transparent_bg);
		}
		else {
			canvas.drawColor(logoPlane.getTextColor());
			logoPlane.draw(canvas);
		}

		final int topBarHeight = context.getResources().getDimensionPixelSize(R.dimen.color_picker_height) - 1;
		Bitmap croppedImage = Bitmap.createBitmap(bmp, 0, topBarHeight, bmp.getWidth(), bmp.getHeight() - topBarHeight);

		File saveFileLocation = AppManager.getShareFileLocation(context);
		final File saveLogo = new File(saveFileLocation, fileName + PNG);
		OutputStream outputStream;
		try {
			outputStream = new FileOutputStream(saveLogo);
			croppedImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.flush();
			outputStream.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Plays the sound for adding a text symbol through the shared SmallSoundPlayer instance.
	 */
	public static void textSymbolClicked(Context context) {
		SmallSoundPlayer.getInstance(context).play(SmallSoundPlayer.ADD_TEXT_SYMBOL_CLICKED);
	}

	public static void trackEvent(String event) {
	}

	/**
	 * Moves the latest action onto the redo stack, sets didUndo and returns the action for the
	 * caller to reverse; returns null when the history is empty.
	 */
	public static ActionVO undoAction() {
		if (actionListUndo.size() > 0) {
			didUndo = true;
			ActionVO action = actionListUndo.pop();
			actionListRedo.push(action);
			Logger.print("Undo: " + action);

			return action;
		}
		return null;
	}

	/**
	 * Reads the whole file into one string and hands it to loadUndoRedo(String); a read failure is
	 * logged and the stacks are left untouched.
	 */
	public static void loadUndoRedo(File file) {
		try {
			BufferedReader buffReade = new BufferedReader(new FileReader(file));
			StringBuilder data = new StringBuilder();
			String temp = null;

			while ((temp = buffReade.readLine()) != null) {
				data.append(temp);
			}
			buffReade.close();
			LogoUtils.loadUndoRedo(data.toString());
		}
		catch (Exception e) {
			Logger.print(e);
		}
	}

	/**
	 * Records the creation of a shape. Its JSON, with zOrder set to the view's index in the plane,
	 * becomes newValue, and its tag becomes the action's name. No oldValue is set, so the
	 * no-change check in addAction never drops it. If adding zOrder fails, the action is still
	 * recorded without it.
	 */
	public static void addAction(LogoShape view, LogoPlane logoPlane) {
		ActionVO action = new ActionVO(Action.CREATE);
		JSONObject json = view.getJSONData();
		try {
			json.put("zOrder", logoPlane.getIndex(view));
		}
		catch (Exception e) {
			Logger.print(e);
		}
		action.newValue = json;
		action.name = (String) view.getTag();
		didUndo = false;
		addAction(action);
	}

	/**
	 * Invalid JSON is printed and the stacks are left as they were, since clearing happens only
	 * inside loadUndoRedo(JSONObject).
	 */
	public static void loadUndoRedo(String json) {
		try {
			JSONObject object = new JSONObject(json);
			loadUndoRedo(object);

		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both stacks are cleared before parsing, so an entry that fails partway leaves them holding
	 * only the entries added before it.
	 */
	public static void loadUndoRedo(JSONObject object) {
		try {
			actionListUndo.clear();
			actionListRedo.clear();

			if (object.has("redoData")) {
				JSONArray redoArray = object.getJSONArray("redoData");
				for (int i = 0; i < redoArray.length(); i++) {
					actionListRedo.add(new ActionVO(redoArray.getJSONObject(i)));
				}
			}
			if (object.has("undoData")) {
				JSONArray undoArray = object.getJSONArray("undoData");
				for (int i = 0; i < undoArray.length(); i++) {
					actionListUndo.add(new ActionVO(undoArray.getJSONObject(i)));
				}
			}

		}
		catch (Exception e) {
			Logger.print(e);
		}
	}

	/**
	 * Records the creation of a text view, with its JSON and zOrder as newValue and its tag as
	 * name, in the same way as the shape overload.
	 */
	public static void addAction(LogoTextView view, LogoPlane logoPlane) {
		ActionVO action = new ActionVO(Action.CREATE);
		JSONObject json = view.getJSONData();
		try {
			json.put("zOrder", logoPlane.getIndex(view));
		}
		catch (Exception e) {
			Logger.print(e);
		}
		action.newValue = json;
		action.name = (String) view.getTag();
		didUndo = false;
		addAction(action);
	}

	/**
	 * Records one DELETE action whose newValue is {"data": [...]}, holding each selected view's
	 * JSON in list order. An empty list still records an action with an empty array. didUndo is
	 * left unchanged, and on a JSONException nothing is recorded.
	 */
	public static void addAction(ArrayList<ILogoView> selectedList) {
		try {
			JSONArray deleteArray = new JSONArray();
			for (ILogoView logoView : selectedList) {
				deleteArray.put(logoView.getJSONData());
			}
			JSONObject deleteJson = new JSONObject();
			deleteJson.put("data", deleteArray);
			ActionVO action = new ActionVO(Action.DELETE);
			action.newValue = deleteJson;
			addAction(action);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback that addAction and redoAction fire after the stacks have changed.
	 */
	public static interface UndoRedoUpdateListener {
		public void onUndoRedoUpdated();
	}

}
