package com.xl.apps.logo.designer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.xl.apps.logo.designer.dialogs.ColorPickerDialog;
import com.xl.apps.logo.designer.dialogs.CropImageDialog;
import com.xl.apps.logo.designer.fragments.ColorPaletteFragment;
import com.xl.apps.logo.designer.fragments.ImageSearchFragment;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.vo.BgImageVO;

/**
 * Background of the board, opened by EditActivity with "type" = "background". The Color tab
 * answers a colour (or transparent); the Image tab searches a picture, edits it
 * (ImageSearchFragment / ImageEditFragment), crops it (CropImageDialog), saves it into the
 * background folder and answers it as a BgImageVO.
 */
public class BackgroundActivity extends AppBaseActivity implements View.OnClickListener,
        ColorPaletteFragment.OnColorChangeListener, TabLayout.OnTabSelectedListener,
        CropImageDialog.CropImageListener {

    private ColorPaletteFragment colorFragment;
    private ImageSearchFragment imageFragment;
    private View doneBtn;
    private View transparentBtn;
    /**
     * The edited picture waiting for its crop; its file name is the one saved and answered.
     */
    private BgImageVO imageData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);

        doneBtn = findViewById(R.id.bg_btn_done);
        transparentBtn = findViewById(R.id.bg_btn_transparent);
        doneBtn.setOnClickListener(this);
        transparentBtn.setOnClickListener(this);
        findViewById(R.id.bg_btn_cancel).setOnClickListener(this);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.bg_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.bg_tab_color));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.bg_tab_image));
        tabLayout.addOnTabSelectedListener(this);

        // Both pages stay added and are only shown or hidden, so a search survives a tab switch.
        colorFragment = new ColorPaletteFragment();
        colorFragment.setOnColorChangeListener(this);
        imageFragment = new ImageSearchFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.bg_fragment_container, colorFragment)
                .add(R.id.bg_fragment_container, imageFragment)
                .commit();
        showPage(0);
    }

    private void showPage(int position) {
        boolean isImage = position == 1;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isImage) {
            transaction.hide(colorFragment).show(imageFragment);
        } else {
            transaction.hide(imageFragment).show(colorFragment);
        }
        transaction.commit();
        doneBtn.setVisibility(isImage ? View.VISIBLE : View.GONE);
        transparentBtn.setVisibility(isImage ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showPage(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onClick(View v) {
        LogoUtils.btnClicked(this);
        switch (v.getId()) {
            case R.id.bg_btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.bg_btn_transparent:
                answerColor(Color.TRANSPARENT, true);
                break;
            case R.id.bg_btn_done:
                // The picture must have been picked and edited first.
                if (!imageFragment.isImageEditActive()) {
                    Toast.makeText(this, R.string.bg_select_image, Toast.LENGTH_SHORT).show();
                    return;
                }
                imageData = imageFragment.getImageData();
                CropImageDialog dialog = CropImageDialog.newInstance();
                dialog.setData(imageData.getBitmap());
                dialog.setListener(this);
                dialog.show(getFragmentManager(), "CropImage");
                break;
        }
    }

    /**
     * Strip colours arrive at once, the custom colour on Apply; either one is the answer.
     */
    @Override
    public void onColorChanged(int color, boolean applyForAll) {
        answerColor(color, false);
    }

    /**
     * The palette's cancel button.
     */
    @Override
    public void onDropMenuClicked() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCropSuccess(Bitmap bitmap) {
        LogoUtils.saveBackgroundImage(this, bitmap, imageData.getFileName(), LogoUtils.JPG);
        Intent data = new Intent();
        data.putExtra("type", ColorPickerDialog.Type.BACKGROUND_IMAGE.getName());
        // EditActivity reads it under the class name; the bitmap itself is not parcelled.
        data.putExtra(BgImageVO.class.getName(), imageData);
        setResult(RESULT_OK, data);
        finish();
    }

    private void answerColor(int color, boolean isTransparent) {
        Intent data = new Intent();
        data.putExtra("type", ColorPickerDialog.Type.BACKGROUND.getName());
        data.putExtra("color", color);
        data.putExtra("isTransperant", isTransparent);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Back first closes an open picture editor, then leaves without an answer.
     */
    @Override
    public void onBackPressed() {
        if (!imageFragment.isHidden() && imageFragment.isImageEditActive()) {
            imageFragment.onChangeImageClick();
            return;
        }
        super.onBackPressed();
    }
}
