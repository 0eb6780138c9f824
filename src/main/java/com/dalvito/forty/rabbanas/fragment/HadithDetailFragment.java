/*
 * Page that shows one HadithCombineObject: its title, its Arabic text and reference, and its
 * English text and reference. The object travels through the arguments from newInstance and is
 * read back in setupData. initViews finds the five text views, and setupViewState fills them
 * through bindHadith, taking fonts and sizes from AppUtils.
 */
package com.dalvito.forty.rabbanas.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.base.LayoutFragment;
import com.dalvito.forty.rabbanas.entity.HadithCombineObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;

public class HadithDetailFragment extends LayoutFragment {

    private AppCompatTextView titleView;
    private AppCompatTextView arabicView;
    private AppCompatTextView referenceArView;
    private AppCompatTextView englishView;
    private AppCompatTextView referenceEnView;

    private HadithCombineObject hadith;

    public static HadithDetailFragment newInstance(HadithCombineObject dua) {
        HadithDetailFragment fragment = new HadithDetailFragment();
        fragment.hadith = dua;
        // Also kept in the arguments, which the system hands back when it recreates the page.
        Bundle args = new Bundle();
        args.putSerializable("hadith", dua);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void initViews(View view) {
        titleView = view.findViewById(R.id.tvTitle);
        arabicView = view.findViewById(R.id.tvArabic);
        referenceArView = view.findViewById(R.id.tvReferenceAr);
        englishView = view.findViewById(R.id.tvEnglish);
        referenceEnView = view.findViewById(R.id.tvReferenceEn);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hadith_detail;
    }

    @Override
    protected void setupData(Bundle savedInstanceState) {
        // Reads the object back from the arguments saved by newInstance, which is what keeps it
        // when the system recreates the page.
        hadith = (HadithCombineObject) getArguments().getSerializable("hadith");
    }

    @Override
    protected void setupViewState() {
        bindHadith();
    }

    /**
     * Does nothing when no object was found, so the layout's own text stays in place.
     */
    public void bindHadith() {
        if (hadith != null) {
            titleView.setText(hadith.getTitle());

            arabicView.setText(hadith.getHadithAr());
            AppUtils.applyArabicStyle(arabicView);

            // The references get only the language's typeface and text size from AppUtils, while
            // the main texts go through applyArabicStyle and applyEnglishStyle.
            referenceArView.setText(hadith.getReferenceAr());
            referenceArView.setTypeface(AppUtils.getArabicTypeface());
            referenceArView.setTextSize(AppUtils.getArabicTextSize());

            englishView.setText(hadith.getHadithEn());
            AppUtils.applyEnglishStyle(englishView);

            referenceEnView.setText(hadith.getReferenceEn());
            referenceEnView.setTypeface(AppUtils.getEnglishTypeface());
            referenceEnView.setTextSize(AppUtils.getEnglishTextSize());
        }
    }
}
