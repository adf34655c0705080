/*
 * Shows one debug-logging switch and writes its state back to Config. onCreate builds the layout
 * and toolbar, then calls refreshSettings to load the switch from Config. Taps go through
 * toggleDebugLogging, and onPause stores the result through saveSettings. When
 * VxManaged.isDebugLogging returns true, the switch is made unclickable and toggles are ignored.
 * Receivers registered in onResume are unregistered in onPause, and the notification receiver
 * updates the shared vxNotificationView field, which onPause passes on.
 */
package com.prilavio.vpsxprint.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxFile;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.VxManaged;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;

public class VxSettingsDebuggingActivity extends AppCompatActivity
{
   /**
    * Holds this instance so the anonymous receiver and the lifecycle calls can pass it where an
    * Activity is expected.
    */
   Activity activity;
   String activityName;
   Toolbar toolBar;
   FrameLayout frameLayout;
   SwitchCompat debugLogging;

   BroadcastReceiver messageNotifyReceiver;
   BroadcastReceiver managedConfigReceiver;
   VxNotificationView vxNotificationView;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      VxInitialize.initializeActivity(this);

      activity = this;

      // -----------------------------------------------------
      // Set content view
      // -----------------------------------------------------
      setContentView(R.layout.activity_settings_debugging);
      frameLayout = (FrameLayout) findViewById(R.id.coordinatorLayout);
      toolBar = VxInterface.setupToolbar(this, true);
      activityName = getClass().getSimpleName();

      // The switch must be looked up before refreshSettings runs, because that method dereferences
      // debugLogging.
      debugLogging= (SwitchCompat) findViewById(R.id.settings_debug_logging);

      // Null is passed because refreshSettings never reads its MenuItem parameter.
      refreshSettings(null);

      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
   }

   // *********************************************************
   //
   // onOptionsItemSelected
   //
   // Processes a click of the Support action bar options.
   //
   // *********************************************************
   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch (item.getItemId())
      {
         // Respond to a click on the "Home" menu button
         case android.R.id.home:
            onBackPressed();

            return true;
      }

      return(super.onOptionsItemSelected(item));
   }

   // *********************************************************
   //
   // refreshSettings
   //
   // Refreshes settings setting values.
   //
   // *********************************************************
   public void refreshSettings(MenuItem item)
   {
      View settingsSeparator1 = findViewById(R.id.settings_separator_1);

      // Only dark mode changes colors here; in light mode the separator and label keep the colors
      // from the layout.
      if (VxInterface.isDarkMode(this))
      {
         settingsSeparator1.setBackgroundColor(Color.DKGRAY);

         TextView textView = (TextView) findViewById(R.id.settings_debug_logging_label);
         textView.setTextColor(Color.WHITE);
      }

      // Allow override
      if (VxManaged.isDebugLogging(this))
         debugLogging.setClickable(false);

      debugLogging.setChecked(Config.getDebugLogging());
   }

   // *********************************************************
   //
   // toggleDebugLogging
   //
   // Toggles the debug logging switch.
   //
   // *********************************************************
   public void toggleDebugLogging(View view)
   {
      // Allow override
      if (VxManaged.isDebugLogging(this))
         return;

      // Only the on-screen state flips here; nothing is stored until onPause calls saveSettings.
      debugLogging.setChecked(!debugLogging.isChecked());
   }

   // *********************************************************
   //
   // saveSettings
   //
   // Saves setting values.
   //
   // *********************************************************
   private void saveSettings()
   {
      // The value is set in Config before Config.save runs, so the save includes the change.
      Config.setDebugLogging(debugLogging.isChecked());
      Config.save(this);
   }

   // *********************************************************
   //
   // createDebugLogFile
   //
   // Creates a debug log file.
   //
   // *********************************************************
   public void createDebugLogFile(View view)
   {
      VxFile.createDebugLogFile(this);
   }

   // *********************************************************
   //
   // notificationViewReceiver
   //
   // Processes notifications.
   //
   // *********************************************************
   BroadcastReceiver notificationViewReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent broadcastIntent)
      {
         // The previous view is passed in and the returned one is kept, so onPause hands the
         // latest view to processActivityOnPause.
         vxNotificationView = VxNotificationView.show(activity, broadcastIntent, vxNotificationView);
      }
   };

   // *********************************************************
   //
   // onResume
   //
   // Processes the onResume.
   //
   // *********************************************************
   @Override
   public void onResume()
   {
      super.onResume();

      messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
      // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
      ContextCompat.registerReceiver(activity, notificationViewReceiver, new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);
      VxInterface.processActivityOnResume(activity);
      managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
   }

   // *********************************************************
   //
   // onPause
   //
   // Processes the onPause.
   //
   // *********************************************************
   @Override
   public void onPause()
   {
      super.onPause();
      // Saving on pause covers every way of leaving the screen, including the back button, because
      // finish is followed by onPause.
      saveSettings();
      // Each receiver registered in onResume is unregistered here, so repeated resume and pause
      // cycles do not stack receivers.
      VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
      VxInterface.unregisterReceiver(activity, notificationViewReceiver);
      VxInterface.unregisterReceiver(activity, managedConfigReceiver);
      VxInterface.processActivityOnPause(this, vxNotificationView);
   }

   // *********************************************************
   //
   // onBackPressed
   //
   // Processes the back button.
   //
   // *********************************************************
   @Override
   public void onBackPressed()
   {
      // This closes the screen without calling super, and the settings are saved by the onPause
      // that follows.
      finish();
   }
}
