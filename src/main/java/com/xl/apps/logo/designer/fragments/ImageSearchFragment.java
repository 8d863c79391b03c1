/*
 * Searches Pixabay for the text typed in the search box, shows the hits in a grid one page at a
 * time, and opens an editor over the grid for a tapped image. The keyboard's go action calls
 * init(), which fills the shared query map and enqueues the first request. Its callback builds a
 * new adapter, adds the show-more footer once and sets currentPage to 1. The footer's tap calls
 * loadNextPage(), which reuses the same map with the next page number and appends the hits to that
 * adapter. Tapping a grid item puts an ImageEditFragment in the container, and that editor reports
 * back through onChangeImageClick().
 */
package com.xl.apps.logo.designer.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.xl.apps.common.util.FontManager;
import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.pixabay.PixabayAdapter;
import com.xl.apps.logo.designer.pixabay.PixabayConstants;
import com.xl.apps.logo.designer.pixabay.PixabayService;
import com.xl.apps.logo.designer.pixabay.RequestImage;
import com.xl.apps.logo.designer.pixabay.ResponseImage;
import com.xl.apps.logo.designer.pixabay.RetrofitServices;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.vo.BgImageVO;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ImageSearchFragment extends Fragment implements
        ImageEditFragment.ImageEditListener {

    @BindView(R.id.pixabay_text_search)
    public EditText mEditText;
    @BindView(R.id.grid_view_image_search_result)
    public GridViewWithHeaderAndFooter mGridView;
    @BindView(R.id.no_results)
    public TextView mNoResults;
    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;

    @BindView(R.id.fragment_container)
    public FrameLayout mFragmentContainer;

    /**
     * Created anew for each search that returns images; later pages are added to it, and its count
     * drives the show-more check.
     */
    public PixabayAdapter mAdapter;
    /**
     * Created in onCreateView, so init() and loadNextPage() work only once the view exists.
     */
    public RetrofitServices mRetrofit;
    /**
     * 0 until a search returns images, 1 after the first page, then one more for each page
     * appended; loadNextPage() asks for currentPage + 1.
     */
    public int currentPage = 0;
    /**
     * Query parameters shared by both requests: init() fills every key and loadNextPage() changes
     * only the page, so later pages keep the last search's text.
     */
    public HashMap<String, String> mMap = new HashMap<>();
    public List<RequestImage> mImagesList;
    public RequestImage mRequestImage;
    public ResponseImage mResponseImage;

    /**
     * Footer label for loading more; it stays null until the first search with results inflates
     * the footer, which is how the footer gets added just once.
     */
    public TextView mNext;
    /**
     * The most recent request; page callbacks compare against it to drop replies that are no
     * longer current.
     */
    public Call<ResponseImage> mCall;

    public Bitmap mBitmap;
    /**
     * Non-null while an editor is open; isImageEditActive() and getImageData() test it.
     */
    public ImageEditFragment mFragmentImageEditing;
    public Unbinder mUnbinder;
    public String query;



    public int mProgress = 0;
    public Handler handler = new Handler();
    /**
     * Milliseconds showProgressBar() waits before it hides the bar.
     */
    private static final int PROGRESS_HIDE_DELAY = 1200;


    /**
     * Shows the footer while the server reports more hits than the grid holds; e.g. total 60 with
     * 20 loaded shows it, and total 20 with 20 loaded hides it.
     */
    private void checkShowMore(int total, int currentCount) {
        if (total > currentCount) {
            mNext.setVisibility(View.VISIBLE);
        } else {
            mNext.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the show-more footer with no parent and attaches it below the grid, so that a tap
     * on it loads the next page.
     */
    private void setGridViewHeaderAndFooter(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.show_more_footer, null);
        mNext = (TextView) view.findViewById(R.id.next);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        mGridView.addFooterView(view);
    }

    /**
     * Keeps the picked bitmap and item, shows the container and puts a new editor in it with the
     * bitmap and the item id. Registering this fragment as the listener lets the editor close
     * itself through onChangeImageClick().
     */
    private void showImageEditingFragment(Bitmap bitmap, RequestImage requestImage){
        mBitmap = bitmap;
        mRequestImage = requestImage;
        mFragmentContainer.setVisibility(View.VISIBLE);
        mFragmentImageEditing = new ImageEditFragment();
        mFragmentImageEditing.setData(bitmap, requestImage.getId());
        mFragmentImageEditing.setEditImageListener(this);
        // replace drops any editor already in the container, so only one is shown; commit
        // schedules the change rather than running it at once.
        getFragmentManager().beginTransaction().
                replace(mFragmentContainer.getId(), mFragmentImageEditing)
                .commit();
    }

    /**
     * Returns the open editor's current data, or null when no editor is open.
     */
    public BgImageVO getImageData(){
        if (mFragmentImageEditing != null){
            return  mFragmentImageEditing.getImageData();
        }
        return null;
    }

    /**
     * Starts a new search with the box's current text and resets the page parameter to its
     * first-page value.
     */
    public void init() {
        mProgressBar.setVisibility(View.VISIBLE);

        query = mEditText.getText().toString();

        // Every key is put again on each search, overwriting the page number that loadNextPage()
        // left in the map.
        mMap.put(PixabayConstants.KEY, PixabayConstants.KEY_VALUE);
        mMap.put(PixabayConstants.QUERY, query);
        mMap.put(PixabayConstants.IMAGE_TYPE, PixabayConstants.IMAGE_TYPE_VALUE);
        mMap.put(PixabayConstants.PAGES, PixabayConstants.PAGES_VALUE);
        mMap.put(PixabayConstants.PER_PAGE, PixabayConstants.PER_PAGE_VALUE);

        mCall = mRetrofit.getService(PixabayService.class).getImages(mMap);
        // enqueue returns at once; the callback runs later, after the reply arrives.
        mCall.enqueue(new Callback<ResponseImage>() {
            @Override
            public void onResponse(Call<ResponseImage> call, Response<ResponseImage> response) {
                try {
                    mResponseImage = response.body();
                    // An HTTP error has no body: it is told as a failure.
                    if (mResponseImage == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    mImagesList = mResponseImage.getImages();
                    mProgressBar.setVisibility(View.GONE);
                    // An empty result hides the grid and shows the no-results label instead.
                    if (mImagesList.size() == 0) {
                        mNoResults.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.GONE);
                    } else {
                        mNoResults.setVisibility(View.GONE);
                        if( mNext == null) setGridViewHeaderAndFooter();
                        mGridView.setVisibility(View.VISIBLE);
                        // A fresh adapter replaces the old one, so the earlier search's results
                        // and pages are dropped.
                        mAdapter = new PixabayAdapter(getActivity(), R.layout.item_pixabay_image, mImagesList);
                        mGridView.setAdapter(mAdapter);
                        mAdapter.setOnItemDownloadListener(new PixabayAdapter.OnImageClickListener() {
                            @Override
                            public void onItemClick(View v, int pos, Bitmap bitmap) {
                                RequestImage requestImage = mAdapter.getItem(pos);
                                // A position with no item opens nothing.
                                if (requestImage != null){
                                    showImageEditingFragment(bitmap, requestImage);
                                }
                            }
                        });
                        // Page 1 is now shown, so the next loadNextPage() asks for page 2.
                        currentPage = 1;
                    }
                    checkShowMore(mResponseImage.getTotal(), mAdapter.getCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseImage> call, Throwable t) {
                // The bar is null once the views are unbound, hence the check.
                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                String message = t.getMessage();
                // A message naming the unresolved host gets the no-internet text; any other
                // failure shows its own message.
                if (!TextUtils.isEmpty(message) && message.contains("Unable to resolve host \"pixabay.com\"")) {
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This runs right after enqueuing and before the reply, so it sees currentPage as the
        // previous search left it.
        if (currentPage == 1) {
            mNext.setEnabled(true);
        }
    }

    /**
     * True while an editor fragment is shown in the container.
     */
    public boolean isImageEditActive(){
        return mFragmentImageEditing != null;
    }

    /**
     * Asks for the page after currentPage with the last search's parameters and appends it; e.g.
     * with currentPage 1 the map's page becomes "2".
     */
    public void loadNextPage() {
        mMap.put(PixabayConstants.PAGES, "" + (currentPage + 1));
        showProgressBar();
        // Replacing mCall makes any earlier page request still pending stale for the check in its
        // callback.
        mCall = mRetrofit.getService(PixabayService.class).getImages(mMap);
        mCall.enqueue(new Callback<ResponseImage>() {
            @Override
            public void onResponse(Call<ResponseImage> call, Response<ResponseImage> response) {
                try {
                    // Only the latest request's page is added: an older one (a second tap on show
                    // more, or a new search since) would repeat or mix pages.
                    if (call != mCall) {
                        return;
                    }
                    mResponseImage = response.body();
                    if (mResponseImage == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    mImagesList = mResponseImage.getImages();
                    mAdapter.addItems(mImagesList);
                    mAdapter.notifyDataSetChanged();
                    // currentPage advances only after a page has really been added, so a failed
                    // request leaves the same page number for the next try.
                    currentPage++;
                    checkShowMore(mResponseImage.getTotal(), mAdapter.getCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseImage> call, Throwable t) {
                // Unlike init()'s failure path, this leaves the progress bar to
                // showProgressBar()'s timer.
                String message = t.getMessage();
                if (!TextUtils.isEmpty(message) && message.contains("Unable to resolve host \"pixabay.com\"")) {
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Removes the editor and clears the reference so isImageEditActive() returns false. Then
     * hides the container.
     */
    @Override
    public void onChangeImageClick() {
        if (mFragmentImageEditing != null){
            getFragmentManager().beginTransaction().remove(mFragmentImageEditing).commit();
            mFragmentImageEditing = null;
        }
        mFragmentContainer.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Binds the views, sets the fonts and column count, and wires the keyboard's go action to
        // start a search.
        View view = inflater.inflate(R.layout.fragment_bg_image_search_layout, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mEditText.setTypeface(FontManager.PROXIMA_NOVA_REGULAR);
        mNoResults.setTypeface(FontManager.PROXIMA_NOVA_REGULAR);
        mGridView.setNumColumns(AppManager.getSpan());
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the go action; any other action falls through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    LogoUtils.hideKeyPad(getActivity(), mEditText);
                    init();
                    return true;
                }
                return false;
            }
        });
        mRetrofit = new RetrofitServices();
        // The editor container stays hidden until an image is picked.
        mFragmentContainer.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound view fields; an exception from it, such as the one a second
        // unbind throws, is printed and ignored.
        try{
            mUnbinder.unbind();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Shows the progress bar and hides it PROGRESS_HIDE_DELAY (1200 ms) later on this thread's
     * handler, whenever the request itself finishes.
     */
    public void showProgressBar(){
        mProgressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(50);

                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }).start();

        final Handler hideHandler = new Handler();
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The views are unbound once the screen is destroyed.
                if (mProgressBar == null) {
                    return;
                }
                // Steps the bar through 0, 13, 26 … 91 in one pass and then hides it.
                for (int i = 0; i < 100; i += 13) {
                    mProgressBar.setProgress(i);
                }
                mProgressBar.setVisibility(View.GONE);
            }
        }, PROGRESS_HIDE_DELAY);
    }

}
