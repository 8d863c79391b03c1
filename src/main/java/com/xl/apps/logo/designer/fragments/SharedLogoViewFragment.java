/*
 * Shows one shared logo with its author, view, like and download counts, and a horizontal strip of
 * the same author's other logos. onCreateView binds the views, takes the logo from AppManager,
 * fills the screen through setData and requests the author's list; onComplete then fills the
 * strip, and picking an item in it runs setData again. Likes are toggled locally, sent through
 * FirebaseUtil and shown with a short ring animation driven by two chained runnables on one
 * handler. Downloading a logo fetches its archive, then opens EditActivity.
 */
package com.xl.apps.logo.designer.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.android.volley.toolbox.ImageLoader;
import com.xl.apps.common.util.CommonUtils;
import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.EditActivity;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.adapters.UserLogoAdapter;
import com.xl.apps.logo.designer.dialogs.PremiumDialog;
import com.xl.apps.logo.designer.images.ImageCacheManager;
import com.xl.apps.logo.designer.util.FirebaseActionListener;
import com.xl.apps.logo.designer.util.FirebaseUtil;
import com.xl.apps.logo.designer.util.LogoShare;
import com.xl.apps.logo.designer.widget.DonutProgress;
import com.xl.libs.crosspromo.CrossPromoLib;

import java.util.ArrayList;

public class SharedLogoViewFragment extends Fragment implements View.OnClickListener, FirebaseListener<LogoShare>, UserLogoAdapter.OnItemSelectionListener {


    /**
     * Static, so every instance shares it for the life of the process; it maps a logo key to the
     * like state last seen or set here, so a logo liked in this session stays liked when shown
     * again.
     */
    private final static LogoHashMap<String, Boolean> likedByKey= new LogoHashMap<>(100);
    @BindView(R.id.donut_progress)
    public DonutProgress downloadProgress;
    @BindView(R.id.like_progress)
    public DonutProgress likeProgress;
    @BindView(R.id.shared_like_btn)
    public ImageButton likeBtn;
    @BindView(R.id.view_count)
    public TextView viewText;
    @BindView(R.id.text_likes)
    public TextView likeText;
    @BindView(R.id.text_downloads)
    public TextView downloadText;
    @BindView(R.id.shared_imageview)
    public ImageView logoImageView;
    @BindView(R.id.loading_container)
    public View mLoadingContainer;

    public Unbinder unbinder;

    private LogoShare data;
    private UserLogoAdapter adapter;
    /**
     * Carries the like ring's runnables; onDestroy clears it, so it must be the handler they are
     * posted to.
     */
    public  Handler handler = new Handler();
    /**
     * Host dialog set through setDialog; when it is null, the close button and the post-download
     * step dismiss nothing.
     */
    public DialogFragment  dialog;

    /**
     * Last step of the like animation: empties the ring, then shows the button state and like
     * count that onClick already changed in data.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                likeProgress.setProgress(0);
                likeBtn.setSelected(data.isLiked);
                likeText.setText(
                        getResources().getQuantityString(R.plurals.likes_count,
                                (int)data.likes, data.likes));
            }catch (Resources.NotFoundException e){
                e.printStackTrace();
            }
        }
    };



    /**
     * Adds 10 to the ring every 100 ms; from 0 it reaches 100 on the tenth step, the next run sees
     * 100 and posts hideRunnable 300 ms later, so a click settles after about 1.4 s.
     */
    public Runnable updateRunnable =new Runnable() {
        @Override
        public void run() {
            if (likeProgress.getProgress() == 100) {
                handler.postDelayed(hideRunnable, 300);
            } else {
                likeProgress.setProgress(likeProgress.getProgress() + 10);
                handler.postDelayed(updateRunnable, 100);
            }
        }
    };

    /**
     * Shows item as the current logo and counts one view for it, both locally and remotely, each
     * time it is called.
     */
    private void setData(LogoShare data) {
        this.data = data;
        Glide.with(getContext())
                .load(data.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.place_holder)
                .crossFade()
                .into(logoImageView);

        // The view is counted here before the text is drawn, so the screen shows the count
        // including this view.
        ++data.viewCount;
        FirebaseUtil.updateViewCount(data.key);

        // The count is cast to int only to pick the plural form; the full value fills the
        // placeholder.
        viewText.setText(
                getResources().getQuantityString(R.plurals.view_counts,
                        (int)data.viewCount, data.viewCount));


        downloadText.setText(
                getResources().getQuantityString(R.plurals.download_counts,
                        (int)data.downloadCount, data.downloadCount));

        likeText.setText(
                getResources().getQuantityString(R.plurals.likes_count,
                        (int)data.likes, data.likes));


        likeProgress.setProgress(0);
        downloadProgress.setProgress(0);

        // The remote like check runs once per key per process; later calls use the cached value,
        // which onClick keeps current.
        boolean isLiked = false;
        if(likedByKey.containsKey(data.key)){ // if yes then keep old
            isLiked = likedByKey.get(data.key).booleanValue();
        }else {
            isLiked =  FirebaseUtil.isLiked(getActivity(), data.key);
            likedByKey.put(data.key,  isLiked);
        }

        data.isLiked = isLiked;
        likeBtn.setSelected(isLiked);
    }

    /**
     * Opens the editor with IS_FIREBASE set; on phones the host activity is closed, otherwise only
     * the host dialog is dismissed. Any exception, such as from a fragment that is no longer
     * attached, ends the method with nothing done.
     */
    private void startEditActivity() {
        try {
            Intent intent = new Intent(getActivity(), EditActivity.class);
            intent.putExtra("IS_FIREBASE", true);
            getActivity().startActivity(intent);

            if(CrossPromoLib.IS_SMART_PHONE){
                getActivity().finish();
            }else{
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Binding must come before any use of the annotated fields; the unbinder is released in
        // onDestroy.
        View view = inflater.inflate(R.layout.shared_view_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // If this is null, setData throws inside the try below; the user logos are then never
        // requested, so the loading container is hidden.
        data = AppManager.getSharedData();

        ImageView imageView = (ImageView)view.findViewById(R.id.shared_profile_image);
        if(data != null && data.user != null){
            ((TextView)view.findViewById(R.id.author_name)).setText(data.user.username);
            try {
                // The default avatar is given as both the loading image and the error image; an
                // exception from the cache setup falls back to it directly.
                ImageCacheManager.getInstance().getImageLoader().get(data.user.avatarUrl, ImageLoader.getImageListener(imageView,
                        R.drawable.color_avatar_default, R.drawable.color_avatar_default));
            }catch (Exception e){
                imageView.setImageResource(R.drawable.color_avatar_default);
            }
        }else{
            imageView.setImageResource(R.drawable.color_avatar_default);
        }

        view.findViewById(R.id.shared_like_btn_cnt).setOnClickListener(this);
        view.findViewById(R.id.shared_download_btn).setOnClickListener(this);
        View closeBtn = view.findViewById(R.id.logo_btn_close);
        // The close button is shown and wired only when the device is not a phone, where the
        // fragment runs inside a dialog.
        if(!CrossPromoLib.IS_SMART_PHONE) {
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(this);
        }

        // The adapter starts empty and is filled by onComplete once the author's logos arrive.
        adapter = new UserLogoAdapter(getActivity(),new ArrayList<LogoShare>());
        adapter.setOnItemClickListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));

        // The loading overlay stays until onComplete hides it or the catch below does.
        mLoadingContainer.setVisibility(View.VISIBLE);
        try {
            setData(data);
            FirebaseUtil.getUserLogos(data.uuid, this);
        }catch (Exception e){
            e.printStackTrace();
            mLoadingContainer.setVisibility(View.GONE);
        }
        return  view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The like ring's pending steps would run on the unbound views.
        handler.removeCallbacksAndMessages(null);
        try {
            // A second unbind throws IllegalStateException, which is caught here.
            unbinder.unbind();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shared_like_btn_cnt:{
                // The like is flipped locally and remotely at once; the new count is shown only
                // when hideRunnable runs at the end of the animation.
                boolean isLiked = !data.isLiked;
                data.isLiked = isLiked;
                FirebaseUtil.like(getActivity(),isLiked, data.key);
                handler.postDelayed(updateRunnable, 100);
                likedByKey.put(data.key,  isLiked);
                if(isLiked){
                    ++data.likes;
                }else{
                    --data.likes;
                }

                break;
            }
            case R.id.shared_download_btn:{

                // Premium logos are downloadable only when shapes are unlocked or the user is
                // subscribed; otherwise the premium dialog is shown and nothing is counted.
                if(data.isPremium && !AppConstants.isShapesUnlocked && !AppConstants.isSubscribed){
                    PremiumDialog dialog = new PremiumDialog();
                    dialog.show(getFragmentManager(), "PremiumDialog");
                }else if(CommonUtils.isNetworkAvailable(getActivity())) {

                    // The download is counted before the archive is fetched, so a failed download
                    // still counts.
                    FirebaseUtil.downloadCount(getActivity(), data.key);
                    ++data.downloadCount;
                    downloadText.setText(
                            getResources().getQuantityString(R.plurals.download_counts,
                                    (int) data.downloadCount, data.downloadCount));

                    FirebaseUtil.downloadZipFromFirebase(getActivity(), data, new FirebaseActionListener() {
                        @Override
                        public void onComplete(String uuid) {
                            // The editor is opened 250 ms after the download completes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startEditActivity();
                                }
                            }, 250);

                        }

                        @Override
                        public void onProgress(int progress) {
                            try {
                                downloadProgress.setProgress(progress);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            try {
                                downloadProgress.setProgress(0);
                                Toast.makeText(getActivity(), "Error: " + errorMessage, Toast.LENGTH_LONG).show();
                            }catch (Exception e){

                            }
                        }
                    });
                }else{
                    CommonUtils.showToast(getActivity(), getString(R.string.no_internet));
                }
                break;
            }
            case  R.id.logo_btn_close:{
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
        }
    }

    @Override
    public void onComplete(ArrayList<LogoShare> items) {
        // The result can arrive after onDestroy has cleared the bound fields, hence the null
        // check.
        if(mLoadingContainer != null) {
            mLoadingContainer.setVisibility(View.GONE);
        }
        adapter.update(items);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onItemSelection(int position, LogoShare item) {
        // Compares by reference: choosing the logo already shown does nothing, so its view is not
        // counted twice.
        if(data != item){
            setData(item);
        }
    }

    /**
     * Must be called before the close button or a finished download can dismiss the host dialog.
     */
    public void setDialog( DialogFragment dialog) {
        this.dialog = dialog;
    }
}
