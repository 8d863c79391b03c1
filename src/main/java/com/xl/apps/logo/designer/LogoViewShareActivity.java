package com.xl.apps.logo.designer;

import android.os.Bundle;

import com.xl.apps.logo.designer.fragments.SharedLogoViewFragment;

/**
 * Phone screen for a community logo; SharedLogoViewDialog's counterpart. The fragment reads the
 * logo from AppManager.getSharedData() and finishes this screen when it opens the editor.
 */
public class LogoViewShareActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo_view);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new SharedLogoViewFragment()).commit();
    }
}
