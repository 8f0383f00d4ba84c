/*
 * Shows a view built beforehand as the fragment's content. With the no-argument constructor that
 * view is null, so the fragment has no view.
 */
package com.evsavo.view.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DrawerFragment extends Fragment {
    private View root;

    public DrawerFragment(View view) {
        super();
        this.root = view;
    }

    public DrawerFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return root;
    }

}
