/*
 * Holds typed references to the views of the activity_settings_print_options layout, so callers
 * reach them as fields instead of repeating ID lookups. inflate builds the view tree from that
 * layout, optionally adds it to a parent, and passes the root to bind. bind finds twenty-four
 * views by ID in a fixed order. It then either hands them all to the private constructor or throws
 * on the first one it cannot find. Once built, the binding never changes which views it points at,
 * so every field keeps referring to the same view for the life of the instance.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

/**
 * Instances come only from bind, because the constructor is private, so every field refers to a
 * view that was present in the tree when bind ran.
 */
public final class ActivitySettingsPrintOptionsBinding implements ViewBinding {
  /**
   * The top of the inflated tree; bind casts the root view to FrameLayout, so a layout whose root
   * is another type fails there with a ClassCastException instead of producing a binding.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found below the root by the scroll_id ID; it is the first lookup, so a tree missing it is
   * reported before any other view is checked.
   */
  @NonNull
  public final ScrollView scrollId;

  /**
   * The color row binds arrow, label, layout and value views but, unlike the orientation, paper
   * size and two-sided rows, has no icon field.
   */
  @NonNull
  public final ImageView settingsPrintOptionsColorArrow;

  @NonNull
  public final TextView settingsPrintOptionsColorLabel;

  @NonNull
  public final LinearLayout settingsPrintOptionsColorLayout;

  @NonNull
  public final TextView settingsPrintOptionsColorValue;

  /**
   * The orientation, paper size and two-sided rows each bind five views: arrow, icon, label,
   * layout and value.
   */
  @NonNull
  public final ImageView settingsPrintOptionsOrientationArrow;

  @NonNull
  public final ImageView settingsPrintOptionsOrientationIcon;

  @NonNull
  public final TextView settingsPrintOptionsOrientationLabel;

  @NonNull
  public final LinearLayout settingsPrintOptionsOrientationLayout;

  @NonNull
  public final TextView settingsPrintOptionsOrientationValue;

  @NonNull
  public final ImageView settingsPrintOptionsPapersizeArrow;

  @NonNull
  public final ImageView settingsPrintOptionsPapersizeIcon;

  @NonNull
  public final TextView settingsPrintOptionsPapersizeLabel;

  @NonNull
  public final LinearLayout settingsPrintOptionsPapersizeLayout;

  @NonNull
  public final TextView settingsPrintOptionsPapersizeValue;

  @NonNull
  public final ImageView settingsPrintOptionsTwosidedArrow;

  @NonNull
  public final ImageView settingsPrintOptionsTwosidedIcon;

  @NonNull
  public final TextView settingsPrintOptionsTwosidedLabel;

  @NonNull
  public final LinearLayout settingsPrintOptionsTwosidedLayout;

  @NonNull
  public final TextView settingsPrintOptionsTwosidedValue;

  /**
   * The four separators are kept as plain View, so only View methods are available on them without
   * a cast.
   */
  @NonNull
  public final View settingsSeparator1;

  @NonNull
  public final View settingsSeparator2;

  @NonNull
  public final View settingsSeparator3;

  @NonNull
  public final View settingsSeparator4;

  /**
   * Private so that bind is the only path to an instance; it stores each argument unchanged and
   * performs no checks of its own, relying on bind to have rejected every null lookup first.
   */
  private ActivitySettingsPrintOptionsBinding(@NonNull FrameLayout rootView,
      @NonNull ScrollView scrollId, @NonNull ImageView settingsPrintOptionsColorArrow,
      @NonNull TextView settingsPrintOptionsColorLabel,
      @NonNull LinearLayout settingsPrintOptionsColorLayout,
      @NonNull TextView settingsPrintOptionsColorValue,
      @NonNull ImageView settingsPrintOptionsOrientationArrow,
      @NonNull ImageView settingsPrintOptionsOrientationIcon,
      @NonNull TextView settingsPrintOptionsOrientationLabel,
      @NonNull LinearLayout settingsPrintOptionsOrientationLayout,
      @NonNull TextView settingsPrintOptionsOrientationValue,
      @NonNull ImageView settingsPrintOptionsPapersizeArrow,
      @NonNull ImageView settingsPrintOptionsPapersizeIcon,
      @NonNull TextView settingsPrintOptionsPapersizeLabel,
      @NonNull LinearLayout settingsPrintOptionsPapersizeLayout,
      @NonNull TextView settingsPrintOptionsPapersizeValue,
      @NonNull ImageView settingsPrintOptionsTwosidedArrow,
      @NonNull ImageView settingsPrintOptionsTwosidedIcon,
      @NonNull TextView settingsPrintOptionsTwosidedLabel,
      @NonNull LinearLayout settingsPrintOptionsTwosidedLayout,
      @NonNull TextView settingsPrintOptionsTwosidedValue, @NonNull View settingsSeparator1,
      @NonNull View settingsSeparator2, @NonNull View settingsSeparator3,
      @NonNull View settingsSeparator4) {
    // The same object bind received as its argument, now held as a FrameLayout.
    this.rootView = rootView;
    this.scrollId = scrollId;
    this.settingsPrintOptionsColorArrow = settingsPrintOptionsColorArrow;
    this.settingsPrintOptionsColorLabel = settingsPrintOptionsColorLabel;
    this.settingsPrintOptionsColorLayout = settingsPrintOptionsColorLayout;
    this.settingsPrintOptionsColorValue = settingsPrintOptionsColorValue;
    this.settingsPrintOptionsOrientationArrow = settingsPrintOptionsOrientationArrow;
    this.settingsPrintOptionsOrientationIcon = settingsPrintOptionsOrientationIcon;
    this.settingsPrintOptionsOrientationLabel = settingsPrintOptionsOrientationLabel;
    this.settingsPrintOptionsOrientationLayout = settingsPrintOptionsOrientationLayout;
    this.settingsPrintOptionsOrientationValue = settingsPrintOptionsOrientationValue;
    this.settingsPrintOptionsPapersizeArrow = settingsPrintOptionsPapersizeArrow;
    this.settingsPrintOptionsPapersizeIcon = settingsPrintOptionsPapersizeIcon;
    this.settingsPrintOptionsPapersizeLabel = settingsPrintOptionsPapersizeLabel;
    this.settingsPrintOptionsPapersizeLayout = settingsPrintOptionsPapersizeLayout;
    this.settingsPrintOptionsPapersizeValue = settingsPrintOptionsPapersizeValue;
    this.settingsPrintOptionsTwosidedArrow = settingsPrintOptionsTwosidedArrow;
    this.settingsPrintOptionsTwosidedIcon = settingsPrintOptionsTwosidedIcon;
    this.settingsPrintOptionsTwosidedLabel = settingsPrintOptionsTwosidedLabel;
    this.settingsPrintOptionsTwosidedLayout = settingsPrintOptionsTwosidedLayout;
    this.settingsPrintOptionsTwosidedValue = settingsPrintOptionsTwosidedValue;
    this.settingsSeparator1 = settingsSeparator1;
    this.settingsSeparator2 = settingsSeparator2;
    this.settingsSeparator3 = settingsSeparator3;
    this.settingsSeparator4 = settingsSeparator4;
  }

  /**
   * Returns the root the binding was built from; after the one-argument inflate this view has no
   * parent until the caller attaches it.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached anywhere; the caller must add getRoot to a view hierarchy itself.
   */
  @NonNull
  public static ActivitySettingsPrintOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent supplies the layout parameters for the root even when attachToParent is
   * false; attachToParent set to true requires a non-null parent, because the root is then added
   * to it directly.
   */
  @NonNull
  public static ActivitySettingsPrintOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because with attachment it returns the parent
    // rather than the inflated root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_settings_print_options, parent, false);
    // Adding the root by hand after inflation keeps the binding pointing at the layout's own root
    // while still attaching it when the caller asks.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view therefore surfaces as an exception from inflate itself, after the root may
    // already have been added to the parent.
    return bind(root);
  }

  /**
   * Works on any view tree that contains these IDs, including one inflated elsewhere; views are
   * matched by ID among the descendants of rootView, and the first lookup that returns null ends
   * the search.
   */
  @NonNull
  public static ActivitySettingsPrintOptionsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported below.
    int id;
    // The labeled block lets each failed lookup jump straight past the return to the throw after
    // it, while id still holds the ID that was being searched for.
    missingId: {
      // id is set before each lookup, never after, so the thrown message names the view that
      // failed and not the one found just before it.
      id = R.id.scroll_id;
      ScrollView scrollId = ViewBindings.findChildViewById(rootView, id);
      if (scrollId == null) {
        break missingId;
      }

      // Lookups follow the field order: the scroll view, then the color, orientation, paper size
      // and two-sided rows, then the four separators. Only the first missing view in this order is
      // reported, and the later ones are not checked.
      id = R.id.settings_print_options_color_arrow;
      ImageView settingsPrintOptionsColorArrow = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsColorArrow == null) {
        break missingId;
      }

      id = R.id.settings_print_options_color_label;
      TextView settingsPrintOptionsColorLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsColorLabel == null) {
        break missingId;
      }

      id = R.id.settings_print_options_color_layout;
      LinearLayout settingsPrintOptionsColorLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsColorLayout == null) {
        break missingId;
      }

      id = R.id.settings_print_options_color_value;
      TextView settingsPrintOptionsColorValue = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsColorValue == null) {
        break missingId;
      }

      id = R.id.settings_print_options_orientation_arrow;
      ImageView settingsPrintOptionsOrientationArrow = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsOrientationArrow == null) {
        break missingId;
      }

      id = R.id.settings_print_options_orientation_icon;
      ImageView settingsPrintOptionsOrientationIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsOrientationIcon == null) {
        break missingId;
      }

      id = R.id.settings_print_options_orientation_label;
      TextView settingsPrintOptionsOrientationLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsOrientationLabel == null) {
        break missingId;
      }

      id = R.id.settings_print_options_orientation_layout;
      LinearLayout settingsPrintOptionsOrientationLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsOrientationLayout == null) {
        break missingId;
      }

      id = R.id.settings_print_options_orientation_value;
      TextView settingsPrintOptionsOrientationValue = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsOrientationValue == null) {
        break missingId;
      }

      id = R.id.settings_print_options_papersize_arrow;
      ImageView settingsPrintOptionsPapersizeArrow = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsPapersizeArrow == null) {
        break missingId;
      }

      id = R.id.settings_print_options_papersize_icon;
      ImageView settingsPrintOptionsPapersizeIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsPapersizeIcon == null) {
        break missingId;
      }

      id = R.id.settings_print_options_papersize_label;
      TextView settingsPrintOptionsPapersizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsPapersizeLabel == null) {
        break missingId;
      }

      id = R.id.settings_print_options_papersize_layout;
      LinearLayout settingsPrintOptionsPapersizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsPapersizeLayout == null) {
        break missingId;
      }

      id = R.id.settings_print_options_papersize_value;
      TextView settingsPrintOptionsPapersizeValue = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsPapersizeValue == null) {
        break missingId;
      }

      id = R.id.settings_print_options_twosided_arrow;
      ImageView settingsPrintOptionsTwosidedArrow = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsTwosidedArrow == null) {
        break missingId;
      }

      id = R.id.settings_print_options_twosided_icon;
      ImageView settingsPrintOptionsTwosidedIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsTwosidedIcon == null) {
        break missingId;
      }

      id = R.id.settings_print_options_twosided_label;
      TextView settingsPrintOptionsTwosidedLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsTwosidedLabel == null) {
        break missingId;
      }

      id = R.id.settings_print_options_twosided_layout;
      LinearLayout settingsPrintOptionsTwosidedLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsTwosidedLayout == null) {
        break missingId;
      }

      id = R.id.settings_print_options_twosided_value;
      TextView settingsPrintOptionsTwosidedValue = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrintOptionsTwosidedValue == null) {
        break missingId;
      }

      id = R.id.settings_separator_1;
      View settingsSeparator1 = ViewBindings.findChildViewById(rootView, id);
      if (settingsSeparator1 == null) {
        break missingId;
      }

      id = R.id.settings_separator_2;
      View settingsSeparator2 = ViewBindings.findChildViewById(rootView, id);
      if (settingsSeparator2 == null) {
        break missingId;
      }

      // This is the twenty-third lookup. If settings_separator_3 is absent, twenty-two earlier
      // lookups have succeeded, and id holds R.id.settings_separator_3 when the break runs.
      id = R.id.settings_separator_3;
      View settingsSeparator3 = ViewBindings.findChildViewById(rootView, id);
      if (settingsSeparator3 == null) {
        break missingId;
      }

      id = R.id.settings_separator_4;
      View settingsSeparator4 = ViewBindings.findChildViewById(rootView, id);
      if (settingsSeparator4 == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeeded. The cast of rootView to FrameLayout
      // happens only here, so a root of the wrong type is detected only after every ID has been
      // found.
      return new ActivitySettingsPrintOptionsBinding((FrameLayout) rootView, scrollId,
          settingsPrintOptionsColorArrow, settingsPrintOptionsColorLabel,
          settingsPrintOptionsColorLayout, settingsPrintOptionsColorValue,
          settingsPrintOptionsOrientationArrow, settingsPrintOptionsOrientationIcon,
          settingsPrintOptionsOrientationLabel, settingsPrintOptionsOrientationLayout,
          settingsPrintOptionsOrientationValue, settingsPrintOptionsPapersizeArrow,
          settingsPrintOptionsPapersizeIcon, settingsPrintOptionsPapersizeLabel,
          settingsPrintOptionsPapersizeLayout, settingsPrintOptionsPapersizeValue,
          settingsPrintOptionsTwosidedArrow, settingsPrintOptionsTwosidedIcon,
          settingsPrintOptionsTwosidedLabel, settingsPrintOptionsTwosidedLayout,
          settingsPrintOptionsTwosidedValue, settingsSeparator1, settingsSeparator2,
          settingsSeparator3, settingsSeparator4);
    }
    // Reached only through a break. getResourceName turns the integer ID into its
    // package-qualified resource name, so a missing settings_separator_3 gives a message ending in
    // that name with the id type. Callers that want to handle the failure must catch
    // NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
