/*
 * Builds a tab bar inside an activity's existing layout from a list of options, and slides a
 * highlight view under the selected option's button. create() finds the container views, starts
 * the bar hidden at zero height, inflates one button per option and positions the highlight.
 * selectOption() resets every option to its unselected image and flag, then marks the chosen one
 * and animates the highlight to it. show() and hide() expand or collapse the container to the tab
 * bar height dimension, either through VxAnimation or by setting the height directly.
 * selectedLayout is shared state: addTabBarOption and selectOption write it, and animateInnerView
 * reads it, so create needs a non-empty list with one option already marked selected.
 */
package com.prilavio.vpsxprint.screens.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.objects.VxTabBarOption;

import java.util.List;
import java.util.Objects;

public class VxTabBar {

    private Activity activity;
    private LinearLayout optionsLayout;
    /**
     * Button of the currently selected option, used as the target position for the highlight.
     */
    private RelativeLayout selectedLayout;
    /**
     * Highlight view that is resized to one tab's width and translated under the selected button.
     */
    private RelativeLayout selectedView;
    private List<VxTabBarOption> optionsArray;
    /**
     * Outer container whose height and visibility show() and hide() change.
     */
    public RelativeLayout layout;


    /**
     * Instances are only built through create(), which wires up all views before returning.
     */
    private VxTabBar() {
    }


    public static VxTabBar create(Activity act, List<VxTabBarOption> options) {

        VxTabBar vxTabBar = new VxTabBar();

        vxTabBar.activity = act;

        vxTabBar.layout = act.findViewById(R.id.tab_bar_layout);
        // Starting GONE at zero height lets a later show(true) expand the bar from nothing.
        vxTabBar.layout.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vxTabBar.layout.getLayoutParams();
        layoutParams.height = 0;
        vxTabBar.layout.setLayoutParams(layoutParams);

        // optionsLayout must be set before addOptions(), because each button is inflated against
        // it and added to it.
        vxTabBar.optionsLayout = vxTabBar.activity.findViewById(R.id.tab_bar_options_layout);
        vxTabBar.optionsArray = options;
        vxTabBar.addOptions();

        vxTabBar.selectedView = vxTabBar.activity.findViewById(R.id.selected_view);

        // In dark mode the highlight gets a dark drawable; otherwise it keeps the one from the
        // layout.
        if (VxInterface.isDarkMode(act)) {
            vxTabBar.selectedView.setBackground(AppCompatResources.getDrawable(act, R.drawable.shape_tabbar_selected_dark));
        }

        // Places the highlight under the button that addTabBarOption stored in selectedLayout;
        // with no selected option that field is still null here.
        vxTabBar.animateInnerView();

        return vxTabBar;
    }


    private void addOptions() {

        if (optionsArray != null) {

            for (VxTabBarOption option : optionsArray) {
                addTabBarOption(activity, option);
            }
        }
    }


    /**
     * Finds the button by option.tagId, the id addTabBarOption gave it, so the option must be one
     * passed to create(); otherwise findViewById returns null.
     */
    public void selectOption(VxTabBarOption option) {

        if (optionsArray != null) {
            deselectAllTabBarOptions(optionsArray);
        }

        option.isSelected = true;
        RelativeLayout button = optionsLayout.findViewById(option.tagId);
        ImageView buttonImage = button.findViewById(R.id.tab_bar_button_image);
        buttonImage.setImageResource(option.selectedImage);

        if ("hpadvance".equals("hpadvance") || "hpadvance".equals("hpadvanceintune")) {
            buttonImage.setColorFilter(ContextCompat.getColor(VxApplication.getContext(), R.color.tabbar_selected), PorterDuff.Mode.SRC_ATOP);
        }

        // Storing the button before animating is required, since animateInnerView reads
        // selectedLayout for the target position.
        selectedLayout = button;

        animateInnerView();
    }


    private void animateInnerView() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Each tab gets an equal share of the screen width minus 60 px; for example 1080 px and 4
        // options gives (1080 - 60) / 4 = 255, with integer division dropping any remainder.
        int width = (displayMetrics.widthPixels - (30 * 2)) / optionsArray.size();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedView.getLayoutParams();
        params.width = width;
        selectedView.setLayoutParams(params);

        // getLeft() is the button's position inside optionsLayout, used directly as the
        // highlight's X translation.
        int selectedViewHorizontalPosition = selectedLayout.getLeft();

        selectedView.animate()
                .translationX(selectedViewHorizontalPosition)
                .translationY(0)
                .setDuration(500)
                .start();
    }


    public void show(boolean animate) {

        // The container is made visible before expanding, so the height change can be seen.
        layout.setVisibility(View.VISIBLE);

        if (animate) {
            VxAnimation.expand(layout, (int) activity.getResources().getDimension(R.dimen.tab_bar_height), VxAnimation.DEFAULT_DURATION);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.height = (int) activity.getResources().getDimension(R.dimen.tab_bar_height);
            layout.setLayoutParams(layoutParams);
        }
    }


    public void hide(boolean animate) {

        // The animated collapse only runs on a visible bar, so hiding an already hidden bar does
        // nothing.
        if (animate) {
            if (layout != null && layout.getVisibility() == View.VISIBLE) {
                VxAnimation.collapseAndHide(layout, (int) activity.getResources().getDimension(R.dimen.tab_bar_height), VxAnimation.DEFAULT_DURATION);
            }
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.height = 0;
            layout.setLayoutParams(layoutParams);
            layout.setVisibility(View.GONE);
        }
    }


    /**
     * Inflates one option button and gives it the option's tagId as both id and tag; tagIds should
     * be unique, because the later lookups by id return only the first match.
     */
    private void addTabBarOption(Context context, VxTabBarOption option) {

        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Inflating with attachToRoot false uses optionsLayout only for layout params; the view is
        // added explicitly at the end.
        View tabBarOption = inflater.inflate(R.layout.tab_bar_option, optionsLayout, false);

        RelativeLayout button = tabBarOption.findViewById(R.id.tab_bar_button);
        button.setId(option.tagId);
        button.setTag(option.tagId);

        ImageView buttonImage = tabBarOption.findViewById(R.id.tab_bar_button_image);

        if (option.isSelected) {
            selectedLayout = button;

            buttonImage.setImageResource(option.selectedImage);

            if ("hpadvance".equals("hpadvance") || "hpadvance".equals("hpadvanceintune")) {
                buttonImage.setColorFilter(ContextCompat.getColor(context, R.color.tabbar_selected), PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            buttonImage.setImageResource(option.unselectedImage);

            if ("hpadvance".equals("hpadvance") || "hpadvance".equals("hpadvanceintune")) {
                buttonImage.setColorFilter(ContextCompat.getColor(context, R.color.tabbar_unselected), PorterDuff.Mode.SRC_ATOP);
            }
        }

        // Custom sizes are in dp and are converted to pixels; zero or negative values keep the
        // size from the layout.
        if (option.customImageWidth > 0)
            buttonImage.getLayoutParams().width = (int) VxImage.convertDpToPixels(activity, option.customImageWidth);

        if (option.customImageHeight > 0)
            buttonImage.getLayoutParams().height = (int) VxImage.convertDpToPixels(activity, option.customImageHeight);


        optionsLayout.addView(tabBarOption);
    }


    /**
     * Every listed option goes back to its unselected image and flag; each option needs a button
     * already added by addTabBarOption.
     */
    private void deselectAllTabBarOptions(List<VxTabBarOption> options) {

        for (VxTabBarOption option : options) {
            RelativeLayout button = optionsLayout.findViewById(option.tagId);
            ImageView buttonImage = button.findViewById(R.id.tab_bar_button_image);
            buttonImage.setImageResource(option.unselectedImage);

            if ("hpadvance".equals("hpadvance") || "hpadvance".equals("hpadvanceintune")) {
                buttonImage.setColorFilter(ContextCompat.getColor(activity, R.color.tabbar_unselected), PorterDuff.Mode.SRC_ATOP);
            }

            option.isSelected = false;
        }
    }
}
