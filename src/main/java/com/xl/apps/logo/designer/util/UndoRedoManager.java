/*
 * Converts undo/redo actions recorded in an iOS layout into this device's canvas coordinates
 * before they are replayed. One shared instance keeps the conversion settings: the iOS flag, the
 * scale, the x/y offset and the LogoPlane used to find views by tag. Callers set these through the
 * setters before calling parse, and they persist between calls. parse picks a conversion by action
 * type and rewrites the JSON values of the ActionVO in place. Other action types, and every action
 * while the iOS flag is off, pass through untouched.
 */
package com.xl.apps.logo.designer.util;

import com.xl.apps.logo.designer.components.ILogoView;
import com.xl.apps.logo.designer.components.LogoPlane;
import com.xl.apps.logo.designer.components.LogoShape;
import com.xl.apps.logo.designer.components.LogoTextView;
import com.xl.apps.logo.designer.enums.Action;
import com.xl.apps.logo.designer.vo.ActionVO;
import com.xl.libs.crosspromo.common.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UndoRedoManager {
    private static UndoRedoManager _instance;
    /**
     * While false, parse returns every action as it came.
     */
    private boolean isFromIOS = false;
    /**
     * Multiplies incoming coordinates and shape zooms; XOffset and YOffset are added after
     * scaling.
     */
    private float scale = 1;
    private float XOffset = 0;
    private float YOffset = 0;
    private LogoPlane logoPlane;


    private UndoRedoManager() {

    }

    public static UndoRedoManager getInstance() {

        if (_instance == null)
            _instance = new UndoRedoManager();
        return _instance;
    }

    public void isFromIOS(boolean isFromIOS) {
        this.isFromIOS = isFromIOS;
    }

    public ActionVO parse(ActionVO action) {
        if (!isFromIOS || action.action == null)
            return action;
        // The JSON values are changed in place, so parsing the same action twice converts it
        // twice. Any exception, such as a bad cast or a missing key, ends the conversion where it
        // happened, and the partly converted action is returned.
        try {
            if (action.action.equals(Action.CREATE) || action.action.equals(Action.DELETE)) {
                if (action.newValue instanceof JSONArray) {
                    JSONArray array = (JSONArray) action.newValue;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        scaleCreateAndDelete(object);
                    }
                } else {
                    scaleCreateAndDelete((JSONObject) action.newValue);
                }
            } else if (action.action.equals(Action.MOVE)) {
                // Both positions are converted so that undo and redo land in the same space;
                // action.name is the tag of the moved view.
                move((JSONObject) action.newValue, action.name);
                move((JSONObject) action.oldValue, action.name);
            } else if (action.action.equals(Action.MOVE_ALL_OBJECT)) {
                // Here each array entry names its own view through its id key.
                JSONArray array = (JSONArray) action.newValue;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    move(object, object.getString("id"));
                }
                array = (JSONArray) action.oldValue;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    move(object, object.getString("id"));
                }
            } else if (action.action.equals(Action.ZOOM))
                zoom(action);
        } catch (Exception ignored) {
        }
        return action;
    }


    /**
     * Only objects whose type is shape are changed: zoom becomes zoom times scale times 1.818, and
     * then the position is shifted. Any other type, including a missing one, goes to
     * scaleXAndYText, which leaves the object as it is.
     */
    private void scaleCreateAndDelete(JSONObject object) throws JSONException {
        String type = object.optString("type", "");
        if (type.equals("shape")) {
            object.put("zoom", object.getInt("zoom") * scale * 1.818F);
            scaleXAndYShape(object);
        } else
            scaleXAndYText(object);
    }


    /**
     * When a view is found by tag, the scaled point is moved back by half the view's size. For a
     * shape, that is half its shape height on both axes; for a text view, half its width and half
     * its height. For example, x 100, scale 2, text width 80 and XOffset 10 give 200 - 40 + 10 =
     * 170. Without a plane or a matching view, only the scale and offset apply. getInt drops any
     * fraction before scaling.
     */
    private void move(JSONObject object, String tag) throws JSONException {
        if (logoPlane != null) {
            ILogoView view = (ILogoView) logoPlane.findViewWithTag(tag);
            if (view != null) {
                if (view instanceof LogoShape) {
                    object.put("x", (object.getInt("x") * scale) - ((LogoShape) view).getShapeHeight() / 2 + XOffset);
                    object.put("y", (object.getInt("y") * scale) - ((LogoShape) view).getShapeHeight() / 2 + YOffset);
                } else {
                    LogoTextView textView = (LogoTextView) view;
                    float halfWidth = (float) textView.getWidth() / 2;
                    float halfHeight = (float) textView.getHeight() / 2;
                    float newX = (object.getInt("x") * scale) - (halfWidth);
                    float newY = (object.getInt("y") * scale) - (halfHeight);
                    object.put("x", newX + XOffset);
                    object.put("y", newY + YOffset);
                }
                return;
            }
        }
        object.put("x", (object.getInt("x") * scale) + XOffset);
        object.put("y", (object.getInt("y") * scale) + YOffset);
    }

    /**
     * Only shape zooms are scaled, with the same factor as in scaleCreateAndDelete. Values are
     * parsed from their string form, so a value such as 90.5 throws, is logged, and stops the
     * conversion at that value.
     */
    private void zoom(ActionVO action) throws JSONException {
        try {
            if (logoPlane != null && logoPlane.findViewWithTag(action.name) instanceof LogoShape) {
                action.newValue = Integer.parseInt(action.newValue + "") * scale * 1.818F;
                action.oldValue = Integer.parseInt(action.oldValue + "") * scale * 1.818F;
            }
        } catch (Exception e) {
            Logger.print(e);
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOffset(float xOffset, float yOffSet) {
        this.XOffset = xOffset;
        this.YOffset = yOffSet;
    }

    public void setLogoPlane(LogoPlane logoPlane) {
        this.logoPlane = logoPlane;
    }


    /* text positions are left unchanged */
    private void scaleXAndYText(JSONObject object) throws JSONException {


    }

    /**
     * Reads back the zoom already scaled by scaleCreateAndDelete, truncated by getInt, and
     * subtracts half of r = 512 * zoom / 100 (integer math) from both scaled coordinates. For zoom
     * 50 and scale 1, zoom 90.9 reads as 90, r = 460 and offset = 230, so x 300 becomes 70 plus
     * XOffset.
     */
    private void scaleXAndYShape(JSONObject object) throws JSONException {

        float newX = object.getInt("x");
        float newY = object.getInt("y");
        int size = object.getInt("zoom");
        int r = 512 * size / 100;
        float offset = r / 2;
        object.put("x", newX * scale - offset + XOffset);
        object.put("y", newY * scale - offset + YOffset);
    }
}
