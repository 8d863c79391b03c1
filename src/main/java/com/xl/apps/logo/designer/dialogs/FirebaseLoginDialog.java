/*
 * Logs a user in, or creates an account, with Firebase Auth using the email and password typed
 * into the dialog. Each button runs validateForm first, and empty fields stop the request before
 * it reaches Firebase. Results come back through Task listeners scoped to the host activity.
 * Success dismisses the dialog and failure shows the error message as a toast. The close button
 * dismisses without contacting Firebase.
 */
package com.xl.apps.logo.designer.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.xl.apps.logo.designer.R;

/**
 * Email and password login through Firebase Auth. A successful sign-in closes the dialog; the
 * AuthStateListener that LoginDialog registered for its caller then shares the current logo.
 */
public class FirebaseLoginDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "EmailPassword";

    private EditText mEmailField;
    private EditText mPasswordField;

    private FirebaseAuth mAuth;

    /**
     * Stored by setFirebaseAuthListener; the code shown here does not register it on mAuth.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent theme with no title bar, so only the inflated layout is visible.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        mAuth = FirebaseAuth.getInstance();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.firebase_login, container, false);
        mEmailField = (EditText) view.findViewById(R.id.emailEdittext);
        mPasswordField = (EditText) view.findViewById(R.id.passwordEdittext);
        view.findViewById(R.id.fire_login_btn).setOnClickListener(this);
        view.findViewById(R.id.loginButton).setOnClickListener(this);
        view.findViewById(R.id.create_user).setOnClickListener(this);
        return view;
    }

    public void setFirebaseAuthListener(FirebaseAuth.AuthStateListener listener) {
        mAuthListener = listener;
    }

    private void createAccount(String email, String password) {
        Log.d(TAG, "createAccount:" + email);
        // Validation reads the fields directly; the email and password arguments are used only for
        // logging and for the request.
        if (!validateForm()) {
            return;
        }

        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "createUserWithEmail:onComplete:" + task.isSuccessful());

                        // The task is already complete here, so a failure listener added now runs
                        // at once when account creation failed.
                        task.addOnFailureListener(getActivity(), new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });

                        // getDialog is checked because the fragment may have lost its dialog by
                        // the time the result arrives.
                        if (task.isSuccessful() && getDialog() != null) {
                            getDialog().dismiss();
                        }
                    }
                });
    }

    private void signIn(String email, String password) {
        Log.d(TAG, "signIn:" + email);
        if (!validateForm()) {
            return;
        }
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d("tag", "signInWithEmail:onComplete:" + task.isSuccessful());
                        // The dialog closes; the caller's AuthStateListener shares the logo.
                        if (task.isSuccessful()) {
                            if (getDialog() != null) {
                                getDialog().dismiss();
                            }
                        } else if (getActivity() != null) {
                            // A failed sign-in (wrong password, no network) shows its error and
                            // leaves the dialog open.
                            Toast.makeText(getActivity(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private boolean validateForm() {
        boolean valid = true;

        String email = mEmailField.getText().toString();
        // Both fields are always checked, so both errors can show at once; setError(null) clears
        // an error left by an earlier attempt.
        if (TextUtils.isEmpty(email)) {
            mEmailField.setError("Required.");
            valid = false;
        } else {
            mEmailField.setError(null);
        }

        String password = mPasswordField.getText().toString();
        if (TextUtils.isEmpty(password)) {
            mPasswordField.setError("Required.");
            valid = false;
        } else {
            mPasswordField.setError(null);
        }

        return valid;
    }

    private void updateUI(FirebaseUser user) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                signIn(mEmailField.getText().toString(), mPasswordField.getText().toString());
                break;
            case R.id.create_user:
                createAccount(mEmailField.getText().toString(), mPasswordField.getText().toString());
                break;
            case R.id.fire_login_btn:
                dismiss();
                break;
        }
    }
}
