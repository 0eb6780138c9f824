/*
 * Shows one pillar's description as formatted HTML in a single text view. newInstance stores the
 * pillar both in a field and in the argument bundle under "pillar". setupData reads it back from
 * the arguments, replacing the field, and setupViewState fills the text view only when a pillar is
 * present.
 */
package com.dalvito.forty.rabbanas.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.base.LayoutFragment;
import com.dalvito.forty.rabbanas.entity.PillarDataObject;
import com.dalvito.forty.rabbanas.parser.AppUtils;

public class PillarDetailFragment extends LayoutFragment {

    private PillarDataObject pillar;
    private AppCompatTextView descriptionView;

    public PillarDetailFragment() {
    }

    public static PillarDetailFragment newInstance(PillarDataObject pillar) {
        PillarDetailFragment fragment = new PillarDetailFragment();
        fragment.pillar = pillar;
        // Also kept in the arguments, which the system hands back when it recreates the page.
        Bundle args = new Bundle();
        args.putSerializable("pillar", pillar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected void initViews(View rootView) {
        descriptionView = rootView.findViewById(R.id.tvDescription);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pillar_detail;
    }

    @Override
    protected void setupData(Bundle savedInstanceState) {
        // The arguments are the source of truth here, so a page rebuilt through the no-argument
        // constructor gets its pillar back even though the field starts out null.
        pillar = (PillarDataObject) getArguments().getSerializable("pillar");
    }

    @Override
    protected void setupViewState() {
        // When no pillar is present, the view keeps whatever text the layout gives it.
        if (pillar != null) {
            descriptionView.setText(
                    AppUtils.parseHtml(pillar.getDescription())
            );
        }
    }
}
