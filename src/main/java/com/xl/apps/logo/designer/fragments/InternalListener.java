/*
 * A click listener that is also told each new search text.
 */
package com.xl.apps.logo.designer.fragments;

import android.view.View;

public interface InternalListener extends View.OnClickListener {
    void onSearchTextChanged(String search);
}
