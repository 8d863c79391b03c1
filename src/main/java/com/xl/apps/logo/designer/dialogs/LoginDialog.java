/*
 * Offers email or Twitter sign-in from a dialog fragment. Email opens FirebaseLoginDialog with the
 * same auth listener. Twitter fetches an OAuth request token on a worker thread and shows
 * TwitterAuthDialog on the UI thread. On success, the returned access token becomes a Firebase
 * credential. The listener given to setFirebaseAuthListener is attached in onStart and detached in
 * onStop, so it must be set before the dialog starts to take effect.
 */
package com.xl.apps.logo.designer.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.TwitterAuthProvider;
import com.xl.apps.logo.designer.R;
import com.xl.libs.crosspromo.common.util.Logger;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Sign-in choice shown when nobody is signed in: email (FirebaseLoginDialog) or Twitter
 * (TwitterAuthDialog, whose token then signs in to Firebase). The caller's AuthStateListener is
 * registered while this dialog is started; it dismisses the dialog once a user is signed in.
 */
public class LoginDialog extends DialogFragment implements View.OnClickListener, TwitterAuthDialog.TwitterResponseListener {

    /**
     * TwitterAuthDialog recognises this callback to finish the OAuth flow.
     */
    private static final String TWITTER_CALLBACK_URL = "https://auth-handler.example/__/auth/handler";
    private static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    /**
     * May stay null; onStart, onStop and the email dialog then all go without a listener.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container, false);
        view.findViewById(R.id.login_email_btn).setOnClickListener(this);
        view.findViewById(R.id.login_twitter_btn).setOnClickListener(this);
        view.findViewById(R.id.login_close_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the removal in onStop, so the listener is attached only while this dialog is
        // started.
        if (mAuthListener != null) {
            FirebaseAuth.getInstance().addAuthStateListener(mAuthListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            FirebaseAuth.getInstance().removeAuthStateListener(mAuthListener);
        }
    }

    /**
     * Read only at start, at stop and on the email button, so a listener set after onStart is not
     * attached until the next start.
     */
    public void setFirebaseAuthListener(FirebaseAuth.AuthStateListener listener) {
        mAuthListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_email_btn:
                FirebaseLoginDialog dialog = new FirebaseLoginDialog();
                // The email dialog gets the same listener, so both sign-in paths reach the caller.
                dialog.setFirebaseAuthListener(mAuthListener);
                dialog.show(getFragmentManager(), "FirebaseLogin");
                break;
            case R.id.login_twitter_btn:
                startTwitterLogin();
                break;
            case R.id.login_close_btn:
                dismiss();
                break;
        }
    }

    /**
     * The request token needs the network, so it is fetched off the UI thread; the web sign-in
     * then runs in TwitterAuthDialog.
     */
    private void startTwitterLogin() {
        // Taken before the thread starts, so the worker and the runnables it posts use the
        // activity this fragment had when the button was tapped.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Twitter twitter = new TwitterFactory(getTwitterConfiguration()).getInstance();
                    // A blocking network call, which is why this runs off the UI thread; a
                    // TwitterException goes to the catch below.
                    final RequestToken requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
                    // Dialogs must be shown on the UI thread, so the token and client are handed
                    // back through runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TwitterAuthDialog dialog = new TwitterAuthDialog(activity, requestToken, twitter);
                            // This fragment receives onTwitterDialogClose and showToast from the
                            // auth dialog.
                            dialog.setTwitterDialogListener(LoginDialog.this);
                            dialog.show();
                        }
                    });
                } catch (TwitterException e) {
                    // Logs the failure and posts a toast, because a Toast also needs the UI
                    // thread.
                    Logger.print(e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.loginfailed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The OAuth host is read from the "twitter.api.url" system property so runs can point it at
     * this machine.
     */
    private static Configuration getTwitterConfiguration() {
        // Falls back to the public API host when the property is unset. The base must end with a
        // slash, because each endpoint path is appended to it directly.
        String base = System.getProperty("twitter.api.url", "https://api.twitter.com/");
        return new ConfigurationBuilder()
                .setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
                .setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET)
                .setOAuthRequestTokenURL(base + "oauth/request_token")
                .setOAuthAuthorizationURL(base + "oauth/authorize")
                .setOAuthAccessTokenURL(base + "oauth/access_token")
                .setOAuthAuthenticationURL(base + "oauth/authenticate")
                .build();
    }

    /**
     * A Twitter token signs in to Firebase; the registered AuthStateListener takes it from there.
     */
    @Override
    public void onTwitterDialogClose(boolean success, AccessToken accessToken) {
        // A cancelled or failed dialog, or a missing token, ends here without a message.
        if (!success || accessToken == null) {
            return;
        }
        final Activity activity = getActivity();
        // The token and its secret together form the Firebase Twitter credential.
        AuthCredential credential = TwitterAuthProvider.getCredential(accessToken.getToken(), accessToken.getTokenSecret());
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Only failure shows a toast.
                        if (!task.isSuccessful()) {
                            Toast.makeText(activity, R.string.loginfailed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void showToast(int message) {
        // Lets TwitterAuthDialog show messages through this fragment's activity.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
