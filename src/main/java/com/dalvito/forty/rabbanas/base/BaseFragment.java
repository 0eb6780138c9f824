package com.dalvito.forty.rabbanas.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs; hostActivity is the activity the dialog is attached to.
 */
public class BaseFragment extends DialogFragment {

    protected AppCompatActivity hostActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        hostActivity = (AppCompatActivity) context;
    }
}
