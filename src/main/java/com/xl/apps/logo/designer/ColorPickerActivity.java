package com.xl.apps.logo.designer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.xl.apps.logo.designer.colorpicker.ColorPicker;
import com.xl.apps.logo.designer.colorpicker.ColorPickerView;
import com.xl.apps.logo.designer.dialogs.ColorPickerDialog;
import com.xl.apps.logo.designer.util.LogoUtils;

/**
 * Full colour picker opened by EditActivity with "type". The ring picks the hue, the diamond the
 * final colour, and the hex field can be typed. Apply answers RESULT_OK with "type", "color" and
 * "isTransperant", as EditActivity.onActivityResult reads them; Cancel answers nothing.
 */
public class ColorPickerActivity extends AppBaseActivity implements View.OnClickListener {

    private ColorPickerDialog.Type type;
    private int mColor;
    private ColorPickerView colorPickerDiamond;
    private View colorPreview;
    private EditText mHexText;
    /**
     * Set while the pickers fill the hex field, so the text watcher does not feed it back.
     */
    private boolean isSettingHex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_picker);

        type = ColorPickerDialog.Type.getFromString(getIntent().getStringExtra("type"));

        colorPreview = findViewById(R.id.color_preview);
        mHexText = (EditText) findViewById(R.id.color_hex_text);
        colorPickerDiamond = (ColorPickerView) findViewById(R.id.color_picker_diamond);
        ColorPicker colorPickerRing = (ColorPicker) findViewById(R.id.color_picker_ring);

        colorPickerDiamond.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                showColor(color);
            }
        });
        // Ring changes go to the diamond, whose listener then shows the colour.
        colorPickerRing.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                colorPickerDiamond.setColor(color, true);
            }
        });
        colorPickerDiamond.setColor(colorPickerRing.getColor());
        showColor(colorPickerRing.getColor());

        mHexText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isSettingHex) {
                    return;
                }
                // Six hex digits without alpha; the colour is made opaque. An unfinished value
                // keeps the last colour.
                try {
                    mColor = Integer.parseInt(editable.toString(), 16) | 0xFF000000;
                    colorPreview.setBackgroundColor(mColor);
                } catch (NumberFormatException e) {
                    // keep the previous colour
                }
            }
        });

        // Only the background may be transparent; a transparent text or shape would vanish.
        View transparentBtn = findViewById(R.id.color_btn_transparent);
        transparentBtn.setVisibility(type == ColorPickerDialog.Type.NORMAL ? View.GONE : View.VISIBLE);
        transparentBtn.setOnClickListener(this);
        findViewById(R.id.color_btn_apply).setOnClickListener(this);
        findViewById(R.id.color_btn_cancel).setOnClickListener(this);
    }

    private void showColor(int color) {
        mColor = color;
        colorPreview.setBackgroundColor(color);
        isSettingHex = true;
        mHexText.setText(String.format("%06X", (0xFFFFFF & color)));
        isSettingHex = false;
    }

    @Override
    public void onClick(View v) {
        LogoUtils.btnClicked(this);
        switch (v.getId()) {
            case R.id.color_btn_apply:
                answer(mColor, false);
                break;
            case R.id.color_btn_transparent:
                answer(Color.TRANSPARENT, true);
                break;
            case R.id.color_btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    private void answer(int color, boolean isTransparent) {
        Intent data = new Intent();
        data.putExtra("type", type.getName());
        data.putExtra("color", color);
        data.putExtra("isTransperant", isTransparent);
        setResult(RESULT_OK, data);
        finish();
    }
}
