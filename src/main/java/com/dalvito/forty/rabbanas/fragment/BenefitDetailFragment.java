/*
 * Page that shows the benefits text of one KursiCommonObject. newInstance stores the object,
 * setupData reads it back from the arguments, and setupViewState puts its text into
 * descriptionView.
 */
package com.dalvito.forty.rabbanas.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.base.LayoutFragment;
import com.dalvito.forty.rabbanas.entity.KursiCommonObject;

public class BenefitDetailFragment extends LayoutFragment {

    private AppCompatTextView descriptionView;

    private KursiCommonObject benefits;

    public static BenefitDetailFragment newInstance(KursiCommonObject dua) {
        BenefitDetailFragment fragment = new BenefitDetailFragment();
        fragment.benefits = dua;
        // Also kept in the arguments, which the system hands back when it recreates the page.
        Bundle args = new Bundle();
        args.putSerializable("benefits", dua);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void initViews(View view) {
        descriptionView = view.findViewById(R.id.tvDescription);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_benefit_detail;
    }

    @Override
    protected void setupData(Bundle savedInstanceState) {
        // Replaces the field set by newInstance with what the arguments hold, so a page recreated
        // by the system still has its object. A fragment made without newInstance has no arguments
        // to read.
        benefits = (KursiCommonObject) getArguments().getSerializable("benefits");
    }

    @Override
    protected void setupViewState() {
        bindBenefits();
    }

    /**
     * Needs initViews to have set descriptionView; a null object leaves the view unchanged.
     */
    public void bindBenefits() {
        if (benefits != null) {
            descriptionView.setText(benefits.getBenefits());
        }
    }
}
