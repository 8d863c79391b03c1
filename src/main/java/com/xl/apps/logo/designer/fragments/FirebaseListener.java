/*
 * Receives the result of a list load: either the items, or an error with no detail.
 */
package com.xl.apps.logo.designer.fragments;

import java.util.ArrayList;

public interface FirebaseListener<T> {
    void onComplete(ArrayList<T> arrayList);

    void onError();
}
