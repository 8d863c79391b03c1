/*
 * Shows a color picker dialog that reports each color change to an OnColorChangeListener as it
 * happens, instead of waiting for apply. Control runs from the ring picker to the diamond picker.
 * The diamond's callback then updates mCustomColor, the tester swatch, the hex text and the
 * indexer button. Writing the hex text fires the TextWatcher, which parses the text back into
 * mCustomColor and reports it again. The Type passed to the constructor picks the layout in
 * onCreate and is sent back with every report. Each report checks the listener for null, so
 * setOnColorChangeListener may be called before or after the dialog is shown.
 */
package com.xl.apps.logo.designer.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.ColorInt;

import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.colorpicker.ColorPicker;
import com.xl.apps.logo.designer.colorpicker.ColorPickerView;
import com.xl.apps.logo.designer.util.LogoUtils;

/**
 * Dialog that lets the user pick a color and reports every change to a listener.
 */
public class ColorPickerDialog extends Dialog implements View.OnClickListener {

    private ColorPicker colorPickerRing;
    private ColorPickerView colorPickerDiamond;
    private EditText mHexText;
    /**
     * Background of the tester radio button; it is recolored on every change, and a 5px white
     * stroke on it marks the tester as the selected choice.
     */
    private GradientDrawable gradientBackground;
    /**
     * Last opaque color set by the diamond picker or the hex text; tapping the tester reports this
     * value again.
     */
    public int mCustomColor;
    public Context mContext;
    private Type type;
    /**
     * May stay null, in which case every change only updates the views.
     */
    private OnColorChangeListener colorChangeListener;
    private RadioButton tester;
    private ImageView transparent;

    /**
     * Public constructor.
     */
    public ColorPickerDialog(Context context, Type type) {
        super(context, R.style.dialog_theme);
        this.type = type;
        this.mContext = context;
    }


    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.colorChangeListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Both the cancel and apply ids only play the click feedback and dismiss, because every
        // color was already reported to the listener when it changed.
        switch (view.getId()) {
            case R.id.btn_cancel_color:
            case R.id.cancel_color: {
                LogoUtils.btnClicked(mContext);
                dismiss();
                break;
            }
            case R.id.btn_apply_color:
            case R.id.apply_color:
                LogoUtils.btnClicked(mContext);
                dismiss();
                break;
            case R.id.test_color: {
                // Selecting the tester restores the white border, drops the checkerboard from the
                // transparent button and reports the current custom color with transparent set to
                // false.
                gradientBackground.setStroke(5, Color.WHITE);
                transparent.setBackground(null);
                tester.setChecked(true);
                if (colorChangeListener != null) {
                    colorChangeListener.onColorChanged(type, mCustomColor, false);
                }
            }
            break;
            case R.id.transparent_color: {
                // Choosing transparent removes the tester's border and shows the checkerboard,
                // then reports Color.TRANSPARENT with transparent set to true.
                gradientBackground.setStroke(0, mCustomColor);
                transparent.setBackgroundResource(R.drawable.tranparent_rounded_bg);
                tester.setChecked(false);
                if (colorChangeListener != null) {
                    colorChangeListener.onColorChanged(type, Color.TRANSPARENT, true);
                }
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_palette_layout);
        final View baseView = findViewById(R.id.parent_view);
        mHexText = (EditText) findViewById(R.id.hex_text);
        ImageButton colorIndexer = (ImageButton) findViewById(R.id.change_color);
        // BACKGROUND shows a centered, rounded dialog with the selected-color row and action bar;
        // the other types show the linear strip and indexer button instead.
        if (type == Type.BACKGROUND) {
            baseView.setBackgroundResource(R.drawable.rounded_bg);
            getWindow().getAttributes().gravity = Gravity.CENTER;
            findViewById(R.id.selected_color_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.action_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_color_layout).setVisibility(View.GONE);
            colorIndexer.setVisibility(View.GONE);
        } else {
            colorIndexer.setVisibility(View.VISIBLE);
            findViewById(R.id.linear_color_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.selected_color_layout).setVisibility(View.GONE);
            findViewById(R.id.action_bar).setVisibility(View.GONE);
            // Non-background pickers are anchored at the top left and stretched to the full screen
            // width, in pixels from the display metrics.
            getWindow().getAttributes().gravity = Gravity.START | Gravity.TOP;
            baseView.setBackgroundColor(0xFF303030);
            getWindow().getAttributes().width = getContext().getResources().getDisplayMetrics().widthPixels;
        }
        findViewById(R.id.btn_cancel_color).setOnClickListener(this);
        findViewById(R.id.cancel_color).setOnClickListener(this);
        findViewById(R.id.apply_color).setOnClickListener(this);
        tester = (RadioButton) findViewById(R.id.test_color);
        tester.setOnClickListener(this);
        transparent = (ImageView) findViewById(R.id.transparent_color);
        transparent.setOnClickListener(this);
        // The cast requires the test_color background in the layout to be a GradientDrawable.
        gradientBackground = (GradientDrawable) tester.getBackground();

        colorPickerDiamond = (ColorPickerView) findViewById(R.id.color_picker_diamond);
        colorPickerDiamond.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                mCustomColor = color;
                gradientBackground.setColor(color);
                // Masking with 0xFFFFFF drops the alpha byte, so 0xFF00FF00 formats as "#00FF00"
                // and the text field shows "00FF00".
                String hexColor = String.format("#%06X", (0xFFFFFF & color));
                // Setting the text fires the TextWatcher below, which parses it and notifies the
                // listener a second time with the same opaque color.
                mHexText.setText(hexColor.substring(1));
                colorIndexer.setBackgroundColor(color);
                // setColor does not clear the stroke, and the stroke is re-applied here only while
                // the tester is the selected choice.
                if (tester.isChecked()) {
                    gradientBackground.setStroke(5, Color.WHITE);
                }
                if (colorChangeListener != null) {
                    colorChangeListener.onColorChanged(type, color, false);
                }
            }
        });

        colorPickerRing = (ColorPicker) findViewById(R.id.color_picker_ring);
        colorPickerRing.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // The ring never reports to the listener directly; its color reaches the listener
                // only through the diamond's callback.
                colorPickerDiamond.setColor(color, true);
            }
        });


        // Initial sync from the ring's color; the hex text is written before the TextWatcher is
        // added, so it triggers no report.
        colorPickerDiamond.setColor(colorPickerRing.getColor());
        gradientBackground.setColor(colorPickerRing.getColor());
        String hexColor = String.format("#%06X", (0xFFFFFF & colorPickerRing.getColor()));
        mHexText.setText(hexColor.substring(1));
        colorIndexer.setBackgroundColor(colorPickerRing.getColor());
        mHexText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String hexString = mHexText.getText().toString();
                    if (TextUtils.isEmpty(hexString)) {
                        hexString = "0";
                    }
                    // Subtracting 0x1000000 from a 6-digit value sets the alpha byte to FF:
                    // "FF0000" gives 0xFFFF0000 (opaque red), "FFFFFF" gives -1 (opaque white),
                    // and empty text becomes "0", giving 0xFF000000 (opaque black).
                    mCustomColor = Integer.parseInt(hexString, 16) - 0x1000000;
                } catch (Exception e) {
                    // Fall back to white with a value that parses, so the reset does not fail again
                    mHexText.setText("FFFFFF");
                }
                // If parsing threw, mCustomColor still holds the previous color, which is applied
                // and reported here.
                gradientBackground.setColor(mCustomColor);
                colorIndexer.setBackgroundColor(mCustomColor);
                if (colorChangeListener != null) {
                    colorChangeListener.onColorChanged(type, mCustomColor, false);
                }
            }
        });
        findViewById(R.id.btn_apply_color).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }


    public enum Type {
        BACKGROUND("background"), NORMAL("normal"), BACKGROUND_IMAGE("background_image");

        public String name;

        Type(String name) {
            this.name = name;
        }

        public static Type getFromString(String mName) {
            // Null, empty or "normal" map to NORMAL, "background_image" maps to BACKGROUND_IMAGE,
            // and any other string falls through to BACKGROUND.
            if (TextUtils.isEmpty(mName) || mName.equals(NORMAL.name)) {
                return NORMAL;
            }
            if (mName.equals(BACKGROUND_IMAGE.name)) {
                return BACKGROUND_IMAGE;
            }
            return BACKGROUND;
        }

        public String getName() {
            return name;
        }

    }

    public interface OnColorChangeListener {
        /**
         * The transparent flag is true only from the transparent button, which also passes
         * Color.TRANSPARENT as the color.
         */
        void onColorChanged(Type type, @ColorInt int color, boolean transparent);
    }
}
