/*
 * Shows an error- or info-styled banner that slides in from the top of an activity. post and
 * postInfo pack a title, a message and an error flag into a broadcast that only this app's package
 * receives. The get...FromIntent helpers and the Intent overload of show read those values back.
 * Each show call builds a new instance over the one layout found by id in the activity, so all
 * instances drive the same view. Passing the previous instance cancels its pending auto-hide, and
 * a banner without a message hides itself after a delay.
 */
package com.prilavio.vpsxprint.screens.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxFormat;
import com.prilavio.vpsxprint.VxTrace;

public class VxNotificationView {

    /**
     * Broadcast action for notification intents; intents built here also carry a "DisplayAsError"
     * boolean extra.
     */
    public static final String NOTIFY_VX_NOTIFICATION_VIEW = "VxNotificationView";

    private static final String NOTIFY_VX_NOTIFICATION_VIEW_TITLE = "VxNotificationViewTitle";
    private static final String NOTIFY_VX_NOTIFICATION_VIEW_MESSAGE = "VxNotificationViewMessage";

    /**
     * Error variant: logs through Message.issue, then broadcasts with DisplayAsError true;
     * setPackage keeps the broadcast inside this app.
     */
    public static void post(String title, String message) {
        Message.issue("Post Notification (%s - %s)", title, message);

        Context context = VxApplication.getContext();

        Intent intent = new Intent(NOTIFY_VX_NOTIFICATION_VIEW).setPackage(context.getPackageName());
        intent.putExtra(NOTIFY_VX_NOTIFICATION_VIEW_TITLE, title);
        intent.putExtra(NOTIFY_VX_NOTIFICATION_VIEW_MESSAGE, message);
        intent.putExtra("DisplayAsError", true);

        context.sendBroadcast(intent);
    }

    /**
     * Same as post but flags the notice as info and does not log it.
     */
    public static void postInfo(String title, String message) {
        Context context = VxApplication.getContext();

        Intent intent = new Intent(NOTIFY_VX_NOTIFICATION_VIEW).setPackage(context.getPackageName());
        intent.putExtra(NOTIFY_VX_NOTIFICATION_VIEW_TITLE, title);
        intent.putExtra(NOTIFY_VX_NOTIFICATION_VIEW_MESSAGE, message);
        intent.putExtra("DisplayAsError", false);

        context.sendBroadcast(intent);
    }

    /**
     * Falls back to true only when the intent has no extras at all; if extras exist but lack the
     * key, Bundle.getBoolean yields false.
     */
    public static boolean getDisplayFromIntent(Intent intent) {
        boolean displayAsError = true;
        if (intent.getExtras() != null)
            displayAsError = intent.getExtras().getBoolean("DisplayAsError");

        return displayAsError;
    }

    /**
     * An empty string is returned only when there are no extras; extras without the title key give
     * null, which makes show return null without displaying anything.
     */
    public static String getTitleFromIntent(Intent intent) {
        String title = "";
        if (intent.getExtras() != null)
            title = intent.getExtras().getString(NOTIFY_VX_NOTIFICATION_VIEW_TITLE);

        return title;
    }

    public static String getMessageFromIntent(Intent intent) {
        String message = "";
        if (intent.getExtras() != null)
            message = intent.getExtras().getString(NOTIFY_VX_NOTIFICATION_VIEW_MESSAGE);

        return message;
    }

    /**
     * Rebuilds a notification from a broadcast made by post or postInfo.
     */
    public static VxNotificationView show
            (Activity activity, Intent intent, VxNotificationView previousView) {
        return show(activity,
                getDisplayFromIntent(intent),
                getTitleFromIntent(intent),
                getMessageFromIntent(intent), previousView);
    }

    public static VxNotificationView show
            (Activity activity, String title, String message, VxNotificationView previousView) {
        return show(activity, true, title, message, previousView);
    }

    public static VxNotificationView showInfo
            (Activity activity, String title, String message, VxNotificationView previousView) {
        return show(activity, false, title, message, previousView);
    }

    /**
     * A null title only traces the title and message and returns null, so the caller's reference
     * to the previous view is lost. Otherwise the previous instance's pending auto-hide is
     * cancelled first, because the new instance reuses the same layout and that timer would hide
     * it.
     */
    public static VxNotificationView show
            (Activity activity, boolean displayAsError, String title, String message, VxNotificationView previousView) {
        if (title == null) {
            VxTrace.issue(VxTrace.Type.STRING, "VxNotificationView Title", "null");
            VxTrace.issue(VxTrace.Type.STRING, "VxNotificationView Message", message);
            return null;
        }

        if (previousView != null && previousView.hideHandler != null)
            previousView.hideHandler.removeCallbacksAndMessages(null);

        return new VxNotificationView(activity, displayAsError, title, message);
    }

    /**
     * Looked up from the activity by id, so every instance in one activity points at the same
     * view.
     */
    private final RelativeLayout notificationViewLayout;
    /**
     * Set only when the banner auto-hides; show clears it on the next notification.
     */
    private Handler hideHandler;
    /**
     * Distance the view moves upward to sit fully off screen, used both as the slide-in start and
     * as the slide-out end.
     */
    private final int slideDistancePx;
    private final boolean displayAsError;

    private VxNotificationView(Activity activity, boolean displayAsError, String title, String message) {
        // Hide Notification View Layout
        hideNotificationView();

        this.displayAsError = displayAsError;

        // Notification View Height
        int notificationViewHeight = (int) VxFormat.convertDpToPixels(activity, 50);
        if ( message != null && message.length() > 0 ) {
            Toolbar toolbar = activity.findViewById(R.id.tool_bar);
            notificationViewHeight = notificationViewHeight + toolbar.getHeight();
        }

        notificationViewLayout = activity.findViewById(R.id.notification_view_layout);

        // Error background by default
        notificationViewLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_notification_error_view));
        // The info drawable replaces the error background set just above.
        if ( !displayAsError )
            notificationViewLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_notification_info_view));

        // Screen width in DP units
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Width in dp, used to cap the banner at 500dp on wide screens.
        float screenWidthDP = metrics.widthPixels / metrics.density;

        // Notification View Layout
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) notificationViewLayout.getLayoutParams();
        layoutParams.height = notificationViewHeight;

        // Status bar height when drawing edge-to-edge (API 35+)
        int statusBarHeight = 0;
        // On API 35 and later the banner is offset by the status bar inset so it is not drawn
        // under it.
        if ( Build.VERSION.SDK_INT >= 35 ) {
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
            if ( insets != null )
                statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        }

        // Top Margin
        layoutParams.gravity = Gravity.CENTER | Gravity.TOP;
        layoutParams.topMargin = (int) VxFormat.convertDpToPixels(activity, 5) + statusBarHeight;

        // Slide distance = notification height + top margin (gets view fully out of screen)
        slideDistancePx = layoutParams.height + layoutParams.topMargin;

        // Wide screens get a fixed 500dp; narrower ones get the screen width minus 20dp, e.g.
        // 411.4dp truncates to 411, giving 391dp.
        if ( screenWidthDP > 500 )
            layoutParams.width = (int) VxFormat.convertDpToPixels(activity, 500);
        else
            layoutParams.width = (int) VxFormat.convertDpToPixels(activity, (int) screenWidthDP - 20);

        notificationViewLayout.setLayoutParams(layoutParams);

        // Set Title
        TextView titleTextView = notificationViewLayout.findViewById(R.id.notification_view_title);
        titleTextView.setText(title);

        // Set Message TextView
        TextView messageTextView = notificationViewLayout.findViewById(R.id.notification_view_message);

        // Message visibility
        RelativeLayout messageRelativeLayout = notificationViewLayout.findViewById(R.id.notification_view_message_close);
        // With a message, the message text and its close area are shown and the banner stays until
        // it is tapped. Without one, both are removed and a timed hide is scheduled.
        if ( message != null && message.length() > 0 ) {
            messageTextView.setVisibility(View.VISIBLE);
            messageRelativeLayout.setVisibility(View.VISIBLE);
            messageTextView.setText(message);
        } else {
            messageTextView.setVisibility(View.GONE);
            messageRelativeLayout.setVisibility(View.GONE);

            // If no message - automatically hide notification after delay
            hideAfterDelay();
        }

        // Set onClick for Hide Notification View Image
        messageRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideNotificationView();
            }
        });

        // Slide Notification View Layout in from above the screen
        notificationViewLayout.animate().setListener(null);
        notificationViewLayout.animate().cancel();
        // Starts fully above the screen and animates down to its layout position over 400ms.
        notificationViewLayout.setTranslationY(-slideDistancePx);
        notificationViewLayout.setVisibility(View.VISIBLE);
        notificationViewLayout
                .animate()
                .translationY(0)
                .setDuration(400)
                .setListener(null)
                .start();
    }

    // If no message - automatically hide notification after delay
    private void hideAfterDelay() {
        // Removes any timer already scheduled on this instance so that only one hide is pending.
        if ( hideHandler != null )
            hideHandler.removeCallbacksAndMessages(null);

        hideHandler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Just in case - only hide if message is blank
                TextView messageTextView = notificationViewLayout.findViewById(R.id.notification_view_message);
                // Re-checks the shared layout at run time, so a later notification that has a
                // message is not hidden by this timer.
                if ( messageTextView.getVisibility() == View.GONE )
                    hideNotificationView();
            }
        };

        // Errors stay 3 seconds and info notices 6 seconds.
        int notificationViewDelay = 3000;
        if ( !displayAsError )
            notificationViewDelay = 6000;

        hideHandler.postDelayed(runnable, notificationViewDelay);
    }

    /**
     * Returns early when there is no layout or it is not visible, so a second call during the
     * slide-out does nothing.
     */
    public void hideNotificationView() {
        if ( notificationViewLayout == null || notificationViewLayout.getVisibility() != View.VISIBLE )
            return;

        notificationViewLayout.animate().setListener(null);
        notificationViewLayout.animate().cancel();

        // Slides up by slideDistancePx over 250ms. At the end it sets the view GONE and resets
        // translation to 0 so the layout is back in its resting state for the next show.
        notificationViewLayout
                .animate()
                .translationY(-slideDistancePx)
                .setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        notificationViewLayout.setVisibility(View.GONE);
                        notificationViewLayout.setTranslationY(0);

                        notificationViewLayout.animate().setListener(null);
                    }
                }).start();
    }

    /**
     * Hides at once with no animation and leaves translation unchanged.
     */
    void hideNotificationViewLayout() {
        notificationViewLayout.setVisibility(View.GONE);
    }
}
