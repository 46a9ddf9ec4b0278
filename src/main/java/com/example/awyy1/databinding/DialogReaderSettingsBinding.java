/*
 * Inflates or wraps the reader settings dialog layout and exposes its twenty views as public final
 * fields. The fields are two font buttons with the tvFontSizeValue readout, four theme cards each
 * with a matching check image, four seek bars, a voice radio group with its two buttons, and the
 * auto-page switch. Both inflate overloads end in bind, which looks up every view first and only
 * then calls the private constructor. A missing id throws NullPointerException naming that id, and
 * a root that is not a LinearLayout throws ClassCastException. Selection state, slider ranges and
 * listeners are all left to the caller.
 */
package com.example.awyy1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.awyy1.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * 閱讀器設定對話框 ViewBinding
 */
public final class DialogReaderSettingsBinding implements ViewBinding {
  /**
   * The outer LinearLayout. themeContainer is a different LinearLayout found inside it, because
   * lookups never match the root itself.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnFontDecrease;

  @NonNull
  public final MaterialButton btnFontIncrease;

  /**
   * The check images are separate fields from the theme cards; nothing here links checkDefault to
   * themeDefault, so the caller must keep the visible check in step with the selected card.
   */
  @NonNull
  public final ImageView checkDefault;

  @NonNull
  public final ImageView checkEyeCare;

  @NonNull
  public final ImageView checkNight;

  @NonNull
  public final ImageView checkParchment;

  @NonNull
  public final RadioButton radioFemale;

  /**
   * radioFemale and radioMale are also held as their own fields; bind finds them by id anywhere
   * under the root and does not check that they sit inside this group.
   */
  @NonNull
  public final RadioGroup radioGroupVoice;

  @NonNull
  public final RadioButton radioMale;

  /**
   * The four SeekBars are plain SeekBar fields; nothing in this class sets their range or
   * progress.
   */
  @NonNull
  public final SeekBar sliderBrightness;

  @NonNull
  public final SeekBar sliderFontSize;

  @NonNull
  public final SeekBar sliderLineSpacing;

  @NonNull
  public final SeekBar sliderSpeed;

  @NonNull
  public final MaterialSwitch switchAutoPage;

  @NonNull
  public final LinearLayout themeContainer;

  @NonNull
  public final CardView themeDefault;

  @NonNull
  public final CardView themeEyeCare;

  @NonNull
  public final CardView themeNight;

  @NonNull
  public final CardView themeParchment;

  @NonNull
  public final TextView tvFontSizeValue;

  /**
   * Parameters must stay in the same order bind passes them. Several share a type: four
   * ImageViews, four SeekBars, four CardViews and two RadioButtons. Swapping two of the same type
   * would still compile and silently cross the fields.
   */
  private DialogReaderSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnFontDecrease, @NonNull MaterialButton btnFontIncrease,
      @NonNull ImageView checkDefault, @NonNull ImageView checkEyeCare,
      @NonNull ImageView checkNight, @NonNull ImageView checkParchment,
      @NonNull RadioButton radioFemale, @NonNull RadioGroup radioGroupVoice,
      @NonNull RadioButton radioMale, @NonNull SeekBar sliderBrightness,
      @NonNull SeekBar sliderFontSize, @NonNull SeekBar sliderLineSpacing,
      @NonNull SeekBar sliderSpeed, @NonNull MaterialSwitch switchAutoPage,
      @NonNull LinearLayout themeContainer, @NonNull CardView themeDefault,
      @NonNull CardView themeEyeCare, @NonNull CardView themeNight,
      @NonNull CardView themeParchment, @NonNull TextView tvFontSizeValue) {
    this.rootView = rootView;
    this.btnFontDecrease = btnFontDecrease;
    this.btnFontIncrease = btnFontIncrease;
    this.checkDefault = checkDefault;
    this.checkEyeCare = checkEyeCare;
    this.checkNight = checkNight;
    this.checkParchment = checkParchment;
    this.radioFemale = radioFemale;
    this.radioGroupVoice = radioGroupVoice;
    this.radioMale = radioMale;
    this.sliderBrightness = sliderBrightness;
    this.sliderFontSize = sliderFontSize;
    this.sliderLineSpacing = sliderLineSpacing;
    this.sliderSpeed = sliderSpeed;
    this.switchAutoPage = switchAutoPage;
    this.themeContainer = themeContainer;
    this.themeDefault = themeDefault;
    this.themeEyeCare = themeEyeCare;
    this.themeNight = themeNight;
    this.themeParchment = themeParchment;
    this.tvFontSizeValue = tvFontSizeValue;
  }

  /**
   * Narrows the return type to LinearLayout so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReaderSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout root's layout_* attributes get no LayoutParams; prefer the
    // three-argument form when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReaderSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater, because it would then return the parent and
    // bind would search from the wrong view.
    View root = inflater.inflate(R.layout.dialog_reader_settings, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search the root's descendants in field order and stop at the first one that comes back
   * null.
   */
  @NonNull
  public static DialogReaderSettingsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // On any break, control skips the return and reaches the throw with id holding the failed
    // lookup.
    missingId: {
      id = R.id.btnFontDecrease;
      MaterialButton btnFontDecrease = ViewBindings.findChildViewById(rootView, id);
      if (btnFontDecrease == null) {
        break missingId;
      }

      id = R.id.btnFontIncrease;
      MaterialButton btnFontIncrease = ViewBindings.findChildViewById(rootView, id);
      if (btnFontIncrease == null) {
        break missingId;
      }

      id = R.id.checkDefault;
      ImageView checkDefault = ViewBindings.findChildViewById(rootView, id);
      if (checkDefault == null) {
        break missingId;
      }

      id = R.id.checkEyeCare;
      ImageView checkEyeCare = ViewBindings.findChildViewById(rootView, id);
      if (checkEyeCare == null) {
        break missingId;
      }

      id = R.id.checkNight;
      ImageView checkNight = ViewBindings.findChildViewById(rootView, id);
      if (checkNight == null) {
        break missingId;
      }

      id = R.id.checkParchment;
      ImageView checkParchment = ViewBindings.findChildViewById(rootView, id);
      if (checkParchment == null) {
        break missingId;
      }

      id = R.id.radioFemale;
      RadioButton radioFemale = ViewBindings.findChildViewById(rootView, id);
      if (radioFemale == null) {
        break missingId;
      }

      // Check order decides which id an error names; if the whole voice group is missing along
      // with its buttons, the message names radioFemale, because it is checked first.
      id = R.id.radioGroupVoice;
      RadioGroup radioGroupVoice = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupVoice == null) {
        break missingId;
      }

      id = R.id.radioMale;
      RadioButton radioMale = ViewBindings.findChildViewById(rootView, id);
      if (radioMale == null) {
        break missingId;
      }

      id = R.id.sliderBrightness;
      SeekBar sliderBrightness = ViewBindings.findChildViewById(rootView, id);
      if (sliderBrightness == null) {
        break missingId;
      }

      id = R.id.sliderFontSize;
      SeekBar sliderFontSize = ViewBindings.findChildViewById(rootView, id);
      if (sliderFontSize == null) {
        break missingId;
      }

      id = R.id.sliderLineSpacing;
      SeekBar sliderLineSpacing = ViewBindings.findChildViewById(rootView, id);
      if (sliderLineSpacing == null) {
        break missingId;
      }

      id = R.id.sliderSpeed;
      SeekBar sliderSpeed = ViewBindings.findChildViewById(rootView, id);
      if (sliderSpeed == null) {
        break missingId;
      }

      id = R.id.switchAutoPage;
      MaterialSwitch switchAutoPage = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoPage == null) {
        break missingId;
      }

      id = R.id.themeContainer;
      LinearLayout themeContainer = ViewBindings.findChildViewById(rootView, id);
      if (themeContainer == null) {
        break missingId;
      }

      id = R.id.themeDefault;
      CardView themeDefault = ViewBindings.findChildViewById(rootView, id);
      if (themeDefault == null) {
        break missingId;
      }

      id = R.id.themeEyeCare;
      CardView themeEyeCare = ViewBindings.findChildViewById(rootView, id);
      if (themeEyeCare == null) {
        break missingId;
      }

      id = R.id.themeNight;
      CardView themeNight = ViewBindings.findChildViewById(rootView, id);
      if (themeNight == null) {
        break missingId;
      }

      id = R.id.themeParchment;
      CardView themeParchment = ViewBindings.findChildViewById(rootView, id);
      if (themeParchment == null) {
        break missingId;
      }

      id = R.id.tvFontSizeValue;
      TextView tvFontSizeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFontSizeValue == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException even when every id was found.
      return new DialogReaderSettingsBinding((LinearLayout) rootView, btnFontDecrease,
          btnFontIncrease, checkDefault, checkEyeCare, checkNight, checkParchment, radioFemale,
          radioGroupVoice, radioMale, sliderBrightness, sliderFontSize, sliderLineSpacing,
          sliderSpeed, switchAutoPage, themeContainer, themeDefault, themeEyeCare, themeNight,
          themeParchment, tvFontSizeValue);
    }
    // The id is turned into its full package:type/name for the message; an id these resources
    // don't know makes getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
