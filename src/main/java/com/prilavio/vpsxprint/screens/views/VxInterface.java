package com.prilavio.vpsxprint.screens.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxInterfaceProcessing;
import com.prilavio.vpsxprint.appconfig.VxAppRestrictions;

/**
 * Screen helpers that every activity shares: receivers, the toolbar, the message view, keyboard,
 * screen size and image tinting. Navigation is VxInterfaceProcessing's.
 */
public class VxInterface {
    private static final String NOTIFY_REFRESH_MESSAGE_VIEW = "com.hp.mobileconnector.NOTIFY_REFRESH_MESSAGE_VIEW";
    private static final String ERROR_LAYOUT_TAG = "VxErrorLayout";
    private final Activity activity;

    public VxInterface(Activity activity) {
        this.activity = activity;
    }

    /** dp of this activity's screen in pixels. */
    public int convertPixels(int dp) {
        return (int) VxImage.convertDpToPixels(activity, dp);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void updateDefaultImageColor(Context context, ImageView image) {
        VxInterfaceProcessing.updateDefaultImageColor(context, image);
    }

    public static void updateDefaultMenuItemColor(Context context, MenuItem menuItem) {
        VxInterfaceProcessing.updateDefaultMenuItemColor(context, menuItem);
    }

    public static void setImageWithColor(ImageView image, int drawableId, int color) {
        image.setImageResource(drawableId);
        if (color != 0) {
            image.setColorFilter(ContextCompat.getColor(image.getContext(), color));
        } else {
            image.clearColorFilter();
        }
    }

    public static void returnToMainMenu(Activity activity) {
        VxInterfaceProcessing.returnToMainMenu(activity);
    }

    public static void routeToLogin(Activity activity) {
        VxInterfaceProcessing.routeToLogin(activity);
    }

    public static void processActivityOnResume(Activity activity) {
        processActivityOnResume(activity, true);
    }

    /**
     * The resumed activity becomes the application's current one; its message view shows the
     * connection status when showMessageView is true.
     */
    public static void processActivityOnResume(Activity activity, boolean showMessageView) {
        ((VxApplication) VxApplication.application).setCurrentActivity(activity);
        if (showMessageView) {
            refreshMessageView(activity);
        }
    }

    public static void processActivityOnPause(Activity activity, VxNotificationView notificationView) {
        VxApplication application = (VxApplication) VxApplication.application;
        if (application.getCurrentActivity() == activity) {
            application.setCurrentActivity(null);
        }
        if (notificationView != null) {
            notificationView.hideNotificationView();
        }
    }

    /**
     * Shows the screen's toolbar (tool_bar) as its action bar, with the back arrow when showBack.
     */
    public static Toolbar setupToolbar(AppCompatActivity activity, boolean showBack) {
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
            }
        }
        return toolbar;
    }

    public static BroadcastReceiver listenForMessageViewNotifications(Activity activity) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshMessageView(activity);
            }
        };
        ContextCompat.registerReceiver(activity, receiver, new IntentFilter(NOTIFY_REFRESH_MESSAGE_VIEW),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        return receiver;
    }

    public static BroadcastReceiver listenForManagedConfigChanges(Activity activity) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                VxAppRestrictions.INSTANCE.processChanges(context);
            }
        };
        ContextCompat.registerReceiver(activity, receiver,
                new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED), ContextCompat.RECEIVER_EXPORTED);
        return receiver;
    }

    /**
     * The message view (where a screen has one) shows the connection status while the app is
     * offline or signed out, and hides while a session is open.
     */
    private static void refreshMessageView(Activity activity) {
        View messageView = activity.findViewById(R.id.message_view);
        if (messageView == null) {
            return;
        }
        String status = VxApplication.getCurrentConnectionStatus();
        String sessionId = VxApplication.getUserSession() == null ? null : VxApplication.getUserSession().sessionId;
        boolean signedIn = sessionId != null && !sessionId.isEmpty();
        TextView text = activity.findViewById(R.id.message_view_text);
        if (text != null) {
            text.setText(status);
        }
        messageView.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        messageView.setOnClickListener(v -> handleMessageViewTap(activity));
    }

    /** A tap on the message view while signed out goes to sign-in. */
    public static void handleMessageViewTap(Activity activity) {
        String sessionId = VxApplication.getUserSession() == null ? null : VxApplication.getUserSession().sessionId;
        if (sessionId == null || sessionId.isEmpty()) {
            VxInterfaceProcessing.routeToLogin(activity);
        }
    }

    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                hideKeyboard(context, focus);
            }
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                showKeyboard(context, focus);
            }
        }
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int screenHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int screenWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /** Marks the layout in error: an error-coloured band is added at its end. */
    public static void addErrorLayout(Context context, ViewGroup layout) {
        if (layout == null || layout.findViewWithTag(ERROR_LAYOUT_TAG) != null) {
            return;
        }
        View band = new View(context);
        band.setTag(ERROR_LAYOUT_TAG);
        band.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
        layout.addView(band, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) VxImage.convertDpToPixels(context, 4)));
    }

    public static void removeErrorLayout(Context context, ViewGroup layout) {
        if (layout != null) {
            View band = layout.findViewWithTag(ERROR_LAYOUT_TAG);
            if (band != null) {
                layout.removeView(band);
            }
        }
    }
}
