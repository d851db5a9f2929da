/*
 * Gives the screens shown over the collage a common base: a subclass names its layout,
 * onCreateView inflates it without attaching it to the container, and closeFragment removes the
 * fragment.
 */
package com.melrafen.photocollage.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen shown over the collage: it inflates getLayoutId() and removes itself when closed.
 */
public abstract class BaseCollageFragment extends Fragment {
    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public Context getHostContext() {
        return getActivity();
    }

    public void closeFragment() {
        // commit only schedules the removal, so the fragment stays present until the main looper
        // runs the transaction.
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
