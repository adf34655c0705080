/*
 * Gives typed, ready-to-use references to every view of the activity_settings_user layout, so
 * screen code never looks views up by id itself. The inflate overloads build the view tree from
 * the layout resource and pass its root to bind. bind finds each required child by resource id in
 * a fixed order and hands all of them to the private constructor. The first id that cannot be
 * found stops the lookup and is turned into a NullPointerException naming that id. An instance
 * holds only final references into the tree it was built from; it never changes or copies those
 * views.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

/**
 * Implementing ViewBinding lets generic helpers reach the root through getRoot without knowing
 * this class. Instances come only from bind, so every public field is non-null from the moment a
 * caller sees the object, and the fields never change afterwards.
 */
public final class ActivitySettingsUserBinding implements ViewBinding {
  /**
   * The root view is kept private and exposed through getRoot; bind stores the same object here
   * and in frameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not a separate child view: bind casts the root it was given to FrameLayout and passes that one
   * object as both rootView and this field, so they are always identical.
   */
  @NonNull
  public final FrameLayout frameLayout;

  /**
   * This is the first child bind looks up, so a tree without it fails on this id before any other
   * id is checked.
   */
  @NonNull
  public final ScrollView scrollId;

  @NonNull
  public final SwitchCompat settingsAutoScanNearbyPrinters;

  @NonNull
  public final ImageView settingsAutoScanNearbyPrintersIcon;

  @NonNull
  public final TextView settingsAutoScanNearbyPrintersLabel;

  @NonNull
  public final LinearLayout settingsAutoScanNearbyPrintersLayout;

  @NonNull
  public final Button settingsBluetoothStatusButton;

  @NonNull
  public final LinearLayout settingsBluetoothStatusLayout;

  @NonNull
  public final TextView settingsBluetoothStatusText;

  @NonNull
  public final LinearLayout settingsDefaultPrinterBackgroundLayout;

  @NonNull
  public final ImageView settingsDefaultPrinterIcon;

  @NonNull
  public final TextView settingsDefaultPrinterLabel;

  @NonNull
  public final LinearLayout settingsDefaultPrinterLayout;

  @NonNull
  public final TextView settingsDefaultPrinterValue;

  @NonNull
  public final SwitchCompat settingsDisplayPrinterStatus;

  @NonNull
  public final ImageView settingsDisplayPrinterStatusIcon;

  @NonNull
  public final TextView settingsDisplayPrinterStatusLabel;

  @NonNull
  public final ImageView settingsImportPromptIcon;

  @NonNull
  public final TextView settingsImportPromptLabel;

  @NonNull
  public final LinearLayout settingsImportPromptLayout;

  @NonNull
  public final TextView settingsImportPromptValue;

  @NonNull
  public final Button settingsLocationStatusButton;

  @NonNull
  public final LinearLayout settingsLocationStatusLayout;

  @NonNull
  public final TextView settingsLocationStatusText;

  /**
   * The only RelativeLayout field. The view found under this id must be a RelativeLayout or a
   * subclass, or bind fails with a ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final RelativeLayout settingsMainDefaultPrinterLayout;

  /**
   * Declared as AppCompatSeekBar, so the layout must supply that class or a subclass under this id
   * for bind to succeed.
   */
  @NonNull
  public final AppCompatSeekBar settingsNearbyPrinterSliderbar;

  @NonNull
  public final TextView settingsNearbyPrinterSliderbarDistanceLabel;

  @NonNull
  public final TextView settingsNearbyPrinterSliderbarLabel;

  @NonNull
  public final LinearLayout settingsNearbyPrinterSliderbarLayout;

  @NonNull
  public final SwitchCompat settingsSaveDocAfterPrint;

  @NonNull
  public final ImageView settingsSaveDocAfterPrintIcon;

  @NonNull
  public final TextView settingsSaveDocAfterPrintLabel;

  @NonNull
  public final SwitchCompat settingsSaveDocAfterScan;

  @NonNull
  public final ImageView settingsSaveDocAfterScanIcon;

  @NonNull
  public final TextView settingsSaveDocAfterScanLabel;

  @NonNull
  public final ImageView settingsScanPromptIcon;

  @NonNull
  public final TextView settingsScanPromptLabel;

  @NonNull
  public final LinearLayout settingsScanPromptLayout;

  @NonNull
  public final TextView settingsScanPromptValue;

  /**
   * Each separator is typed as plain View, so any widget class under its id satisfies bind's cast,
   * but like every other field it must still exist or binding fails.
   */
  @NonNull
  public final View settingsSeparator1;

  @NonNull
  public final View settingsSeparator2;

  @NonNull
  public final View settingsSeparator3;

  @NonNull
  public final View settingsSeparator4;

  @NonNull
  public final View settingsSeparator5;

  @NonNull
  public final View settingsSeparator6;

  @NonNull
  public final View settingsSeparator7;

  @NonNull
  public final View settingsSeparator8;

  @NonNull
  public final View settingsSeparator9;

  @NonNull
  public final View settingsSeparatorDefaultPrinter;

  @NonNull
  public final View settingsSeparatorSas;

  /**
   * The nearby-printer switch group is the last one bind resolves, so a fault here is reported
   * only after all earlier ids were found.
   */
  @NonNull
  public final SwitchCompat settingsShowNearbyPrinters;

  @NonNull
  public final ImageView settingsShowNearbyPrintersIcon;

  @NonNull
  public final TextView settingsShowNearbyPrintersLabel;

  @NonNull
  public final LinearLayout settingsShowNearbyPrintersLayout;

  private ActivitySettingsUserBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull ScrollView scrollId,
      @NonNull SwitchCompat settingsAutoScanNearbyPrinters,
      @NonNull ImageView settingsAutoScanNearbyPrintersIcon,
      @NonNull TextView settingsAutoScanNearbyPrintersLabel,
      @NonNull LinearLayout settingsAutoScanNearbyPrintersLayout,
      @NonNull Button settingsBluetoothStatusButton,
      @NonNull LinearLayout settingsBluetoothStatusLayout,
      @NonNull TextView settingsBluetoothStatusText,
      @NonNull LinearLayout settingsDefaultPrinterBackgroundLayout,
      @NonNull ImageView settingsDefaultPrinterIcon, @NonNull TextView settingsDefaultPrinterLabel,
      @NonNull LinearLayout settingsDefaultPrinterLayout,
      @NonNull TextView settingsDefaultPrinterValue,
      @NonNull SwitchCompat settingsDisplayPrinterStatus,
      @NonNull ImageView settingsDisplayPrinterStatusIcon,
      @NonNull TextView settingsDisplayPrinterStatusLabel,
      @NonNull ImageView settingsImportPromptIcon, @NonNull TextView settingsImportPromptLabel,
      @NonNull LinearLayout settingsImportPromptLayout,
      @NonNull TextView settingsImportPromptValue,
      @NonNull Button settingsLocationStatusButton,
      @NonNull LinearLayout settingsLocationStatusLayout,
      @NonNull TextView settingsLocationStatusText,
      @NonNull RelativeLayout settingsMainDefaultPrinterLayout,
      @NonNull AppCompatSeekBar settingsNearbyPrinterSliderbar,
      @NonNull TextView settingsNearbyPrinterSliderbarDistanceLabel,
      @NonNull TextView settingsNearbyPrinterSliderbarLabel,
      @NonNull LinearLayout settingsNearbyPrinterSliderbarLayout,
      @NonNull SwitchCompat settingsSaveDocAfterPrint,
      @NonNull ImageView settingsSaveDocAfterPrintIcon,
      @NonNull TextView settingsSaveDocAfterPrintLabel,
      @NonNull SwitchCompat settingsSaveDocAfterScan,
      @NonNull ImageView settingsSaveDocAfterScanIcon,
      @NonNull TextView settingsSaveDocAfterScanLabel, @NonNull ImageView settingsScanPromptIcon,
      @NonNull TextView settingsScanPromptLabel, @NonNull LinearLayout settingsScanPromptLayout,
      @NonNull TextView settingsScanPromptValue, @NonNull View settingsSeparator1,
      @NonNull View settingsSeparator2, @NonNull View settingsSeparator3,
      @NonNull View settingsSeparator4, @NonNull View settingsSeparator5,
      @NonNull View settingsSeparator6, @NonNull View settingsSeparator7,
      @NonNull View settingsSeparator8, @NonNull View settingsSeparator9,
      @NonNull View settingsSeparatorDefaultPrinter, @NonNull View settingsSeparatorSas,
      @NonNull SwitchCompat settingsShowNearbyPrinters,
      @NonNull ImageView settingsShowNearbyPrintersIcon,
      @NonNull TextView settingsShowNearbyPrintersLabel,
      @NonNull LinearLayout settingsShowNearbyPrintersLayout) {
    // Assignments are plain stores of the references bind found; no view is copied, wrapped or
    // changed here.
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.scrollId = scrollId;
    this.settingsAutoScanNearbyPrinters = settingsAutoScanNearbyPrinters;
    this.settingsAutoScanNearbyPrintersIcon = settingsAutoScanNearbyPrintersIcon;
    this.settingsAutoScanNearbyPrintersLabel = settingsAutoScanNearbyPrintersLabel;
    this.settingsAutoScanNearbyPrintersLayout = settingsAutoScanNearbyPrintersLayout;
    this.settingsBluetoothStatusButton = settingsBluetoothStatusButton;
    this.settingsBluetoothStatusLayout = settingsBluetoothStatusLayout;
    this.settingsBluetoothStatusText = settingsBluetoothStatusText;
    this.settingsDefaultPrinterBackgroundLayout = settingsDefaultPrinterBackgroundLayout;
    this.settingsDefaultPrinterIcon = settingsDefaultPrinterIcon;
    this.settingsDefaultPrinterLabel = settingsDefaultPrinterLabel;
    this.settingsDefaultPrinterLayout = settingsDefaultPrinterLayout;
    this.settingsDefaultPrinterValue = settingsDefaultPrinterValue;
    this.settingsDisplayPrinterStatus = settingsDisplayPrinterStatus;
    this.settingsDisplayPrinterStatusIcon = settingsDisplayPrinterStatusIcon;
    this.settingsDisplayPrinterStatusLabel = settingsDisplayPrinterStatusLabel;
    this.settingsImportPromptIcon = settingsImportPromptIcon;
    this.settingsImportPromptLabel = settingsImportPromptLabel;
    this.settingsImportPromptLayout = settingsImportPromptLayout;
    this.settingsImportPromptValue = settingsImportPromptValue;
    this.settingsLocationStatusButton = settingsLocationStatusButton;
    this.settingsLocationStatusLayout = settingsLocationStatusLayout;
    this.settingsLocationStatusText = settingsLocationStatusText;
    this.settingsMainDefaultPrinterLayout = settingsMainDefaultPrinterLayout;
    this.settingsNearbyPrinterSliderbar = settingsNearbyPrinterSliderbar;
    this.settingsNearbyPrinterSliderbarDistanceLabel = settingsNearbyPrinterSliderbarDistanceLabel;
    this.settingsNearbyPrinterSliderbarLabel = settingsNearbyPrinterSliderbarLabel;
    this.settingsNearbyPrinterSliderbarLayout = settingsNearbyPrinterSliderbarLayout;
    this.settingsSaveDocAfterPrint = settingsSaveDocAfterPrint;
    this.settingsSaveDocAfterPrintIcon = settingsSaveDocAfterPrintIcon;
    this.settingsSaveDocAfterPrintLabel = settingsSaveDocAfterPrintLabel;
    this.settingsSaveDocAfterScan = settingsSaveDocAfterScan;
    this.settingsSaveDocAfterScanIcon = settingsSaveDocAfterScanIcon;
    this.settingsSaveDocAfterScanLabel = settingsSaveDocAfterScanLabel;
    this.settingsScanPromptIcon = settingsScanPromptIcon;
    this.settingsScanPromptLabel = settingsScanPromptLabel;
    this.settingsScanPromptLayout = settingsScanPromptLayout;
    this.settingsScanPromptValue = settingsScanPromptValue;
    this.settingsSeparator1 = settingsSeparator1;
    this.settingsSeparator2 = settingsSeparator2;
    this.settingsSeparator3 = settingsSeparator3;
    this.settingsSeparator4 = settingsSeparator4;
    this.settingsSeparator5 = settingsSeparator5;
    this.settingsSeparator6 = settingsSeparator6;
    this.settingsSeparator7 = settingsSeparator7;
    this.settingsSeparator8 = settingsSeparator8;
    this.settingsSeparator9 = settingsSeparator9;
    this.settingsSeparatorDefaultPrinter = settingsSeparatorDefaultPrinter;
    this.settingsSeparatorSas = settingsSeparatorSas;
    this.settingsShowNearbyPrinters = settingsShowNearbyPrinters;
    this.settingsShowNearbyPrintersIcon = settingsShowNearbyPrintersIcon;
    this.settingsShowNearbyPrintersLabel = settingsShowNearbyPrintersLabel;
    this.settingsShowNearbyPrintersLayout = settingsShowNearbyPrintersLayout;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout, so callers can use FrameLayout methods
   * on the root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for callers with no parent: the root is created detached, and the caller must
   * add it to a window or container itself.
   */
  @NonNull
  public static ActivitySettingsUserBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater does not build layout params from the root element's
    // layout_ attributes, so whoever attaches the view decides them.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds in one step. The parent, when given, only supplies layout params unless
   * attachToParent is true. Passing attachToParent true with a null parent ends in a
   * NullPointerException from parent.addView, so that combination needs a real parent.
   */
  @NonNull
  public static ActivitySettingsUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // the parent. bind needs that root, because it casts it to FrameLayout and searches beneath
    // it.
    View root = inflater.inflate(R.layout.activity_settings_user, parent, false);
    // Attaching happens by hand after inflation to keep the return value above as the layout root
    // while still honouring the caller's request.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach; it searches only beneath root, so whether root now has a parent
    // does not change which views it finds.
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a FrameLayout, whether inflated by the methods above or
   * elsewhere. It resolves 54 child ids one at a time with ViewBindings.findChildViewById, which
   * searches the descendants of rootView. It returns a binding only when all of them are found,
   * and otherwise throws.
   */
  @NonNull
  public static ActivitySettingsUserBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed, which the error message at the end needs.
    int id;
    // Labeled block used as an early exit: every failed lookup breaks straight past the return to
    // the error code below. The block cannot finish normally, because its last statement returns.
    missingId: {
      // This cast runs before any lookup, so a root that is not a FrameLayout fails with a
      // ClassCastException at once, before any id is checked.
      FrameLayout frameLayout = (FrameLayout) rootView;
      // id is set before each lookup, so a break always leaves id pointing at the view that was
      // missing.
      id = R.id.scroll_id;
      // findChildViewById returns a generic type inferred from the variable, so the cast to
      // ScrollView happens at this assignment. A view with the right id but the wrong class throws
      // ClassCastException here instead of being reported as missing.
      final ScrollView scrollId = ViewBindings.findChildViewById(rootView, id);
      // A null result means no descendant carries this id; breaking now skips every later lookup,
      // so only the first missing id is ever reported.
      if (scrollId == null) {
        break missingId;
      }
      // Each later block repeats the same three steps: record the id, look up and implicitly cast,
      // then break on null. Their order decides which missing view is named when several are
      // absent.
      id = R.id.settings_auto_scan_nearby_printers;
      final SwitchCompat settingsAutoScanNearbyPrinters = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoScanNearbyPrinters == null) {
        break missingId;
      }
      id = R.id.settings_auto_scan_nearby_printers_icon;
      final ImageView settingsAutoScanNearbyPrintersIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoScanNearbyPrintersIcon == null) {
        break missingId;
      }
      id = R.id.settings_auto_scan_nearby_printers_label;
      final TextView settingsAutoScanNearbyPrintersLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoScanNearbyPrintersLabel == null) {
        break missingId;
      }
      id = R.id.settings_auto_scan_nearby_printers_layout;
      final LinearLayout settingsAutoScanNearbyPrintersLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoScanNearbyPrintersLayout == null) {
        break missingId;
      }
      // Buttons are matched by class as well as id, so a plain TextView under this id would pass
      // the lookup but fail the cast.
      id = R.id.settings_bluetooth_status_button;
      final Button settingsBluetoothStatusButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsBluetoothStatusButton == null) {
        break missingId;
      }
      id = R.id.settings_bluetooth_status_layout;
      final LinearLayout settingsBluetoothStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsBluetoothStatusLayout == null) {
        break missingId;
      }
      id = R.id.settings_bluetooth_status_text;
      final TextView settingsBluetoothStatusText = ViewBindings.findChildViewById(rootView, id);
      if (settingsBluetoothStatusText == null) {
        break missingId;
      }
      // Default-printer views are looked up one by one like all others; nesting in the layout does
      // not matter, because the search covers every descendant of rootView.
      id = R.id.settings_default_printer_background_layout;
      final LinearLayout settingsDefaultPrinterBackgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsDefaultPrinterBackgroundLayout == null) {
        break missingId;
      }
      id = R.id.settings_default_printer_icon;
      final ImageView settingsDefaultPrinterIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsDefaultPrinterIcon == null) {
        break missingId;
      }
      id = R.id.settings_default_printer_label;
      final TextView settingsDefaultPrinterLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsDefaultPrinterLabel == null) {
        break missingId;
      }
      id = R.id.settings_default_printer_layout;
      final LinearLayout settingsDefaultPrinterLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsDefaultPrinterLayout == null) {
        break missingId;
      }
      id = R.id.settings_default_printer_value;
      final TextView settingsDefaultPrinterValue = ViewBindings.findChildViewById(rootView, id);
      if (settingsDefaultPrinterValue == null) {
        break missingId;
      }
      id = R.id.settings_display_printer_status;
      final SwitchCompat settingsDisplayPrinterStatus = ViewBindings.findChildViewById(rootView, id);
      if (settingsDisplayPrinterStatus == null) {
        break missingId;
      }
      id = R.id.settings_display_printer_status_icon;
      final ImageView settingsDisplayPrinterStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsDisplayPrinterStatusIcon == null) {
        break missingId;
      }
      id = R.id.settings_display_printer_status_label;
      final TextView settingsDisplayPrinterStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsDisplayPrinterStatusLabel == null) {
        break missingId;
      }
      id = R.id.settings_import_prompt_icon;
      final ImageView settingsImportPromptIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsImportPromptIcon == null) {
        break missingId;
      }
      id = R.id.settings_import_prompt_label;
      final TextView settingsImportPromptLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsImportPromptLabel == null) {
        break missingId;
      }
      id = R.id.settings_import_prompt_layout;
      final LinearLayout settingsImportPromptLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsImportPromptLayout == null) {
        break missingId;
      }
      id = R.id.settings_import_prompt_value;
      final TextView settingsImportPromptValue = ViewBindings.findChildViewById(rootView, id);
      if (settingsImportPromptValue == null) {
        break missingId;
      }
      id = R.id.settings_location_status_button;
      final Button settingsLocationStatusButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsLocationStatusButton == null) {
        break missingId;
      }
      id = R.id.settings_location_status_layout;
      final LinearLayout settingsLocationStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLocationStatusLayout == null) {
        break missingId;
      }
      id = R.id.settings_location_status_text;
      final TextView settingsLocationStatusText = ViewBindings.findChildViewById(rootView, id);
      if (settingsLocationStatusText == null) {
        break missingId;
      }
      // The RelativeLayout lookup; see the field note on the ClassCastException a different class
      // under this id would cause.
      id = R.id.settings_main_default_printer_layout;
      final RelativeLayout settingsMainDefaultPrinterLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsMainDefaultPrinterLayout == null) {
        break missingId;
      }
      // The seek bar is found by id like any other view; bind reads and sets none of its values,
      // so its range and position are whatever the layout gives.
      id = R.id.settings_nearby_printer_sliderbar;
      final AppCompatSeekBar settingsNearbyPrinterSliderbar = ViewBindings.findChildViewById(rootView, id);
      if (settingsNearbyPrinterSliderbar == null) {
        break missingId;
      }
      id = R.id.settings_nearby_printer_sliderbar_distance_label;
      final TextView settingsNearbyPrinterSliderbarDistanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsNearbyPrinterSliderbarDistanceLabel == null) {
        break missingId;
      }
      id = R.id.settings_nearby_printer_sliderbar_label;
      final TextView settingsNearbyPrinterSliderbarLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsNearbyPrinterSliderbarLabel == null) {
        break missingId;
      }
      id = R.id.settings_nearby_printer_sliderbar_layout;
      final LinearLayout settingsNearbyPrinterSliderbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsNearbyPrinterSliderbarLayout == null) {
        break missingId;
      }
      id = R.id.settings_save_doc_after_print;
      final SwitchCompat settingsSaveDocAfterPrint = ViewBindings.findChildViewById(rootView, id);
      if (settingsSaveDocAfterPrint == null) {
        break missingId;
      }
      id = R.id.settings_save_doc_after_print_icon;
      final ImageView settingsSaveDocAfterPrintIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsSaveDocAfterPrintIcon == null) {
        break missingId;
      }
      id = R.id.settings_save_doc_after_print_label;
      final TextView settingsSaveDocAfterPrintLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsSaveDocAfterPrintLabel == null) {
        break missingId;
      }
      id = R.id.settings_save_doc_after_scan;
      final SwitchCompat settingsSaveDocAfterScan = ViewBindings.findChildViewById(rootView, id);
      if (settingsSaveDocAfterScan == null) {
        break missingId;
      }
      id = R.id.settings_save_doc_after_scan_icon;
      final ImageView settingsSaveDocAfterScanIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsSaveDocAfterScanIcon == null) {
        break missingId;
      }
      id = R.id.settings_save_doc_after_scan_label;
      final TextView settingsSaveDocAfterScanLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsSaveDocAfterScanLabel == null) {
        break missingId;
      }
      id = R.id.settings_scan_prompt_icon;
      final ImageView settingsScanPromptIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsScanPromptIcon == null) {
        break missingId;
      }
      id = R.id.settings_scan_prompt_label;
      final TextView settingsScanPromptLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsScanPromptLabel == null) {
        break missingId;
      }
      id = R.id.settings_scan_prompt_layout;
      final LinearLayout settingsScanPromptLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsScanPromptLayout == null) {
        break missingId;
      }
      id = R.id.settings_scan_prompt_value;
      final TextView settingsScanPromptValue = ViewBindings.findChildViewById(rootView, id);
      if (settingsScanPromptValue == null) {
        break missingId;
      }
      // The nine numbered separators are each required separately, so deleting any one of them
      // from the layout makes every bind call throw.
      id = R.id.settings_separator_1;
      final View settingsSeparator1 = ViewBindings.findChildViewById(rootView, id);
      if (settingsSeparator1 == null) {
        break missingId;
      }
      id = R.id.settings_separator_2;
      final View settingsSeparator2 = ViewBindings.findChildViewById(rootView, id);
      if (settingsSeparator2 == null) {
        break missingId;
      }
      id = R.id.settings_separator_3;
      final View settingsSeparator3 = ViewBindings.findChildViewById(rootView, id);
      if (settingsSeparator3 == null) {
        break missingId;
      }
      id = R.id.settings_separator_4;
      final View settingsSeparator4 = ViewBindings.findChildViewById(rootView, id);
      if (settingsSeparator4 == null) {
        break missingId;
      }
      id = R.id.settings_separator_5;
      final View settingsSeparator5 = ViewBindings.findChildViewById(rootView, id);
      if (settingsSeparator5 == null) {
        break missingId;
      }
      id = R.id.settings_separator_6;
      final View settingsSeparator6 = ViewBindings.findChildViewById(rootView, id);
      if (settingsSeparator6 == null) {
        break missingId;
      }
      id = R.id.settings_separator_7;
      final View settingsSeparator7 = ViewBindings.findChildViewById(rootView, id);
      if (settingsSeparator7 == null) {
        break missingId;
      }
      id = R.id.settings_separator_8;
      final View settingsSeparator8 = ViewBindings.findChildViewById(rootView, id);
      if (settingsSeparator8 == null) {
        break missingId;
      }
      id = R.id.settings_separator_9;
      final View settingsSeparator9 = ViewBindings.findChildViewById(rootView, id);
      if (settingsSeparator9 == null) {
        break missingId;
      }
      // The two named separators come after the numbered ones, so a layout missing both a numbered
      // and a named separator reports the numbered one.
      id = R.id.settings_separator_default_printer;
      final View settingsSeparatorDefaultPrinter = ViewBindings.findChildViewById(rootView, id);
      if (settingsSeparatorDefaultPrinter == null) {
        break missingId;
      }
      id = R.id.settings_separator_sas;
      final View settingsSeparatorSas = ViewBindings.findChildViewById(rootView, id);
      if (settingsSeparatorSas == null) {
        break missingId;
      }
      id = R.id.settings_show_nearby_printers;
      final SwitchCompat settingsShowNearbyPrinters = ViewBindings.findChildViewById(rootView, id);
      if (settingsShowNearbyPrinters == null) {
        break missingId;
      }
      id = R.id.settings_show_nearby_printers_icon;
      final ImageView settingsShowNearbyPrintersIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsShowNearbyPrintersIcon == null) {
        break missingId;
      }
      id = R.id.settings_show_nearby_printers_label;
      final TextView settingsShowNearbyPrintersLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsShowNearbyPrintersLabel == null) {
        break missingId;
      }
      // Last lookup: if this succeeds, every required view has been found and the return below is
      // reached.
      id = R.id.settings_show_nearby_printers_layout;
      final LinearLayout settingsShowNearbyPrintersLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsShowNearbyPrintersLayout == null) {
        break missingId;
      }

      // rootView is cast again here and passed as the first argument, while frameLayout holds the
      // same object from the earlier cast, so both fields reference one view.
      return new ActivitySettingsUserBinding((FrameLayout) rootView, frameLayout, scrollId,
          settingsAutoScanNearbyPrinters, settingsAutoScanNearbyPrintersIcon,
          settingsAutoScanNearbyPrintersLabel, settingsAutoScanNearbyPrintersLayout,
          settingsBluetoothStatusButton, settingsBluetoothStatusLayout, settingsBluetoothStatusText,
          settingsDefaultPrinterBackgroundLayout, settingsDefaultPrinterIcon,
          settingsDefaultPrinterLabel, settingsDefaultPrinterLayout, settingsDefaultPrinterValue,
          settingsDisplayPrinterStatus, settingsDisplayPrinterStatusIcon,
          settingsDisplayPrinterStatusLabel, settingsImportPromptIcon, settingsImportPromptLabel,
          settingsImportPromptLayout, settingsImportPromptValue, settingsLocationStatusButton,
          settingsLocationStatusLayout, settingsLocationStatusText, settingsMainDefaultPrinterLayout,
          settingsNearbyPrinterSliderbar, settingsNearbyPrinterSliderbarDistanceLabel,
          settingsNearbyPrinterSliderbarLabel, settingsNearbyPrinterSliderbarLayout,
          settingsSaveDocAfterPrint, settingsSaveDocAfterPrintIcon, settingsSaveDocAfterPrintLabel,
          settingsSaveDocAfterScan, settingsSaveDocAfterScanIcon, settingsSaveDocAfterScanLabel,
          settingsScanPromptIcon, settingsScanPromptLabel, settingsScanPromptLayout,
          settingsScanPromptValue, settingsSeparator1, settingsSeparator2, settingsSeparator3,
          settingsSeparator4, settingsSeparator5, settingsSeparator6, settingsSeparator7,
          settingsSeparator8, settingsSeparator9, settingsSeparatorDefaultPrinter,
          settingsSeparatorSas, settingsShowNearbyPrinters, settingsShowNearbyPrintersIcon,
          settingsShowNearbyPrintersLabel, settingsShowNearbyPrintersLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form. For example, if settings_separator_5 were absent, id would equal
    // R.id.settings_separator_5, and the name would end in id/settings_separator_5.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carries the failure to the caller, and its message names the first
    // missing view, so no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
