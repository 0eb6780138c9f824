/*
 * Shows one of two HTML text assets under a matching toolbar title. A page type of 1 from AppData
 * selects the benefits text, and any other value selects the when-to-recite text. The file's
 * markup is rendered into the single text view.
 */
package com.dalvito.forty.rabbanas.activities;

import android.text.Html;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.data.AppData;

public class QunootBenefitsReciteActivity extends ToolbarActivity {
    private AppCompatTextView benefitsText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qunoot_recite_benefits;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    protected void initViews() {
        super.initViews();
        benefitsText = findViewById(R.id.tvBenefits);
    }

    @Override
    protected void setupOptionalViews() {
        super.setupOptionalViews();

        String assetPath;
        if (AppData.getQunootPageType() == 1) {
            setToolbarTitle(getString(R.string.title_benefits_qunoot));
            assetPath = "data/qunoot/benefits.txt";
        } else {
            setToolbarTitle(getString(R.string.title_time_to_recite));
            assetPath = "data/qunoot/when_to_recite.txt";
        }
        String data = AppUtils.readAssetText(this, assetPath);
        // The asset text goes straight to Html.fromHtml, so all formatting comes from the tags
        // inside the file.
        benefitsText.setText(Html.fromHtml(data));
    }
}
