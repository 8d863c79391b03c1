/*
 * Drives the layer panel of the logo editor: a drag-sortable list of LayerVO rows kept in
 * layerList with the newest layer at index 0, which reports user actions to a NavigationListener.
 * The host counts positions from the bottom layer, so most callbacks convert with size - (position
 * + 1); with three layers, list row 0 becomes host position 2. Manage mode is entered from the
 * manage button and left through cancel or closeDrawer; it turns on dragging, row checkboxes and
 * the delete controls. Deletion goes through a confirmation dialog into deleteSelectedItem. The
 * static LayersAdapter.selectedIndex marks the highlighted row and is reset whenever layers are
 * added, moved or removed, and setNavigationListener must be called before user actions arrive,
 * since the listener is used without a null check.
 */
package com.xl.apps.logo.designer.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mobeta.android.dslv.DragSortListView;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.adapters.LayersAdapter;
import com.xl.apps.logo.designer.enums.LayerType;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.vo.LayerVO;
import com.xl.apps.logo.designer.vo.ShapeVO;
import com.xl.libs.crosspromo.common.util.Logger;

import java.util.ArrayList;

public class NavigationFragment extends Fragment implements View.OnClickListener, LayersAdapter.LayerListener, DragSortListView.DropListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Default name given to a new text layer by createTextLayer().
	 */
	private static final String LAYER_TEXT = "Tap to Edit";

    @BindView(R.id.layer_listview)
    public DragSortListView mLayerListView;
    @BindView(R.id.nav_manage_layer_btn)
    public Button mBtnManageLayer;
    @BindView(R.id.nav_manage_layer_delete_container)
    public View mDeleteContainer;
    @BindView(R.id.nav_manage_layer_delete_btn)
    public ImageButton mBtnDeleteLayer;
    @BindView(R.id.nav_manage_layer_cancel_btn)
    public ImageButton mBtnCancelDelete;
    @BindView(R.id.nav_manage_layer_check_all)
    public CheckBox mChkAll;

    public Unbinder unbinder;

	private NavigationListener listener;
    /**
     * Both footer views show the background swatch; the second is sized from the color picker
     * drawable in onCreateView.
     */
    private View footerBgColorView, footerBgColorView2;
    public LayersAdapter mLayerAdapter;
    /**
     * Backing list shared with mLayerAdapter, so adapter remove/insert calls and direct list edits
     * change the same data.
     */
    private final ArrayList<LayerVO> layerList = new ArrayList<>();

    /**
     * Current background color; 0 is treated as no color and shows the transparent drawable
     * instead.
     */
    private int swatchColor;

	/**
	 * Callbacks to the host. Most positions passed here are converted from list rows with size -
	 * (row + 1), so the host sees bottom-up order; onLayerPosition also receives the raw rows.
	 */
	public interface NavigationListener {
		void onDuplicateLayer(int position);

		void onLogoViewLocked(int position, boolean isSelected);

		void onLayerPosition(int from, int to, int fromZcoord, int toZcoord);

		void onRemoveLayer(int position, int layerCount);

		void onLogoViewSelected(int position);

		void onZOrderChanged(int fromPos, int toPos);

		void onChangeBackgroundColor();
	}

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.navigation_layout, container, false);
        // Binding has to come first, since ButterKnife assigns the @BindView fields that the setup
        // below uses.
        unbinder = ButterKnife.bind(this, view);

		mLayerListView.setDropListener(this);
        	
		// Inflated with a null parent so it can be attached as a list footer; passing false for
		// isSelectable keeps it from acting as a list item, while its container handles clicks
		// itself.
		View listViewFooter = inflater.inflate(R.layout.layerlist_footer, null, false);
		this.footerBgColorView = listViewFooter.findViewById(R.id.footer_bg_view);
		this.footerBgColorView.setBackgroundColor(Color.WHITE);
		listViewFooter.findViewById(R.id.footer_container).setOnClickListener(this);
		mLayerListView.addFooterView(listViewFooter, null, false);

		// The decoded bitmap is only used for its size: the inner swatch view is set to 80% of it,
		// so a 100x60 px image gives 80x48.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.layers_bg_color_picker);
		this.footerBgColorView2 = listViewFooter.findViewById(R.id.footer_bg_view2);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.footerBgColorView2.getLayoutParams();
		params.width = (int) (bitmap.getWidth() - 0.2 * bitmap.getWidth());
		params.height = (int) (bitmap.getHeight() - 0.2 * bitmap.getHeight());

        // The adapter wraps layerList directly, so later list edits appear after
        // notifyDataSetChanged.
        mLayerAdapter = new LayersAdapter(this.getActivity(), R.layout.layer_list_item, this.layerList);
        mLayerListView.setAdapter(mLayerAdapter);
        mLayerListView.setOnItemClickListener(this);
        mLayerAdapter.setListener(this);

        mBtnManageLayer.setOnClickListener(this);
        // The manage button starts hidden; checkDeleteContainer or the cancel paths make it
        // visible.
        mBtnManageLayer.setVisibility(View.GONE);
        mDeleteContainer.setVisibility(View.GONE);

        mBtnDeleteLayer.setOnClickListener(this);
        mBtnDeleteLayer.setVisibility(View.GONE);

        mBtnCancelDelete.setOnClickListener(this);

        mChkAll.setOnCheckedChangeListener(this);

        return view;
    }

    /**
     * unbind throws IllegalStateException if the bindings were already cleared; the catch keeps
     * that from breaking teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlocked, black swatch and no tinting, so the color argument has no effect here.
     */
    public LayerVO createShapeLayer(ShapeVO shape) {
        return createShapeLayer(shape, false, Color.BLACK, false);
    }

    /**
     * Builds a shape layer, puts it at the top of the list and makes it the selected row. The id
     * is the size before insertion, so the fourth layer added gets id 3. When isColorFiltered is
     * set, the thumbnail is redrawn into a new ARGB bitmap with SRC_ATOP, which paints the swatch
     * color only where the thumbnail has coverage and keeps its alpha.
     */
    public LayerVO createShapeLayer(ShapeVO shape, boolean locked, int swatchColor, boolean isColorFiltered) {
        LayerVO newLayer = new LayerVO();
        newLayer.id = this.layerList.size();
        newLayer.setName(shape.getReadableName());
        newLayer.layerType = LayerType.SHAPES;
        newLayer.isLocked = locked;
        if (isColorFiltered) {
            Bitmap bitmap = shape.getThumbnail(getActivity());
            Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(dest);

            //Paint to add effects on canvas
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            ColorFilter filter = new PorterDuffColorFilter(swatchColor,
                    PorterDuff.Mode.SRC_ATOP);
            paint.setColorFilter(filter);
            //draw bitmap on canvas with new color
            canvas.drawBitmap(bitmap, 0, 0, paint);
            paint.setColorFilter(null);

            newLayer.shapeBitmap = dest;
        } else {
            newLayer.shapeBitmap = shape.getThumbnail(getActivity());
        }

        this.layerList.add(0, newLayer);
        LayersAdapter.selectedIndex = 0;
        return newLayer;
    }

    public LayerVO createTextLayer() {
        return createTextLayer(false, LAYER_TEXT, false);
    }

    /**
     * Same insertion rules as createShapeLayer: the id is the list size before adding, and the
     * layer goes to index 0 and becomes selected. No bitmap is set; the text becomes the layer
     * name.
     */
    public LayerVO createTextLayer(boolean locked, String text, boolean textPump) {
        LayerVO newLayer = new LayerVO();
        newLayer.id = this.layerList.size();
        newLayer.setName(text);
        newLayer.isLocked = locked;
        newLayer.layerType = LayerType.TEXT;
        this.layerList.add(0, newLayer);

        LayersAdapter.selectedIndex = 0;
        return newLayer;
    }

    @Override
    public void onClick(View view) {
        LogoUtils.btnClicked( this.getActivity() );

        switch (view.getId()) {
            // Enters manage mode: the footer shows the locked background, rows become draggable
            // and show checkboxes, and the delete controls replace the manage button.
            case R.id.nav_manage_layer_btn:
                footerBgColorView.setBackgroundResource(R.drawable.layers_bg_locked);
                mLayerListView.setDragEnabled(true);
                mBtnManageLayer.setVisibility(View.GONE);
                mDeleteContainer.setVisibility(View.VISIBLE);
                mLayerAdapter.isShowCheckBox = true;
                mLayerAdapter.notifyDataSetChanged();
                LogoUtils.trackEvent("Manage Layers");
                break;

            case R.id.nav_manage_layer_delete_btn:
                showConfirmDeleteLayerDialog();
                break;

            // Leaves manage mode by the same steps as closeDrawer: restores the footer color,
            // turns off dragging, and clears every selection both in the data and in the list's
            // checked state.
            case R.id.nav_manage_layer_cancel_btn:
                if (this.swatchColor != 0) {
                    footerBgColorView.setBackgroundColor(swatchColor);
                } else {
                    footerBgColorView.setBackgroundResource(R.drawable.transparent_bg);
                }
                mLayerListView.setDragEnabled(false);
                mBtnManageLayer.setVisibility(View.VISIBLE);
                mDeleteContainer.setVisibility(View.GONE);
                mLayerAdapter.isShowCheckBox = false;

                for (int i = 0; i < this.layerList.size(); i++) {

                    this.layerList.get(i).isSelected = false;
                    mLayerListView.setItemChecked(i, false);
                }
                // If the box was checked, unchecking it runs onCheckedChanged, which marks each
                // layer unselected again and hides the delete button.
                mChkAll.setChecked(false);
                mLayerAdapter.notifyDataSetChanged();
                break;

            case R.id.footer_container:
                this.listener.onChangeBackgroundColor();
                break;

            default:
                break;
        }
    }

    /**
     * Resets manage mode when the panel closes, repeating the cancel-button steps.
     */
    public void closeDrawer() {
        if (swatchColor != 0) {
            footerBgColorView.setBackgroundColor(swatchColor);
        } else {
            footerBgColorView.setBackgroundResource(R.drawable.transparent_bg);
        }
        mLayerListView.setDragEnabled(false);
        mBtnManageLayer.setVisibility(View.VISIBLE);
        mDeleteContainer.setVisibility(View.GONE);
        mLayerAdapter.isShowCheckBox = false;

        for (int i = 0; i < this.layerList.size(); i++) {

            this.layerList.get(i).isSelected = false;
            mLayerListView.setItemChecked(i, false);
        }
        mChkAll.setChecked(false);
        mLayerAdapter.notifyDataSetChanged();
    }

    @Override
    public void drop(int from, int to) {
        LayerVO item = mLayerAdapter.getItem(from);
        mLayerAdapter.remove(item);
        mLayerAdapter.insert(item, to);
        LayersAdapter.selectedIndex = to;
        mLayerAdapter.notifyDataSetChanged();
        this.listener.onLayerPosition(from, to, mLayerAdapter.getCount() - (from + 1), mLayerAdapter.getCount() - (to + 1));

        this.listener.onZOrderChanged(mLayerAdapter.getCount() - (from + 1), mLayerAdapter.getCount() - (to + 1));
    }

    public void setNavigationListener(NavigationListener listener) {
        this.listener = listener;
    }

    public ArrayList<LayerVO> getLayerList() {
        return layerList;
    }

    /**
     * position is bottom-up: with five layers, position 0 updates row 4.
     */
    public void changeLayerBitmap(Bitmap bitmap, int position) {
        this.layerList.get(this.layerList.size() - (position + 1)).shapeBitmap = bitmap;
        mLayerAdapter.notifyDataSetChanged();
    }

    public void changeLayerName(String layerName, int position) {
        this.layerList.get(this.layerList.size() - (position + 1)).setName(layerName);
        mLayerAdapter.notifyDataSetChanged();
    }

    /**
     * Tints the current layer bitmap with SRC_ATOP into a new bitmap, keeping its alpha. Because
     * the assignment comes last, any exception, such as a text layer with no bitmap or an
     * out-of-range position, leaves the layer unchanged.
     */
    public void changeLayerBitmap(int swatchColor, int position) {
        try {
            LayerVO layer = this.layerList.get(this.layerList.size() - (position + 1));
            Bitmap bitmap = layer.shapeBitmap;
            Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(dest);

            //Paint to add effects on canvas
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            ColorFilter filter = new PorterDuffColorFilter(swatchColor,
                    PorterDuff.Mode.SRC_ATOP);
            paint.setColorFilter(filter);
            //draw bitmap on canvas with new color
            canvas.drawBitmap(bitmap, 0, 0, paint);
            paint.setColorFilter(null);

            layer.shapeBitmap = dest;
            mLayerAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCheckStatus(int position) {
        this.layerList.get(position).isSelected = !this.layerList.get(position).isSelected;
        int selectedCount = 0;

        for (LayerVO layerData : layerList) {
            if (layerData.isSelected) {
                selectedCount++;
            }
        }

        mLayerAdapter.notifyDataSetChanged();
        mBtnDeleteLayer.setVisibility((selectedCount == 0) ? View.GONE : View.VISIBLE);

        // The listener is detached around setChecked so that syncing the box does not run
        // onCheckedChanged, which would select or clear every layer.
        mChkAll.setOnCheckedChangeListener(null);
        mChkAll.setChecked(this.layerList.size() == selectedCount);
        mChkAll.setOnCheckedChangeListener(this);
    }

    @Override
    public void onDuplicateLayer(int position) {
        // Adapter rows are converted to bottom-up order before reaching the host.
        this.listener.onDuplicateLayer(this.layerList.size() - (position + 1));
    }

    @Override
    public void onLockStatus(int position, boolean isSelected) {
        this.listener.onLogoViewLocked(this.layerList.size() - (position + 1), isSelected);
    }

    @Override
    public void onEditLayer(int position) {
        this.listener.onLogoViewSelected(mLayerAdapter.getCount() - (position + 1));
    }

    /**
     * The selected count is taken before any removal and passed unchanged to every onRemoveLayer
     * call. Each host position is computed from the current size just before that removal, so with
     * 4 layers and rows 0 and 1 selected, the calls receive 3 and then 2.
     */
    public void deleteSelectedItem() {
        int selectedCount = 0;

        for (LayerVO layerData : layerList) {
            if (layerData.isSelected) {
                selectedCount++;
            }
        }

        for (int i = 0; i < this.layerList.size(); i++) {
            if (this.layerList.get(i).isSelected) {
                mLayerListView.setItemChecked(i, false);
                this.listener.onRemoveLayer(this.layerList.size() - (i + 1), selectedCount);
                this.layerList.remove(i);
                // Steps back because remove shifts the next item into index i.
                i--;
            }
        }

        // With no layers left, select-all is disabled and the delete controls and checkboxes
        // hidden; otherwise manage mode stays on.
        mChkAll.setEnabled(this.layerList.size() != 0);
        mDeleteContainer.setVisibility(this.layerList.size() == 0 ? View.GONE : View.VISIBLE);
        mLayerAdapter.isShowCheckBox = this.layerList.size() != 0;

        LayersAdapter.selectedIndex = -1;
        mLayerAdapter.notifyDataSetChanged();
    }

    @Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.layerList.get(position).isLocked) {
            Toast.makeText(this.getActivity(), this.getResources().getString(R.string.layer_locked), Toast.LENGTH_SHORT).show();
        } else {
            LayersAdapter.selectedIndex = position;
            mLayerAdapter.notifyDataSetChanged();
        }
        onEditLayer(position);
	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Select-all sets every layer and list row to the box state; the delete button follows it.
        switch (buttonView.getId()) {
            case R.id.nav_manage_layer_check_all:
                for (int i = 0; i < this.layerList.size(); i++) {
                    this.layerList.get(i).isSelected = isChecked;
                    mLayerListView.setItemChecked(i, isChecked);
                }

                mBtnDeleteLayer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mLayerAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

	public void refreshList() {
		this.mLayerAdapter.notifyDataSetChanged();
	}

	/**
	 * Moves a row like drop but without telling the host, using list rows; exceptions are logged
	 * and not rethrown.
	 */
	public void onLayerPositionChanged(int from, int to) {
		try {
			LayerVO shapeData = mLayerAdapter.getItem(from);
			mLayerAdapter.remove(shapeData);
			mLayerAdapter.insert(shapeData, to);
			LayersAdapter.selectedIndex = to;
			mLayerAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
			Logger.print(ex);			
		}
	}

	/**
	 * index is bottom-up and converted to a list row; the host is not notified and the highlight
	 * is cleared.
	 */
	public void removeLayerList(int index) {
		try {
            this.layerList.remove(mLayerAdapter.getCount() - (index + 1));

            LayersAdapter.selectedIndex = -1;

            mLayerAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
			Logger.print(ex);
		}
	}

    /**
     * The manage button returns only when manage mode is not showing.
     */
    public void checkDeleteContainer() {
        mLayerAdapter.notifyDataSetChanged();
        mLayerListView.setDragEnabled(false);
        if (mDeleteContainer.getVisibility() == View.GONE) {
            mBtnManageLayer.setVisibility(View.VISIBLE);
        }
        mChkAll.setEnabled(true);
    }

    /**
     * The message is a plural string built from the count of selected layers; OK runs
     * deleteSelectedItem and then clears select-all.
     */
    private void showConfirmDeleteLayerDialog() {
        final Dialog dialog = new Dialog(this.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the custom layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.custom_alert_dialog);

        //title
        TextView title = (TextView) dialog.findViewById(R.id.alert_title);

        int selectedCount = 0;

        for (LayerVO layerData : layerList) {
            if (layerData.isSelected) {
                selectedCount++;
            }
        }

        title.setText(getResources().getQuantityString(R.plurals.delete_layers_message, selectedCount, selectedCount));

        //Button cancel
        View cancel = dialog.findViewById(R.id.alert_btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogoUtils.btnClicked( getActivity() );
                dialog.dismiss();
            }
        });

        //Button ok
        View ok = dialog.findViewById(R.id.alert_btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogoUtils.btnClicked( getActivity() );
                deleteSelectedItem();
                mChkAll.setChecked(false);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

	/**
	 * Stores the color even before onCreateView; the views are only updated once the footer
	 * exists, and 0 shows the transparent drawable.
	 */
	public void setSwatchColor(int swatchColor) {
        this.swatchColor = swatchColor;
		if (this.footerBgColorView != null) {
            if (swatchColor != 0) {
                this.footerBgColorView.setBackgroundColor(swatchColor);
                this.footerBgColorView2.setBackgroundColor(swatchColor);
            } else {
                this.footerBgColorView.setBackgroundResource(R.drawable.transparent_bg);
                this.footerBgColorView2.setBackgroundResource(R.drawable.transparent_bg);
            }
		}
	}

    /**
     * position is a list row, not bottom-up. The row is marked and the full selected deletion
     * runs, so layers already selected are removed in the same pass.
     */
    public void removeLayer(int position) {
        this.layerList.get(position).isSelected = true;
        deleteSelectedItem();
    }
}
