/*
 * Runs the settings screen: two switches for transliteration and keep-screen-on, plus font, size
 * and color choices for Arabic, English and Urdu text, each with a sample line showing the result.
 * Views are looked up in initViews, wired in setupListeners, and filled in setupOptionalViews,
 * which loads the name arrays and colors before loadSettings reads them. A click opens a
 * ChoiceDialogFragment or a color picker, and onChoiceSelected or one of the three color callbacks
 * saves the choice through AppUtils, then updates the label and re-styles the sample. Reset saves
 * every default and relaunches DashboardActivity in a cleared task.
 */
package com.dalvito.forty.rabbanas;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;

import com.dalvito.forty.rabbanas.base.ToolbarActivity;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.config.Constants.DisplayDefaults;
import com.dalvito.forty.rabbanas.dialog.ChoiceDialogFragment;
import com.dalvito.forty.rabbanas.dialog.DialogHelper;
import com.dalvito.forty.rabbanas.parser.AppUtils;

/**
 * Acts as click listener for every row and the reset text, as checked-change listener for both
 * switches, and as choice listener for each ChoiceDialogFragment it opens; clicks it does not
 * handle go to ToolbarActivity.onClick.
 */
public class SettingActivity
        extends ToolbarActivity
        implements CompoundButton.OnCheckedChangeListener, ChoiceDialogFragment.ChoiceListener {

    /**
     * Both switches report to onCheckedChanged, which is where their values are saved.
     */
    private SwitchCompat transliterationSwitch;
    private SwitchCompat keepScreenOnSwitch;

    /**
     * Tapping either row flips its switch, so the whole row works as the toggle.
     */
    private LinearLayoutCompat transliterationLayout;
    private LinearLayoutCompat keepScreenOnLayout;

    /**
     * Rows that open the Arabic font, size and color pickers; the English and Urdu rows below
     * follow the same pattern.
     */
    private LinearLayoutCompat arabicFontLayout;
    private LinearLayoutCompat arabicSizeLayout;
    private LinearLayoutCompat arabicColorLayout;

    /**
     * The font and size labels show the chosen array entry, the color label shows the color as its
     * background, and the sample line shows all of them applied together.
     */
    private AppCompatTextView arabicFontText;
    private AppCompatTextView arabicSizeText;
    private AppCompatTextView arabicColorText;
    private AppCompatTextView arabicSampleText;

    private LinearLayoutCompat englishFontLayout;
    private LinearLayoutCompat englishSizeLayout;
    private LinearLayoutCompat englishColorLayout;

    private AppCompatTextView englishFontText;
    private AppCompatTextView englishSizeText;
    private AppCompatTextView englishColorText;
    private AppCompatTextView englishSampleText;

    private LinearLayoutCompat urduFontLayout;
    private LinearLayoutCompat urduSizeLayout;
    private LinearLayoutCompat urduColorLayout;

    private AppCompatTextView urduFontText;
    private AppCompatTextView urduSizeText;
    private AppCompatTextView urduColorText;
    private AppCompatTextView urduSampleText;


    /**
     * Opens a confirmation dialog before any preference is reset.
     */
    private AppCompatTextView resetSettingsText;

    /**
     * Display names loaded from string arrays; a stored font index is used directly as a position
     * in the matching array.
     */
    private String[] arabicFontNames;
    private String[] englishFontNames;
    private String[] urduFontNames;
    /**
     * One size list shared by all three languages, so the Arabic, English and Urdu size indices
     * must all fall within its length.
     */
    private String[] sizeNames;

    /**
     * Last color picked on this screen, seeded from AppUtils in setupOptionalViews and replaced by
     * the matching color callback.
     */
    private int arabicColor;
    private int englishColor;
    private int urduColor;

    @Override
    protected void setupListeners() {
        super.setupListeners();
        transliterationLayout.setOnClickListener(this);
        keepScreenOnLayout.setOnClickListener(this);
        transliterationSwitch.setOnCheckedChangeListener(this);
        keepScreenOnSwitch.setOnCheckedChangeListener(this);
        arabicFontLayout.setOnClickListener(this);
        arabicSizeLayout.setOnClickListener(this);
        arabicColorLayout.setOnClickListener(this);
        englishFontLayout.setOnClickListener(this);
        englishSizeLayout.setOnClickListener(this);
        englishColorLayout.setOnClickListener(this);

        urduFontLayout.setOnClickListener(this);
        urduSizeLayout.setOnClickListener(this);
        urduColorLayout.setOnClickListener(this);

        resetSettingsText.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        transliterationLayout = findViewById(R.id.llTransliteration);
        keepScreenOnLayout = findViewById(R.id.llKeepScreenOn);
        transliterationSwitch = findViewById(R.id.swTransliteration);
        keepScreenOnSwitch = findViewById(R.id.swKeepOnScreen);

        arabicFontLayout = findViewById(R.id.llArabicFont);
        arabicSizeLayout = findViewById(R.id.llArabicSize);
        arabicColorLayout = findViewById(R.id.llArabicColor);

        arabicFontText = findViewById(R.id.tvArabicFont);
        arabicSizeText = findViewById(R.id.tvArabicSize);
        arabicColorText = findViewById(R.id.tvArabicColor);
        arabicSampleText = findViewById(R.id.tvArabicSample);

        englishFontLayout = findViewById(R.id.llEnglishFont);
        englishSizeLayout = findViewById(R.id.llEnglishSize);
        englishColorLayout = findViewById(R.id.llEnglishColor);

        englishFontText = findViewById(R.id.tvEnglishFont);
        englishSizeText = findViewById(R.id.tvEnglishSize);
        englishColorText = findViewById(R.id.tvEnglishColor);
        englishSampleText = findViewById(R.id.tvEnglishSample);

        urduFontLayout = findViewById(R.id.llUrduFont);
        urduSizeLayout = findViewById(R.id.llUrduSize);
        urduColorLayout = findViewById(R.id.llUrduColor);

        urduFontText = findViewById(R.id.tvUrduFont);
        urduSizeText = findViewById(R.id.tvUrduSize);
        urduColorText = findViewById(R.id.tvUrduColor);
        urduSampleText = findViewById(R.id.tvUrduSample);

        resetSettingsText = findViewById(R.id.tvResetSettings);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected int getTitleResId() {
        // String resource used as this screen's title.
        return R.string.action_settings;
    }

    @Override
    public void setupOptionalViews() {
        super.setupOptionalViews();
        arabicFontNames = getResources().getStringArray(R.array.arabicFontArray);
        englishFontNames = getResources().getStringArray(R.array.englishFontArray);
        urduFontNames = getResources().getStringArray(R.array.urduFontArray);

        sizeNames = getResources().getStringArray(R.array.sizeArray);
        arabicColor = AppUtils.getArabicColor();
        englishColor = AppUtils.getEnglishColor();
        urduColor = AppUtils.getUrduColor();
        loadSettings();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.swTransliteration) {
            AppUtils.saveBooleanPref(Constants.PrefKeys.transliterationKey, isChecked);
        } else {
            // Only the keep-screen-on change calls applyKeepScreenOn, right after the value is
            // saved; transliteration is only stored.
            AppUtils.saveBooleanPref(Constants.PrefKeys.keepScreenOnKey, isChecked);
            applyKeepScreenOn();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == transliterationLayout || v == keepScreenOnLayout) {
            // The row tap flips the switch; saving happens in onCheckedChanged, which setChecked
            // triggers because the new state always differs from the old one.
            SwitchCompat switchCompat = (v == transliterationLayout) ? transliterationSwitch : keepScreenOnSwitch;
            switchCompat.setChecked(!switchCompat.isChecked());
        } else if (v == arabicFontLayout) {
            // The stored index, or the default when none is stored, is passed as the preselected
            // item. The same literal serves as the dialog's tag and its fragment tag, and
            // onChoiceSelected compares against it, so all three spellings must stay in step (case
            // aside).
            int selectedItem = AppUtils.getIntPref(Constants.PrefKeys.arabicFontKey, DisplayDefaults.getArabicFontIndex());
            ChoiceDialogFragment dialogFragment = new ChoiceDialogFragment("ArabicFontDialog", getString(R.string.lbl_select_arabic_style), selectedItem, arabicFontNames, this);
            dialogFragment.show(getSupportFragmentManager(), "ArabicFontDialog");
        } else if (v == arabicSizeLayout) {
            // Same steps as the font row, but the list offered is the shared sizeNames.
            int selectedItem = AppUtils.getIntPref(Constants.PrefKeys.arabicSizeKey, DisplayDefaults.getArabicSizeIndex());
            ChoiceDialogFragment dialogFragment = new ChoiceDialogFragment("ArabicSizeDialog", getString(R.string.lbl_select_arabic_size), selectedItem, sizeNames, this);
            dialogFragment.show(getSupportFragmentManager(), "ArabicSizeDialog");
        } else if (v == arabicColorLayout) {
            // The lambda handed to h forwards the picked color to onArabicColorPicked, and
            // arabicColor, the last color picked here, is passed to f.
            c.b.a.k.b_2 cp = c.b.a.k.b_2.j(this);
            cp.i(getString(R.string.lbl_select_arabic_color));
            cp.h("Select",  (dialog, which, colors) -> onArabicColorPicked(dialog, which, colors));
            cp.f(arabicColor);
            cp.b().show();

        } else if (v == englishFontLayout) {
            // Same steps as the Arabic font row, using the English font key, default and names.
            int selectedItem = AppUtils.getIntPref(Constants.PrefKeys.englishFontKey, DisplayDefaults.getEnglishFontIndex());
            ChoiceDialogFragment dialogFragment = new ChoiceDialogFragment("EnglishFontDialog", getString(R.string.lbl_select_english_font), selectedItem, englishFontNames, this);
            dialogFragment.show(getSupportFragmentManager(), "EnglishFontDialog");
        } else if (v == englishSizeLayout) {
            int selectedItem = AppUtils.getIntPref(Constants.PrefKeys.englishSizeKey, DisplayDefaults.getEnglishSizeIndex());
            ChoiceDialogFragment dialogFragment = new ChoiceDialogFragment("EnglishSizeDialog", getString(R.string.lbl_select_english_size), selectedItem, sizeNames, this);
            dialogFragment.show(getSupportFragmentManager(), "EnglishSizeDialog");
        } else if (v == englishColorLayout) {
            // Same sequence as the Arabic color row, routed to onEnglishColorPicked with
            // englishColor.
            c.b.a.k.b_2 cp = c.b.a.k.b_2.j(this);
            cp.i(getString(R.string.lbl_select_english_color));
            cp.h("Select",  (dialog, which, colors) -> onEnglishColorPicked(dialog, which, colors));
            cp.f(englishColor);
            cp.b().show();
        } else if (v == urduFontLayout) {
            // Same steps as the Arabic font row, using the Urdu font key, default and names.
            int selectedItem = AppUtils.getIntPref(Constants.PrefKeys.urduFontKey, DisplayDefaults.getUrduFontIndex());
            ChoiceDialogFragment dialogFragment = new ChoiceDialogFragment("UrduFontDialog", getString(R.string.lbl_select_urdu_font), selectedItem, urduFontNames, this);
            dialogFragment.show(getSupportFragmentManager(), "UrduFontDialog");
        } else if (v == urduSizeLayout) {
            int selectedItem = AppUtils.getIntPref(Constants.PrefKeys.urduSizeKey, DisplayDefaults.getUrduSizeIndex());
            ChoiceDialogFragment dialogFragment = new ChoiceDialogFragment("UrduSizeDialog", getString(R.string.lbl_select_urdu_size), selectedItem, sizeNames, this);
            dialogFragment.show(getSupportFragmentManager(), "UrduSizeDialog");
        } else if (v == urduColorLayout) {
            // Same sequence as the Arabic color row, routed to onUrduColorPicked with urduColor.
            c.b.a.k.b_2 cp = c.b.a.k.b_2.j(this);
            cp.i(getString(R.string.lbl_select_urdu_color));
            cp.h("Select",  (dialog, which, colors) -> onUrduColorPicked(dialog, which, colors));
            cp.f(urduColor);
            cp.b().show();
        } else if (v == resetSettingsText) {
            // Only onConfirm acts; cancelling leaves every preference unchanged.
            DialogHelper.showConfirmDialog(this, getString(R.string.reset_message), getString(R.string.lbl_reset_setting_2), getString(R.string.yes), getString(R.string.no), new DialogHelper.DoubleChoiceListener() {
                @Override
                public void onConfirm() {
                    resetSettings();
                }

                @Override
                public void onCancel() {
                }
            });

        } else {
            // Any other clicked view is passed to ToolbarActivity.onClick.
            super.onClick(v);
        }
    }

    @Override
    public void onChoiceSelected(String tag, int selectedIndex) {
        if (tag.equalsIgnoreCase("ArabicFontDialog")) {
            // AppUtils.getArabicTypeface takes no index, so the save comes first and the sample
            // gets whatever that getter returns afterwards.
            AppUtils.saveIntPref(Constants.PrefKeys.arabicFontKey, selectedIndex);
            arabicFontText.setText(arabicFontNames[selectedIndex]);
            arabicSampleText.setTypeface(AppUtils.getArabicTypeface());
        } else if (tag.equalsIgnoreCase("ArabicSizeDialog")) {
            AppUtils.saveIntPref(Constants.PrefKeys.arabicSizeKey, selectedIndex);
            arabicSizeText.setText(sizeNames[selectedIndex]);
            arabicSampleText.setTextSize(AppUtils.getArabicTextSize());
        } else if (tag.equalsIgnoreCase("EnglishFontDialog")) {
            AppUtils.saveIntPref(Constants.PrefKeys.englishFontKey, selectedIndex);
            englishFontText.setText(englishFontNames[selectedIndex]);
            englishSampleText.setTypeface(AppUtils.getEnglishTypeface());
        } else if (tag.equalsIgnoreCase("EnglishSizeDialog")) {
            AppUtils.saveIntPref(Constants.PrefKeys.englishSizeKey, selectedIndex);
            englishSizeText.setText(sizeNames[selectedIndex]);
            englishSampleText.setTextSize(AppUtils.getEnglishTextSize());

        } else if (tag.equalsIgnoreCase("UrduFontDialog")) {
            AppUtils.saveIntPref(Constants.PrefKeys.urduFontKey, selectedIndex);
            urduFontText.setText(urduFontNames[selectedIndex]);
            urduSampleText.setTypeface(AppUtils.getUrduTypeface());
        } else if (tag.equalsIgnoreCase("UrduSizeDialog")) {
            AppUtils.saveIntPref(Constants.PrefKeys.urduSizeKey, selectedIndex);
            urduSizeText.setText(sizeNames[selectedIndex]);
            urduSampleText.setTextSize(AppUtils.getUrduTextSize());
        }
    }

    /**
     * Stores the picked color in the field, saves it, paints the swatch with it, then sets the
     * sample color from AppUtils.getArabicColor, which is called after the save.
     */
    private void onArabicColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        arabicColor = selectedColor;
        AppUtils.saveIntPref(Constants.PrefKeys.arabicColorKey, arabicColor);
        arabicColorText.setBackgroundColor(arabicColor);
        arabicSampleText.setTextColor(AppUtils.getArabicColor());
    }

    /**
     * Same steps as the Arabic color callback, for the English key, swatch and sample.
     */
    private void onEnglishColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        englishColor = selectedColor;
        AppUtils.saveIntPref(Constants.PrefKeys.englishColorKey, englishColor);
        englishColorText.setBackgroundColor(englishColor);
        englishSampleText.setTextColor(AppUtils.getEnglishColor());
    }

    /**
     * Same steps as the Arabic color callback, for the Urdu key, swatch and sample.
     */
    private void onUrduColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        urduColor = selectedColor;
        AppUtils.saveIntPref(Constants.PrefKeys.urduColorKey, urduColor);
        urduColorText.setBackgroundColor(urduColor);
        urduSampleText.setTextColor(AppUtils.getUrduColor());
    }

    /**
     * Reads each stored value with its DisplayDefaults fallback and pushes it into the matching
     * view. Font and size indices index the name arrays directly, so a stored value outside an
     * array's range throws ArrayIndexOutOfBoundsException.
     */
    private void loadSettings() {
        boolean transliterate = AppUtils.getBooleanPref(Constants.PrefKeys.transliterationKey, DisplayDefaults.showTransliteration);
        boolean keepScreenOn = AppUtils.getBooleanPref(Constants.PrefKeys.keepScreenOnKey, Constants.DisplayDefaults.keepScreenOn);
        // If the checked-change listener is already attached, a stored value that differs from the
        // switch's current state fires onCheckedChanged and is saved again.
        transliterationSwitch.setChecked(transliterate);
        keepScreenOnSwitch.setChecked(keepScreenOn);

        int arabicFontIndex = AppUtils.getIntPref(Constants.PrefKeys.arabicFontKey, DisplayDefaults.getArabicFontIndex());
        int arabicSizeIndex = AppUtils.getIntPref(Constants.PrefKeys.arabicSizeKey, DisplayDefaults.getArabicSizeIndex());
        // This local hides the arabicColor field and is used only for the swatch; the field keeps
        // the value set in setupOptionalViews.
        int arabicColor = AppUtils.getIntPref(Constants.PrefKeys.arabicColorKey, DisplayDefaults.getArabicColor());

        arabicFontText.setText(arabicFontNames[arabicFontIndex]);
        arabicSizeText.setText(sizeNames[arabicSizeIndex]);
        arabicColorText.setBackgroundColor(arabicColor);

        int englishFontIndex = AppUtils.getIntPref(Constants.PrefKeys.englishFontKey, DisplayDefaults.getEnglishFontIndex());
        int englishSizeIndex = AppUtils.getIntPref(Constants.PrefKeys.englishSizeKey, DisplayDefaults.getEnglishSizeIndex());
        int englishColor = AppUtils.getIntPref(Constants.PrefKeys.englishColorKey, DisplayDefaults.getEnglishColor());

        englishFontText.setText(englishFontNames[englishFontIndex]);
        englishSizeText.setText(sizeNames[englishSizeIndex]);
        englishColorText.setBackgroundColor(englishColor);


        int urduFontIndex = AppUtils.getIntPref(Constants.PrefKeys.urduFontKey, DisplayDefaults.getUrduFontIndex());
        int urduSizeIndex = AppUtils.getIntPref(Constants.PrefKeys.urduSizeKey, DisplayDefaults.getUrduSizeIndex());
        int urduColor = AppUtils.getIntPref(Constants.PrefKeys.urduColorKey, DisplayDefaults.getUrduColor());

        urduFontText.setText(urduFontNames[urduFontIndex]);
        urduSizeText.setText(sizeNames[urduSizeIndex]);
        urduColorText.setBackgroundColor(urduColor);

        // The samples are styled by AppUtils calls that take only the view, not from the values
        // read above.
        AppUtils.applyArabicStyle(arabicSampleText);
        AppUtils.applyEnglishStyle(englishSampleText);
        AppUtils.applyUrduStyle(urduSampleText);
    }

    /**
     * Writes the default back under each key this screen uses, eleven in all, then relaunches
     * DashboardActivity.
     */
    private void resetSettings() {
        AppUtils.saveBooleanPref(Constants.PrefKeys.transliterationKey, DisplayDefaults.showTransliteration);
        AppUtils.saveBooleanPref(Constants.PrefKeys.keepScreenOnKey, Constants.DisplayDefaults.keepScreenOn);
        AppUtils.saveIntPref(Constants.PrefKeys.arabicFontKey, DisplayDefaults.getArabicFontIndex());
        AppUtils.saveIntPref(Constants.PrefKeys.arabicSizeKey, DisplayDefaults.getArabicSizeIndex());
        AppUtils.saveIntPref(Constants.PrefKeys.arabicColorKey, DisplayDefaults.getArabicColor());
        AppUtils.saveIntPref(Constants.PrefKeys.englishFontKey, DisplayDefaults.getEnglishFontIndex());
        AppUtils.saveIntPref(Constants.PrefKeys.englishSizeKey, DisplayDefaults.getEnglishSizeIndex());
        AppUtils.saveIntPref(Constants.PrefKeys.englishColorKey, DisplayDefaults.getEnglishColor());
        AppUtils.saveIntPref(Constants.PrefKeys.urduFontKey, DisplayDefaults.getUrduFontIndex());
        AppUtils.saveIntPref(Constants.PrefKeys.urduSizeKey, DisplayDefaults.getUrduSizeIndex());
        AppUtils.saveIntPref(Constants.PrefKeys.urduColorKey, DisplayDefaults.getUrduColor());

        Intent intent = new Intent(SettingActivity.this, DashboardActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity in the current task before the
        // dashboard starts, so no screen built with the old settings stays on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
