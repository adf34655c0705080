/*
 * Gives typed, non-null access to the sixteen views of the activity_scan_preview_list layout: the
 * root FrameLayout, a RecyclerView, a finish button, two switches, a seek bar, and the labels,
 * rows and separators around them. Both inflate overloads end in bind, which resolves every child
 * by ID in a fixed order and throws on the first one absent. A binding therefore exists only when
 * the whole layout matched, so callers can use any field without null checks. All fields are final
 * and set once in the constructor.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

@SuppressWarnings("NullableProblems")
public final class ActivityScanPreviewListBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot; it is the object the layout inflated, cast to
     * FrameLayout in bind.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Named the same as its type; Java tells the two apart by context, as in the declaration
     * RecyclerView RecyclerView in bind.
     */
    @NonNull
    public final RecyclerView RecyclerView;

    @NonNull
    public final LinearLayout additionalOptions;

    @NonNull
    public final Button finishScanButton;

    @NonNull
    public final SwitchCompat saveAfterScan;

    @NonNull
    public final TextView scanPreviewColorLabel;

    @NonNull
    public final SwitchCompat scanPreviewColorOption;

    /**
     * The separators are typed as plain View, so anything beyond View methods needs a cast.
     */
    @NonNull
    public final View scanPreviewColorSeparator;

    @NonNull
    public final LinearLayout scanPreviewColorView;

    @NonNull
    public final TextView scanPreviewThresholdLabel;

    /**
     * AppCompatSeekBar extends SeekBar, so callers can treat it as either.
     */
    @NonNull
    public final AppCompatSeekBar scanPreviewThresholdSeekbar;

    @NonNull
    public final View scanPreviewThresholdSeparator;

    @NonNull
    public final TextView scanPreviewThresholdValue;

    @NonNull
    public final LinearLayout scanPreviewThresholdView;

    @NonNull
    public final TextView settingsSaveDocAfterScanLabel;

    @NonNull
    public final View settingsSeparator1;

    /**
     * Private, so instances come only from bind. Many parameters share a type (TextView, View,
     * LinearLayout, SwitchCompat), so swapping two same-typed arguments in the call at the end of
     * bind would compile and attach the wrong views to fields.
     */
    private ActivityScanPreviewListBinding(
        @NonNull FrameLayout rootView,
        @NonNull RecyclerView RecyclerView,
        @NonNull LinearLayout additionalOptions,
        @NonNull Button finishScanButton,
        @NonNull SwitchCompat saveAfterScan,
        @NonNull TextView scanPreviewColorLabel,
        @NonNull SwitchCompat scanPreviewColorOption,
        @NonNull View scanPreviewColorSeparator,
        @NonNull LinearLayout scanPreviewColorView,
        @NonNull TextView scanPreviewThresholdLabel,
        @NonNull AppCompatSeekBar scanPreviewThresholdSeekbar,
        @NonNull View scanPreviewThresholdSeparator,
        @NonNull TextView scanPreviewThresholdValue,
        @NonNull LinearLayout scanPreviewThresholdView,
        @NonNull TextView settingsSaveDocAfterScanLabel,
        @NonNull View settingsSeparator1) {
        this.rootView = rootView;
        this.RecyclerView = RecyclerView;
        this.additionalOptions = additionalOptions;
        this.finishScanButton = finishScanButton;
        this.saveAfterScan = saveAfterScan;
        this.scanPreviewColorLabel = scanPreviewColorLabel;
        this.scanPreviewColorOption = scanPreviewColorOption;
        this.scanPreviewColorSeparator = scanPreviewColorSeparator;
        this.scanPreviewColorView = scanPreviewColorView;
        this.scanPreviewThresholdLabel = scanPreviewThresholdLabel;
        this.scanPreviewThresholdSeekbar = scanPreviewThresholdSeekbar;
        this.scanPreviewThresholdSeparator = scanPreviewThresholdSeparator;
        this.scanPreviewThresholdValue = scanPreviewThresholdValue;
        this.scanPreviewThresholdView = scanPreviewThresholdView;
        this.settingsSaveDocAfterScanLabel = settingsSaveDocAfterScanLabel;
        this.settingsSeparator1 = settingsSeparator1;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityScanPreviewListBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root is not attached anywhere and gets no layout params
        // from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityScanPreviewListBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached, then adds the root by hand, so bind always receives the layout root
        // and never the parent; with attachToParent true the parent must be non-null, since
        // addView is called on it.
        View root = inflater.inflate(R.layout.activity_scan_preview_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child under rootView in declaration order, reusing the id variable so
     * each exception can name the exact ID that failed. The first missing view stops the method,
     * so when two are missing only the earlier one is reported: without save_after_scan and
     * scan_preview_threshold_value, the message names save_after_scan.
     */
    @NonNull
    public static ActivityScanPreviewListBinding bind(@NonNull View rootView) {
        int id = R.id.RecyclerView;
        RecyclerView RecyclerView = ViewBindings.findChildViewById(rootView, id);

        if (RecyclerView == null) {
            // getResourceName gives the full name in the form package:type/entry, so a missing
            // list reads like ...:id/RecyclerView; NullPointerException is unchecked, so callers
            // need no throws clause.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        // Layout IDs here are snake_case while the fields are camelCase; the pairing is fixed by
        // these lookups, so renaming an ID in the layout means changing the matching R.id
        // reference.
        id = R.id.additional_options;
        LinearLayout additionalOptions = ViewBindings.findChildViewById(rootView, id);
        
        if (additionalOptions == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.finishScanButton;
        Button finishScanButton = ViewBindings.findChildViewById(rootView, id);

        if (finishScanButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.save_after_scan;
        SwitchCompat saveAfterScan = ViewBindings.findChildViewById(rootView, id);

        if (saveAfterScan == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.scan_preview_color_label;
        TextView scanPreviewColorLabel = ViewBindings.findChildViewById(rootView, id);

        if (scanPreviewColorLabel == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.scan_preview_color_option;
        SwitchCompat scanPreviewColorOption = ViewBindings.findChildViewById(rootView, id);

        if (scanPreviewColorOption == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.scan_preview_color_separator;
        View scanPreviewColorSeparator = ViewBindings.findChildViewById(rootView, id);

        if (scanPreviewColorSeparator == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.scan_preview_color_view;
        LinearLayout scanPreviewColorView = ViewBindings.findChildViewById(rootView, id);

        if (scanPreviewColorView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.scan_preview_threshold_label;
        TextView scanPreviewThresholdLabel = ViewBindings.findChildViewById(rootView, id);

        if (scanPreviewThresholdLabel == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.scan_preview_threshold_seekbar;
        // findChildViewById is generic, so the result is cast to the declared local type on
        // assignment; a view with this ID of another class fails with ClassCastException here
        // rather than returning null.
        AppCompatSeekBar scanPreviewThresholdSeekbar = ViewBindings.findChildViewById(rootView, id);

        if (scanPreviewThresholdSeekbar == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.scan_preview_threshold_separator;
        View scanPreviewThresholdSeparator = ViewBindings.findChildViewById(rootView, id);

        if (scanPreviewThresholdSeparator == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.scan_preview_threshold_value;
        TextView scanPreviewThresholdValue = ViewBindings.findChildViewById(rootView, id);

        if (scanPreviewThresholdValue == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.scan_preview_threshold_view;
        LinearLayout scanPreviewThresholdView = ViewBindings.findChildViewById(rootView, id);

        if (scanPreviewThresholdView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.settings_save_doc_after_scan_label;
        TextView settingsSaveDocAfterScanLabel = ViewBindings.findChildViewById(rootView, id);

        if (settingsSaveDocAfterScanLabel == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.settings_separator_1;
        // The last lookup; past this point every view is non-null, which is what the @NonNull
        // fields promise.
        View settingsSeparator1 = ViewBindings.findChildViewById(rootView, id);

        if (settingsSeparator1 == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        // The root is cast to FrameLayout without a check, so a layout whose root is another class
        // fails with ClassCastException; unlike the other views it needs no lookup because it is
        // rootView itself.
        return new ActivityScanPreviewListBinding(
            (FrameLayout) rootView, 
            RecyclerView, 
            additionalOptions, 
            finishScanButton, 
            saveAfterScan, 
            scanPreviewColorLabel, 
            scanPreviewColorOption, 
            scanPreviewColorSeparator, 
            scanPreviewColorView, 
            scanPreviewThresholdLabel, 
            scanPreviewThresholdSeekbar, 
            scanPreviewThresholdSeparator, 
            scanPreviewThresholdValue, 
            scanPreviewThresholdView, 
            settingsSaveDocAfterScanLabel, 
            settingsSeparator1);
    }

}
