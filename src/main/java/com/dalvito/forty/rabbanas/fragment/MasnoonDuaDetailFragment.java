/*
 * Page that shows one MasnoonDuaObject: its English and Urdu titles and the dua in Arabic, English
 * and Urdu. The object travels through the arguments from newInstance, and setupData reads it
 * back. setupViewState calls bindDua once initViews has found the five text views.
 */
package com.dalvito.forty.rabbanas.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.base.LayoutFragment;
import com.dalvito.forty.rabbanas.entity.MasnoonDuaObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;

public class MasnoonDuaDetailFragment extends LayoutFragment {

    private AppCompatTextView titleEnView;
    private AppCompatTextView titleUrView;
    private AppCompatTextView arabicView;
    private AppCompatTextView englishView;
    private AppCompatTextView urduView;

    private MasnoonDuaObject dua;

    public static MasnoonDuaDetailFragment newInstance(MasnoonDuaObject dua) {
        MasnoonDuaDetailFragment fragment = new MasnoonDuaDetailFragment();
        fragment.dua = dua;
        // Also kept in the arguments, which the system hands back when it recreates the page.
        Bundle args = new Bundle();
        args.putSerializable("dua", dua);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void initViews(View view) {
        titleEnView = view.findViewById(R.id.tvTitleEn);
        titleUrView = view.findViewById(R.id.tvTitleUr);
        arabicView = view.findViewById(R.id.tvArabic);
        englishView = view.findViewById(R.id.tvEnglish);
        urduView = view.findViewById(R.id.tvUrdu);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_masnoon_dua_detail;
    }

    @Override
    protected void setupData(Bundle savedInstanceState) {
        // Reads the object back from the arguments, so a page that the system recreates still has
        // its dua.
        dua = (MasnoonDuaObject) getArguments().getSerializable("dua");
    }

    @Override
    protected void setupViewState() {
        bindDua();
    }

    /**
     * Bind current dua to views
     */
    public void bindDua() {
        // With no object nothing is set, and the views keep whatever the layout gives them.
        if (dua != null) {
            titleEnView.setText(dua.getTitleEn());
            titleEnView.setTypeface(AppUtils.getEnglishTypeface());

            titleUrView.setText(dua.getTitleUr());
            // The titles get only a typeface from AppUtils, while the three dua texts below go
            // through applyArabicStyle, applyEnglishStyle and applyUrduStyle.
            titleUrView.setTypeface(AppUtils.getUrduTypeface());

            arabicView.setText(dua.getDuaAr());
            englishView.setText(dua.getDuaEn());
            urduView.setText(dua.getDuaUr());

            AppUtils.applyArabicStyle(arabicView);
            AppUtils.applyEnglishStyle(englishView);
            AppUtils.applyUrduStyle(urduView);
        }
    }
}
