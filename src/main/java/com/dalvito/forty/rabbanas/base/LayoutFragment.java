/*
 * Base for content fragments: onAttach records the host activity and whether the screen counts as
 * a tablet, and onCreateView inflates the subclass layout, runs the subclass hooks on it and
 * returns the view. Subclasses supply the layout id and the four hooks; onClick is an empty
 * default for them to override.
 */
package com.dalvito.forty.rabbanas.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Builds each fragment view in one order: layout, initViews, setupListeners, setupData,
 * setupViewState.
 */
public abstract class LayoutFragment extends Fragment implements View.OnClickListener {

    protected AppCompatActivity activityHost;

    /**
     * True on screens whose smallest width is at least 600dp.
     */
    protected boolean isTablet;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the fragment is attached to a context that is
        // not an AppCompatActivity.
        activityHost = (AppCompatActivity) context;
        isTablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; passing the container still lets the root's layout params resolve
        // against it.
        View view = inflater.inflate(getLayoutId(), container, false);
        // initViews runs first so the later hooks can use the views it looks up; setupData gets
        // the saved state, which is null on a first creation.
        initViews(view);
        setupListeners();
        setupData(savedInstanceState);
        setupViewState();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract void setupListeners();

    protected abstract void setupData(Bundle savedInstanceState);

    protected abstract void setupViewState();

    @Override
    public void onClick(View v) {
    }
}
