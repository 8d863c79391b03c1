/*
 * Runs the Twitter sign-in flow in a full-screen WebView dialog using twitter4j. The constructor
 * sets up the window, then after a 50 ms delay finds the views and loads the request token's
 * authentication page. A WebViewClient watches each navigation for the callback handler address: a
 * denied callback reports failure, and any other callback trades the oauth_verifier for an access
 * token, stores it under TW_PREFS_NAME and reports success. The close button and Back also report
 * failure. All these paths call the listener without checking it, so it must be set before the
 * user can act.
 */
package com.xl.apps.logo.designer.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xl.apps.logo.designer.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterAuthDialog extends Dialog {

    public static final String TAG = "Twitter";
    public RequestToken mRequestToken;
    public Twitter mTwitter;
    public WebView twitterWebview;
    public TwitterResponseListener listener;
    public ProgressBar tweet_progressBar;
    public Context context;
    private TextView titleText;
    private ProgressDialog progressDialog;

    public TwitterAuthDialog(Context context, RequestToken mRequestToken, Twitter mTwitter) {
        super(context);
        this.mRequestToken = mRequestToken;
        this.mTwitter = mTwitter;
        this.context = context;
        // requestWindowFeature has to come before setContentView, so the two calls must stay in
        // this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_twitter_auth_web);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(true);
        // Shown from onPageStarted, and dismissed from onPageFinished, the close button and Back.
        progressDialog = new ProgressDialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Loading...");
        // setupUI and loadUrl run 50 ms later on the constructing thread's looper; until then
        // twitterWebview and titleText are null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupUI();
                loadUrl();
            }
        }, 50);
    }

    private void loadUrl() {
        twitterWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                titleText.setText(view.getTitle());
                progressDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                titleText.setText(view.getTitle());
                // Each page that starts loading shows the progress dialog; at this point the title
                // may still be the previous page's.
                progressDialog.show();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The denied case is tested first because its URL also contains the handler
                // address. Returning true stops the WebView from loading the callback URL.
                if (url.contains("https://auth-handler.example/__/auth/handler") && url.contains("denied")) {
                    listener.onTwitterDialogClose(false, null);
                    listener.showToast(R.string.loginfailed);
                    dismiss();
                    return true;
                } else if (url.contains("https://auth-handler.example/__/auth/handler")) {
                    // Extract out parameters
                    Uri uri = Uri.parse(url);
                    // The verifier is sent with the request token to getOAuthAccessToken, which
                    // asks Twitter for the access token.
                    String verifier = uri.getQueryParameter("oauth_verifier");
                    try {
                        AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier);


                        SharedPreferences sharedPreferences = context.getSharedPreferences(
                                "TW_PREFS_NAME", Context.MODE_PRIVATE);
                        // commit() writes synchronously, so the token and secret are stored before
                        // the listener hears of success.
                        sharedPreferences.edit()
                                .putString("access_token", accessToken.getToken())
                                .putString("access_token_secret", accessToken.getTokenSecret())
                                .commit();
                        listener.onTwitterDialogClose(true, accessToken);
                        dismiss();
                    } catch (TwitterException te) {
                        // A failed exchange is reported like a denial: success false, no token,
                        // and a login-failed toast.
                        te.printStackTrace();
                        listener.onTwitterDialogClose(false, null);
                        listener.showToast(R.string.loginfailed);
                        dismiss();
                    }
                    return true;
                }
                // Any other address loads normally in the WebView.
                return false;

            }
        });
        // Starts the flow at the request token's authentication URL.
        twitterWebview.loadUrl(mRequestToken.getAuthenticationURL());
    }

    public TwitterResponseListener getTwitterDialogListener() {
        return listener;
    }

    @Override
    public void onBackPressed() {
        if (progressDialog != null)
            progressDialog.dismiss();
        // Back counts as a failure; super.onBackPressed then cancels the dialog, which
        // setCancelable(true) allows.
        listener.onTwitterDialogClose(false, null);
        super.onBackPressed();

    }

    public void setTwitterDialogListener(TwitterResponseListener listener) {
        this.listener = listener;
    }

    public void setupUI() {
        twitterWebview = (WebView) findViewById(R.id.twitterWebview);
        titleText = (TextView) findViewById(R.id.tw_view_title);
        // The close button reports failure before the dialog goes away.
        findViewById(R.id.tw_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTwitterDialogClose(false, null);
                if (progressDialog != null)
                    progressDialog.dismiss();
                dismiss();
            }
        });
    }

    /**
     * onTwitterDialogClose receives true and a token only after a completed exchange; showToast
     * receives a string resource id.
     */
    public interface TwitterResponseListener {
        void onTwitterDialogClose(boolean success, AccessToken accessToken);
        void showToast(int message);
    }

}
