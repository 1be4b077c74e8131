/*
 * Base for support fragments whose layout and view fields xUtils binds when the view is created.
 * Subclasses must supply initData, may override initView, and get a helper that shows a short
 * toast.
 */
package com.elbedex.ldcam.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.xutils.x;

/**
 * Inflates the subclass's @ContentView with its bindings, then sets up its views and data.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        // initView runs before initData, and both run before the view is returned, so both see the
        // fields xUtils has bound.
        initView();
        initData();
        return view;
    }

    protected void initView() {
    }

    protected abstract void initData();

    public void showToast(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
