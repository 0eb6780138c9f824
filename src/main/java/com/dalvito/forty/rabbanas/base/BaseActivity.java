package com.dalvito.forty.rabbanas.base;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvito.forty.rabbanas.parser.AppUtils;

/**
 * Builds every screen in one order: layout, initViews, setupListeners, setupOptionalViews.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * True on screens whose smallest width is at least 600dp.
     */
    protected boolean isTablet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        applyKeepScreenOn();
        setContentView(getLayoutId());
        initViews();
        setupListeners();
        setupOptionalViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void setupListeners();

    protected abstract void setupOptionalViews();

    /**
     * Applies the keep-screen-on setting to this window.
     */
    protected void applyKeepScreenOn() {
        if (AppUtils.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
