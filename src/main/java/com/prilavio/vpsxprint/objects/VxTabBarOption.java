/*
 * Describes one tab of a bottom tab bar: its tag id, selected and unselected image resources,
 * selection and enabled flags, and an optional custom image size. getWithTagId looks a tab up by
 * tag id.
 */
package com.prilavio.vpsxprint.objects;

import java.util.List;

/**
 * A Class built to make the creation of bottom tab bars easier
 */
public class VxTabBarOption {

    public int tagId;
    public int selectedImage;
    public int unselectedImage;
    public boolean isSelected;
    /**
     * Width and height stay 0 when the five-argument constructor is used.
     */
    public int customImageWidth;
    public int customImageHeight;
    public boolean isEnabled;

    public VxTabBarOption(int tagId, int selectedImage, int unselectedImage, boolean isSelected, boolean isEnabled) {
        this.tagId = tagId;
        this.selectedImage = selectedImage;
        this.unselectedImage = unselectedImage;
        this.isSelected = isSelected;
        this.isEnabled = isEnabled;
    }

    public VxTabBarOption(int tagId, int selectedImage, int unselectedImage, boolean isSelected, boolean isEnabled, int customImageWidth, int customImageHeight) {
        this(tagId, selectedImage, unselectedImage, isSelected, isEnabled);
        this.customImageWidth = customImageWidth;
        this.customImageHeight = customImageHeight;
    }

    /**
     * Returns the first tab with a matching id, or null if none matches; a null list throws
     * NullPointerException.
     */
    public static VxTabBarOption getWithTagId(List<VxTabBarOption> tabBarOptions, int tagId) {
        for (VxTabBarOption tabBarOption : tabBarOptions) {
            if (tabBarOption.tagId == tagId)
                return tabBarOption;
        }
        return null;
    }
}
