/*
 * Page that shows one KalmaObject: always the Arabic text, plus transliteration and English and
 * Urdu translations in cards whose visibility follows saved preferences read through AppUtils. The
 * object comes from the arguments set by newInstance and is read in setupData. bindKalma runs from
 * setupViewState after initViews has found the cards and text views.
 */
package com.dalvito.forty.rabbanas.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.base.LayoutFragment;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.entity.KalmaObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;

public class KalmaDetailFragment extends LayoutFragment {

    private CardView transliterationCard;
    private CardView translationEngCard;
    private CardView translationUrduCard;

    private AppCompatTextView arabicView;
    private AppCompatTextView transliterationView;
    private AppCompatTextView translationEngView;
    private AppCompatTextView translationUrduView;

    private KalmaObject kalma;

    public static KalmaDetailFragment newInstance(KalmaObject kalma) {
        KalmaDetailFragment fragment = new KalmaDetailFragment();
        fragment.kalma = kalma;
        // Also kept in the arguments, which the system hands back when it recreates the page.
        Bundle args = new Bundle();
        args.putSerializable("kalma", kalma);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void initViews(View view) {
        // Cards
        transliterationCard = view.findViewById(R.id.cvTransliteration);
        translationEngCard = view.findViewById(R.id.cvTranslationEng);
        translationUrduCard = view.findViewById(R.id.cvTranslationUrdu);

        // TextViews
        arabicView = view.findViewById(R.id.tvArabic);
        transliterationView = view.findViewById(R.id.tvTransliteration);
        translationEngView = view.findViewById(R.id.tvTranslationEng);
        translationUrduView = view.findViewById(R.id.tvTranslationUrdu);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kalma_detail;
    }

    @Override
    protected void setupData(Bundle savedInstanceState) {
        // Reads the object back from the arguments stored by newInstance, which stay available
        // when the system recreates the page.
        kalma = (KalmaObject) getArguments().getSerializable("kalma");
    }

    @Override
    protected void setupViewState() {
        bindKalma();
    }

    public void bindKalma() {
        if (kalma == null) return;

        // Arabic
        arabicView.setText(kalma.getArabic());
        AppUtils.applyArabicStyle(arabicView);

        // Transliteration
        boolean showTrans = AppUtils.getBooleanPref(Constants.PrefKeys.transliterationKey, Constants.DisplayDefaults.showTransliteration);

        // When the preference is off, the whole card is hidden and its text view is not filled.
        if (showTrans) {
            transliterationCard.setVisibility(View.VISIBLE);
            transliterationView.setText(kalma.getTransliteration());
            transliterationView.setTypeface(AppUtils.getEnglishTypeface());
            transliterationView.setTextSize(AppUtils.getEnglishTextSize());
        } else {
            transliterationCard.setVisibility(View.GONE);
        }

        // Translation preference
        int translationIndex =
                AppUtils.getIntPref(
                        Constants.PrefKeys.translationIndexKalmaKey,
                        1
                );

        // The stored index picks the translations, and 1 is used when nothing is saved. 0 hides
        // both, 1 shows both, 2 shows only English, and any other value, such as 3, shows only
        // Urdu.
        switch (translationIndex) {

            case 0:
                translationEngCard.setVisibility(View.GONE);
                translationUrduCard.setVisibility(View.GONE);
                return;

            // There is no return here, so case 1 leaves the switch after filling English and goes
            // on to the Urdu binding below.
            case 1:
                translationEngCard.setVisibility(View.VISIBLE);
                translationUrduCard.setVisibility(View.VISIBLE);

                translationEngView.setText(kalma.getEngTranslation());
                AppUtils.applyEnglishStyle(translationEngView);
                break;

            case 2:
                translationEngCard.setVisibility(View.VISIBLE);
                translationUrduCard.setVisibility(View.GONE);

                translationEngView.setText(kalma.getEngTranslation());
                AppUtils.applyEnglishStyle(translationEngView);
                // Returning skips the Urdu binding, which is only needed when the Urdu card is
                // visible.
                return;

            default:
                translationEngCard.setVisibility(View.GONE);
                translationUrduCard.setVisibility(View.VISIBLE);
                break;
        }

        // Reached only by case 1 and default, the two paths that leave the Urdu card visible.
        translationUrduView.setText(kalma.getUrduTranslation());
        AppUtils.applyUrduStyle(translationUrduView);
    }
}
