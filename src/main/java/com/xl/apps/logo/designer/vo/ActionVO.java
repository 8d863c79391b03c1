/*
 * One undo/redo step: the action type, the tag of the view it targets, and its value after and
 * before. It round-trips through JSON with the short keys a, nv, ov and id; the JSONObject
 * constructor reads them and getJSONObject writes them.
 */
package com.xl.apps.logo.designer.vo;

import com.xl.apps.logo.designer.enums.Action;
import com.xl.libs.crosspromo.common.util.Logger;

import org.json.JSONObject;

public class ActionVO {
    public Action action;
    public String name;
    public Object newValue;
    public Object oldValue;

    public ActionVO() {
    }

    public ActionVO(String name, Action action) {
        this.name = name;
        this.action = action;
    }

    public ActionVO(Action action) {
        this.action = action;
    }


    /**
     * Missing keys leave the values null and the name empty rather than null.
     */
    public ActionVO(JSONObject object) {
        action = Action.fromString(object.optString("a"));
        newValue = object.opt("nv");
        oldValue = object.opt("ov");
        name = object.optString("id");
    }

    @Override
    public String toString() {
        try {
            return getJSONObject().toString();
        } catch (Exception ignored) {
        }
        return super.toString();
    }

    /**
     * A null action throws before any key is put, so the logged result is an empty object. A null
     * value leaves its key out.
     */
    public JSONObject getJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("a", action.getName());
            object.put("nv", newValue);
            object.put("ov", oldValue);
            object.put("id", name);
        } catch (Exception e) {
            Logger.print(e);
        }
        return object;
    }

    public String getName() {
        return name;
    }

    public Object getNewValue() {
        return newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewValue(Object newValue) {
        this.newValue = newValue;
    }

    public void setOldValue(Object oldValue) {
        this.oldValue = oldValue;
    }
}
