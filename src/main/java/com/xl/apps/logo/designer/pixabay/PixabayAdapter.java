/*
 * A grid adapter that shows RequestImage items as square preview cells. Each cell has a download
 * button. A tap loads the larger webformat image through Glide as a Bitmap and shows a circular
 * progress bar on that cell. When the image is ready, the bar is hidden and the bitmap goes to the
 * OnImageClickListener. Progress is reported by trackDownloadProgress. It builds an OkHttp client
 * whose network interceptor wraps the matching response in ProgressResponseBody, and registers
 * that client with Glide. It has to run before the Glide load so the load uses that client.
 */
package com.xl.apps.logo.designer.pixabay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class PixabayAdapter extends ArrayAdapter<RequestImage> {

    public Context mContext;
    /**
     * The list handed to the superclass. getCount reads its size, and the add methods append to it
     * and then call notifyDataSetChanged so the grid redraws.
     */
    private List<RequestImage> mImages;
    private int mResourceId;
    public LayoutInflater mInflater;
    public OkHttpClient mOkHttpClient;
    /**
     * mItemSize is the side length in pixels of every cell. mProgress holds the last percentage
     * written to a bar and goes back to 0 when a download finishes.
     */
    public int mItemSize, mProgress = 0;
    private OnImageClickListener onItemClickListener;

    public PixabayAdapter(Context context, int resource, List<RequestImage> images) {
        super(context, resource, images);
        mContext = context;
        mImages = images;
        mResourceId = resource;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources res = context.getResources();
        // The horizontal margin is doubled to cover both the left and right edges. The result goes
        // to AppManager.getItemSize together with the grid gap.
        int padding = res.getDimensionPixelSize(R.dimen.pixa_bay_text_control_margin_left_right) * 2;
        mItemSize = AppManager.getItemSize(mContext, padding, res.getDimensionPixelSize(R.dimen.pixa_pay_grid_gap));
    }

    public void setOnItemDownloadListener(OnImageClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void addItem(RequestImage requestImage) {
        mImages.add(requestImage);
        notifyDataSetChanged();
    }

    public void addItems(List<RequestImage> requestImages) {
        mImages.addAll(requestImages);
        notifyDataSetChanged();
    }

    /**
     * Builds a new OkHttp client whose network interceptor wraps the response body of url so that it
     * reports download progress to this holder's bar. The client is then registered with Glide for
     * GlideUrl loads, so Glide's URL loads go through it; the other ones (the previews) pass as
     * they are.
     */
    public void trackDownloadProgress(final Holder holder, final String url) {
        // Each call replaces mOkHttpClient with a new client bound to this holder and URL. The
        // registration at the end then points Glide at the newest one.
        mOkHttpClient = new OkHttpClient();

        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Multiplies before dividing so the long integer division keeps precision. For
                // example, 51200 bytes read of 204800 gives 5120000 / 204800 = 25.
                holder.mCircularProgressBar.setProgress(mProgress = (int) ((bytesRead * 100) / contentLength));
                if (done) {
                    // On the final read, the bar and mProgress are reset to 0.
                    holder.mCircularProgressBar.setProgress(mProgress = 0);
                }
            }
        };

        mOkHttpClient.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                // Only a response whose request URL equals the tracked url is wrapped. Every other
                // response is returned unchanged and reports no progress.
                if (!chain.request().httpUrl().equals(HttpUrl.parse(url))) {
                    return originalResponse;
                }
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        });

        Glide.get(mContext).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(mOkHttpClient));
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        View gridItem = view;
        // A cell is inflated, sized and given a Holder only when there is no recycled view. A
        // recycled view gets its Holder back from the tag.
        if (gridItem == null) {
            holder = new Holder();
            gridItem = mInflater.inflate(mResourceId, viewGroup, false);
            ViewGroup.LayoutParams layoutParams = gridItem.getLayoutParams();
            // Setting both width and height to mItemSize keeps every cell square.
            layoutParams.width = layoutParams.height = mItemSize;
            holder.previewImage = (ImageView) gridItem.findViewById(R.id.image_preview);
            holder.downloadBtn = (ImageButton) gridItem.findViewById(R.id.download_image);
            holder.mCircularProgressBar = (ProgressBar) gridItem.findViewById(R.id.circular_progress);
            gridItem.setTag(holder);
        } else {
            holder = (Holder) gridItem.getTag();
        }

        final RequestImage image = mImages.get(position);
        Glide.with(mContext).load(image.getPreviewURL())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.previewImage);

        // Stores the cell's current position on the button, because a recycled cell's button is
        // rebound here to a new position on each getView.
        holder.downloadBtn.setTag(position);

        // A final copy so the click listener and the Glide target can reach this cell's views.
        final Holder cellHolder = holder;
        holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final int tappedPosition = (Integer) view.getTag();
                cellHolder.mCircularProgressBar.setVisibility(View.VISIBLE);
                cellHolder.mCircularProgressBar.setProgress(0);
                // Registering the tracking client before the load lets the webformat request pass
                // through the interceptor that drives this cell's bar.
                trackDownloadProgress(cellHolder, image.getWebformatURL());
                Glide.with(mContext)
                        .load(image.getWebformatURL())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                // The picture is here, also when it came from the cache or
                                // another download is still running.
                                cellHolder.mCircularProgressBar.setVisibility(View.GONE);
                                // Passes the tapped button, the position read from its tag, and
                                // the decoded bitmap.
                                onItemClickListener.onItemClick(view, tappedPosition, bitmap);
                            }
                        });
            }
        });

        return gridItem;
    }

    /**
     * Caches a cell's three child views in the cell's tag, so recycled cells skip findViewById.
     */
    public class Holder {
        public ImageView previewImage;
        public ImageButton downloadBtn;
        public ProgressBar mCircularProgressBar;

        private Holder() {}
    }

    /**
     * A response body that forwards the type and length of the wrapped body and reports running
     * byte totals to a ProgressListener as the body is read.
     */
    public static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() throws IOException {
            // Created once and then reused. Later source() calls return the same stream, so the
            // byte total keeps counting instead of starting over.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // The total is cumulative for this body. done is true only on the read that
                    // returns -1, which is the end of the stream.
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }

    public static interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }

    public interface OnImageClickListener {
        void onItemClick(View view, int position, Bitmap bitmap);
    }
}
