/*
 * Wraps the inflated activity_scan_image layout so callers reach its views through typed fields
 * instead of lookups by ID. Both inflate overloads end in bind, which finds the required content
 * child and throws if it is absent.
 */
package com.prilavio.vpsxprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilavio.vpsxprint.R;

@SuppressWarnings("NullableProblems")
public final class ActivityScanImageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout content;

    @NonNull
    public final FrameLayout frameLayout;

    private ActivityScanImageBinding(
        @NonNull FrameLayout rootView,
        @NonNull FrameLayout content,
        @NonNull FrameLayout frameLayout) {
        this.rootView = rootView;
        this.content = content;
        this.frameLayout = frameLayout;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityScanImageBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root is not attached anywhere and gets no layout params
        // from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityScanImageBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached and then calling addView means bind always gets the layout root,
        // never the parent; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_scan_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityScanImageBinding bind(@NonNull View rootView) {
        int id = R.id.content;
        FrameLayout content = ViewBindings.findChildViewById(rootView, id);

        if (content == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        // frameLayout is the root itself, not a child, so it is the same object as rootView; a
        // root of another class throws ClassCastException.
        FrameLayout frameLayout = (FrameLayout) rootView;
        return new ActivityScanImageBinding((FrameLayout) rootView, content, frameLayout);
    }
}
