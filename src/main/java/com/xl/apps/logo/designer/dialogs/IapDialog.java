package com.xl.apps.logo.designer.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xl.apps.logo.designer.AppBaseActivity;
import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.adapters.InappProductAdapter;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.libs.iap.IAPManager;
import com.xl.libs.iap.sku.IAPItem;

import java.util.ArrayList;

/**
 * Store dialog: lists the products of AppManager.availableIAPList, refreshed from the store through
 * AppBaseActivity.getIAPList. Tapping a product starts its purchase; Restore asks the store for
 * the products already bought. Purchases and restores are recorded by AppBaseActivity.
 */
public class IapDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener,
        AppBaseActivity.IAPListener {

    private Context mContext;
    private InappProductAdapter adapter;
    private ListView listView;

    public IapDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_iap);

        // A copy, because the adapter clears its list on refresh.
        ArrayList<IAPItem> items = new ArrayList<>();
        if (AppManager.availableIAPList != null) {
            items.addAll(AppManager.availableIAPList);
        }
        adapter = new InappProductAdapter(mContext, this, items);
        listView = (ListView) findViewById(R.id.iap_list);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.iap_empty));
        listView.setOnItemClickListener(this);
        findViewById(R.id.iap_restore).setOnClickListener(this);
        findViewById(R.id.iap_close).setOnClickListener(this);

        // The list comes back through onIAPRefreshed, at once when it was loaded before.
        if (mContext instanceof AppBaseActivity) {
            ((AppBaseActivity) mContext).getIAPList(this);
        }
    }

    @Override
    public void onIAPRefreshed() {
        // Store callbacks may come from another thread.
        listView.post(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                if (AppManager.availableIAPList != null) {
                    adapter.addAll(AppManager.availableIAPList);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogoUtils.btnClicked(mContext);
        IAPItem item = adapter.getItem(position);
        if (item != null && mContext instanceof AppBaseActivity) {
            ((AppBaseActivity) mContext).doPurchase(item);
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        LogoUtils.btnClicked(mContext);
        switch (v.getId()) {
            case R.id.iap_restore:
                IAPManager.getInstance().getPurchasedItems();
                dismiss();
                break;
            case R.id.iap_close:
                dismiss();
                break;
        }
    }
}
