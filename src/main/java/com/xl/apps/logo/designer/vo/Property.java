/*
 * Key names shared by the logo JSON, action payloads and Firebase records, plus the platform value
 * Android. Each string must stay exactly as written to keep matching data already saved.
 */
package com.xl.apps.logo.designer.vo;

public class Property {

    /**
     * NAME is id, the same key ActionVO uses for the target view's tag.
     */
    public static final String NAME = "id";
    public static final String HUE = "hue";
    public static final String COLOR = "color";
    public static final String IS_WAVE = "isWave";
    public static final String WAVE = "wave";
    public static final String OPACITY = "opacity";
    public static final String MIRROR = "mirror";
    public static final String ARC_ANGLE = "arcAngle";
    public static final String ROTATION_ANGLE = "rotationAngle";
    public static final String FLIP_VERTICAL = "flipVertical";
    public static final String FLIP_HORIZONTAL = "flipHorizontal";
    public static final String ZOOM = "zoom";
    public static final String X = "x";
    public static final String Y = "y";
    public static final String TEXT = "text";
    public static final String DATA = "data";
    public static final String TYPE = "type";
    public static final String SHAPE = "shape";
    public static final String FONT = "font";
    public static final String LAYERS = "layers";
    /**
     * IMAGE_TYPE and TYPE share the key type, and TYPE_SHAPE and TYPE_TEXT equal SHAPE and TEXT,
     * so either constant reads the same entry.
     */
    public static final String IMAGE_TYPE = "type";
    public static final String BG_COLOR = "bgColor";
    public static final String TEXT_COLOR = "textColor";
    public static final String TYPE_SHAPE = "shape";
    public static final String TYPE_TEXT = "text";
    /**
     * The spelling isTransperant is the key in stored data; changing it stops saved data from
     * matching.
     */
    public static final String IS_TRANSPARENT = "isTransperant";
    public static final String BG_IMAGE = "bgImage";
    public static final String IS_BG_IMAGE_SET = "isBgImageSet";
    public static final String BG_IMAGE_BLUR = "bgBlur";
    public static final String BG_IMAGE_BRIGHTNESS = "bgBrightness";
    public static final String BG_IMAGE_FILE_NAME = "bgFileName";
    public static final String BG_IMAGE_URL = "bgImageUrl";
    public static final String H_SPACING = "hSpacing";
    public static final String Z_ORDER = "zOrder";
    public static final String TITLE = "title";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String LOCKED = "locked";
    /**
     * Its key is lo_id, not the viewCount key that LogoShare.toMap writes.
     */
    public static final String VIEW_COUNT = "lo_id";
    /**
     * PLATFORM, VERSION and STORE equal LogoShare's field names, so the map toMap writes reads
     * back into those fields.
     */
    public static final String PLATFORM = "platform";
    public static final String ANDROID = "Android";
    public static final String VERSION = "version";
    public static final String STORE = "store";
}
