/*
 * Shows and edits the string values of one ListField from the current secure scan, chosen by the
 * FieldIndex extra, plus ListIndex when the list sits inside an EmailField. Swiping a row left
 * deletes it. Every add or delete sends the whole value list through listField.setValues, and
 * updateList then fetches it back with getValue, rebuilding mListItems and listField.values in the
 * same order. A resizable command panel lists listField.sourceFields: a SearchField switches the
 * input box to search mode, a SelectField opens SelectFieldActivity, and a TextField adds its
 * title, with picked values returning through onActivityResult. Receivers registered in onResume
 * and removed in onPause return to the main menu after logon or when the session or SecureScan
 * becomes invalid.
 */
package com.prilavio.vpsxprint.securescan.screens;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxEditText;
import com.prilavio.vpsxprint.VxFormat;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.screens.views.LoadingIndicator;
import com.prilavio.vpsxprint.screens.views.OffsetDecoration;
import com.prilavio.vpsxprint.screens.views.VxImage;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.screens.views.VxOverlayView;
import com.prilavio.vpsxprint.screens.views.VxPopupMenu;
import com.prilavio.vpsxprint.securescan.objects.EmailField;
import com.prilavio.vpsxprint.securescan.objects.Field;
import com.prilavio.vpsxprint.securescan.objects.ListField;
import com.prilavio.vpsxprint.securescan.objects.SearchField;
import com.prilavio.vpsxprint.securescan.objects.SelectField;
import com.prilavio.vpsxprint.securescan.objects.SelectValue;
import com.prilavio.vpsxprint.securescan.objects.SoapFault;
import com.prilavio.vpsxprint.securescan.objects.TextField;
import com.prilavio.vpsxprint.securescan.objects.Value;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.ArrayList;
import java.util.List;

public class ListFieldActivity extends AppCompatActivity
{
    private        Activity                          activity;
    private        RecyclerView                      mRecyclerView;
    private        RecyclerView                      mCommandRecyclerView;
    private        ListFieldViewAdapter              mListAdapter;
    private        CommandFieldListViewAdapter       mCommandListAdapter;
    /**
     * Row strings shown by ListFieldViewAdapter. reloadList hands this same list object to the
     * adapter, so removing from mListAdapter.mItemList in deleteTapped also removes from it.
     * updateList replaces it with the server's list.
     */
    private        List<String>                      mListItems = new ArrayList<>();
    private        VxOverlayView                     mOverlayView;
    private        Context                           mContext;
    /**
     * Index into scanFields read from the FieldIndex extra; it is handed back to the caller in
     * onBackPressed.
     */
    private        int                               fieldIndex = 0;   // secFields index
    /**
     * Adapter position of the row being deleted, set by a left swipe; -1 means no row, and
     * deleteTapped always puts it back to -1.
     */
    private        int                               rowIndex = -1;    // listFields index
    private        BroadcastReceiver                 messageNotifyReceiver;
    private        VxNotificationView                vxNotificationView;
    private        BroadcastReceiver                 managedConfigReceiver;
    private        LoadingIndicator                  loadingIndicator;
    private        ListField                         listField;
    private        VxEditText                        commandInputText;
    private        TextView                          commandInputLabel;
    /**
     * Non-null while the command input is in search mode: editor actions then run a search on this
     * field instead of adding the typed text.
     */
    private        SearchField                       commandSearchField;
    /**
     * Command panel heights in pixels. minSize is the panel's layout height captured in
     * setupCommandView, maxSize starts at 1200 and is recomputed in reloadCommandList, and
     * currentSize equal to minSize is what counts as minimized.
     */
    private        int                               currentSize = 0;
    private        int                               minSize = 0;
    private        int                               maxSize = 1200;
    /**
     * Last touch position during a panel drag; each move measures from here and then overwrites
     * it, so height changes add up step by step.
     */
    private        Point                             point1 = new Point(0, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        VxInitialize.initializeActivity(this);
        setContentView(R.layout.activity_securescan_list_field);
        mContext = this;
        VxInterface.setupToolbar(this, true);
        loadingIndicator = new LoadingIndicator(this);

        mRecyclerView = findViewById(R.id.RecyclerView);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // 5 dp spacing between rows, converted to pixels for OffsetDecoration.
        float space = VxImage.convertDpToPixels(this, 5);
        OffsetDecoration offsetDecoration = new OffsetDecoration((int)space, 0);
        mRecyclerView.addItemDecoration(offsetDecoration);
        enableSwipe();

        mCommandRecyclerView = findViewById(R.id.command_recycler_view);
        mCommandRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager commandLayoutManager = new LinearLayoutManager(mContext);
        mCommandRecyclerView.setLayoutManager(commandLayoutManager);

        try
        {
            // A missing extra leaves -1 here. Any exception in this block is caught and logged
            // below, which leaves listField null, so updateList and reloadCommandList skip their
            // work.
            fieldIndex = getIntent().getIntExtra("FieldIndex", -1);   // secFields index

            List<com.prilavio.vpsxprint.securescan.objects.Field> secFields = VxApplication.getSecureScan().scanFields;

            // Exact class comparison: a subclass of EmailField takes the else branch.
            if (secFields.get(fieldIndex).getClass() == EmailField.class)
            {
                EmailField emailField = (EmailField)secFields.get(fieldIndex);

                // Inside an EmailField the list is one of its sub-fields, chosen by ListIndex, and
                // the screen takes the email field's title.
                int listIndex = getIntent().getIntExtra("ListIndex", -1);   // emailField.fields index
                listField = (ListField)emailField.fields.get(listIndex);

                setTitle(emailField.title);
            }
            else
            {
                listField = (ListField)secFields.get(fieldIndex);
                setTitle(listField.title);
            }
        }
        catch (Exception ex)
        {
            Message.logException("ListFieldActivity", "", ex);
        }

        // Dark mode only changes the list background here; row colors are set per row in
        // ListFieldViewAdapter.onBindViewHolder.
        if (VxInterface.isDarkMode(activity) == true)
        {
            mRecyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground));
        }

        // Runs after listField is resolved because it ends with reloadCommandList, which reads
        // listField.sourceFields.
        setupCommandView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar's up arrow goes through the same path as Back so the caller gets the
        // FieldIndex result either way.
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Reports which scan field was edited; the request-code constant is passed as the result
        // code.
        Intent intent = new Intent().putExtra("FieldIndex", fieldIndex);   // secFields index
        setResult(Field.ACTIVITY_REQUEST_CODE_FIELD, intent);

        // Finish after a short delay
        final Activity thisActivity = this;
        // finish runs 200 ms later on the main thread instead of through the default Back
        // handling.
        new Handler(Looper.getMainLooper()).postDelayed(() -> thisActivity.finish(), 200);
    }

    /**
     * Registered in onResume: once logon completes the activity returns to the main menu.
     */
    BroadcastReceiver logonReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            VxInterface.returnToMainMenu(activity);
        }
    };

    /**
     * Passes the previous notification view in and keeps the one returned, so later notifications
     * and onPause work with the current view.
     */
    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            vxNotificationView = VxNotificationView.show(activity, intent, vxNotificationView);
        }
    };

    /**
     * Rechecks the session when system info changes: an inactive session is checked first, then
     * whether SecureScan is switched off; the first failing check supplies the dialog title.
     */
    BroadcastReceiver mxSysInfoUpdatedNotifyReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String invalidSessionReason = "";
            if (UserSession.isActive() == false)
                invalidSessionReason = getResources().getString(R.string.InvalidSessionID);
            else if (VxApplication.getUserSession().mxSysInfo.secureScan == false)
                invalidSessionReason = getResources().getString(R.string.SecureScanDisabled);

            // An empty reason means both checks passed and nothing is shown. The dialog is not
            // cancelable, so OK and its return to the main menu is the only way out.
            if (TextUtils.isEmpty(invalidSessionReason) == false)
            {
                new MaterialAlertDialogBuilder(activity)
                        .setTitle(invalidSessionReason)
                        .setMessage(R.string.ReturnToMainMenu)
                        .setPositiveButton(R.string.OK, (dialog, which) -> VxInterface.returnToMainMenu(activity))
                        .setCancelable(false)
                        .show();
            }
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Releasing Back clears the typed text and leaves search mode, putting label, keyboard
        // action and hint back to plain value entry.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Reset the input field
            commandInputText.setText("");

            if (commandSearchField != null)
            {
                commandSearchField = null;
                commandInputLabel.setVisibility(View.GONE);
                commandInputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                commandInputText.setHint(R.string.EnterValue);
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * One second later, sets the label, keyboard action and hint from the then-current
     * commandSearchField: search mode shows the field title and a Search action, otherwise the
     * label is hidden and the action is Done. Each call posts its own check and earlier ones are
     * not cancelled.
     */
    private void validateCommandInputSetup()
    {
        // Update the input setup after a delay
        new Handler().postDelayed(
                () -> {
                    if (commandSearchField == null)
                    {
                        commandInputLabel.setVisibility(View.GONE);
                        commandInputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        commandInputText.setHint(R.string.EnterValue);
                    }
                    else
                    {
                        commandInputLabel.setText(commandSearchField.title);
                        commandInputLabel.setVisibility(View.VISIBLE);
                        commandInputText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                        commandInputText.setHint(R.string.EnterSearch);
                    }
                }, 1000);
    }

    /**
     * Wires the command panel: the input box, its editor action, the drag handlers and the
     * source-field list. It also captures the panel's starting layout height as minSize, so it has
     * to run after setContentView.
     */
    private void setupCommandView()
    {
        commandInputLabel = findViewById(R.id.input_field_label);
        commandInputLabel.setVisibility(View.GONE);

        commandInputText = findViewById(R.id.input_text);
        commandInputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Any focus change, gained or lost, collapses the panel and schedules
        // validateCommandInputSetup.
        commandInputText.setOnFocusChangeListener((v, hasFocus) -> {
            minimizeCommandView();
            validateCommandInputSetup();
        });
        commandInputText.setOnEditorActionListener((textView, actionId, event) ->
        {
            // Outside search mode the editor action adds the typed text as a new list value.
            if (commandSearchField == null)
            {
                addTapped(null);
            }
            else
            {
                loadingIndicator.show(mContext.getString(R.string.Loading));
                // The query text is read into a String before issueSearch is called, so clearing
                // the box further down does not change the search. The reset steps after this call
                // run as soon as issueSearch returns, without waiting for the response.
                commandSearchField.issueSearch(mContext, commandInputText.getText().toString(), (request, response) ->
                {
                    loadingIndicator.hide();

                    // A SoapFault reply is shown as an error and returns early, so inline fields
                    // are not collapsed in that case.
                    if ((response.xmlParser.parseObject != null) &&
                        (response.xmlParser.parseObject.getClass() == SoapFault.class))
                    {
                        SoapFault soapFault = (SoapFault)response.xmlParser.parseObject;
                        VxNotificationView.show(activity,
                                                activity.getString(R.string.Error),
                                                soapFault.message, null);
                        return;
                    }
                    else
                    {
                        SearchField searchField = (SearchField) response.xmlParser.parseObject;
                        if (searchField != null)
                        {
                            // Clear focus from the input
                            commandInputText.clearFocus();

                            // An empty result only posts a notice; otherwise SearchResultsActivity
                            // shows the matches and the pick arrives in onActivityResult under
                            // ACTIVITY_REQUEST_CODE_VALUE.
                            if (searchField.values.isEmpty())
                            {
                                VxNotificationView.post(getResources().getString(R.string.NoItemsFound), null);
                            }
                            else
                            {
                                // Launch field search results activity
                                ArrayList<SelectValue> values = searchField.values;
                                Intent intent = new Intent(mContext, SearchResultsActivity.class);
                                intent.putExtra("SearchField", searchField);
                                intent.putParcelableArrayListExtra("SearchResults", values);
                                startActivityForResult(intent, Field.ACTIVITY_REQUEST_CODE_VALUE, null);
                            }
                        }
                    }

                    // Collapse fields
                    collapseInlineFields();
                });

                // Leaves search mode right away: restores plain value entry, clears and unfocuses
                // the input, hides the keyboard and drops commandSearchField.
                commandInputLabel.setVisibility(View.GONE);
                commandInputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                commandInputText.setHint(R.string.EnterValue);
                commandInputText.setText("");
                commandInputText.clearFocus();

                // Hide the keyboard
                VxInterface.hideKeyboard(mContext);

                // Reset the command search field
                commandSearchField = null;
            }

            // Returning true marks the editor action as handled.
            return true;
        });

        View view = findViewById(R.id.command_view);
        // The panel height at setup becomes the minimized height; drags never go below it.
        currentSize = view.getLayoutParams().height;
        minSize = currentSize;

        RelativeLayout commandViewTab = findViewById(R.id.command_view_tab);
        // Both the tab and the panel consume every touch but resize only while the tab is visible;
        // reloadCommandList hides the tab when there are no source fields, which freezes the panel
        // height.
        commandViewTab.setOnTouchListener((v, event) ->
        {
            if (commandViewTab.getVisibility() == View.VISIBLE)
                 processCommandViewDrag(event);

            return true;
        });

        view.setOnTouchListener((v, event) ->
        {
            if (commandViewTab.getVisibility() == View.VISIBLE)
                 processCommandViewDrag(event);

            return true;
        });

        reloadCommandList();
    }

    /**
     * Enters search mode for a tapped SearchField: stores it so the next editor action searches,
     * switches the keyboard action to Search, focuses the input, shows the field title as label
     * and opens the keyboard. The cast relies on the caller having checked the class, as
     * onBindViewHolder does.
     */
    private void processCommandSearchField(com.prilavio.vpsxprint.securescan.objects.Field field)
    {
        commandSearchField = (SearchField)field;
        commandInputText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        commandInputText.requestFocus();
        commandInputText.setHint(R.string.EnterSearch);
        commandInputLabel.setVisibility(View.VISIBLE);
        commandInputLabel.setText(commandSearchField.title);

        // Display the keyboard
        VxInterface.showKeyboard(mContext);
    }

    /**
     * Resizes the command panel by finger movement in raw screen coordinates. Each move takes the
     * straight-line distance from the previous touch point, sideways motion included; moving down
     * subtracts it from the height, moving up or level adds it, and the result is clamped to
     * minSize..maxSize. Example: height 300, minSize 200, finger from y 500 to y 440 with no x
     * change gives 60 upward, so 360; a 150 px downward move from 300 gives 150, clamped to 200.
     */
    private void processCommandViewDrag(MotionEvent event)
    {
        RelativeLayout dragViewLayout = findViewById(R.id.command_layout);
        View view = findViewById(R.id.command_view);

        int x = (int)event.getRawX();
        int y = (int)event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts measuring from here and from the panel's present height.
                point1 = new Point(x, y);
                currentSize = view.getLayoutParams().height;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                break;

            case MotionEvent.ACTION_MOVE:
            {
                Point point2 = new Point(x, y);
                // The distance is truncated to int before being added or subtracted.
                double distance1 = Math.sqrt( Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2) );

                double distance = 0;
                int newHeight;
                // Only the vertical sign picks the direction; a purely horizontal move counts as
                // upward and grows the panel.
                if (point2.y - point1.y > 0)
                {
                    distance = currentSize - (int)distance1;
                }
                else
                {
                    distance = currentSize + (int)distance1;
                }

                int distanceInt = (int)distance;
                if (distanceInt < minSize)
                    newHeight = minSize;
                else if (distanceInt > maxSize)
                    newHeight = maxSize;
                else
                    newHeight = distanceInt;

                currentSize = newHeight;

                // Moves the reference point so the next move measures only the new step.
                point1 = new Point(x, y);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = currentSize;
                view.setLayoutParams(lp);
            }
                break;
        }

        dragViewLayout.invalidate();
    }

    /**
     * Minimized means the tracked height equals minSize exactly; a drag that ends one pixel above
     * it does not count.
     */
    private boolean isCommandViewMinimized()
    {
        if (currentSize == minSize)
            return true;
        else
            return false;
    }

    /**
     * Snaps the panel back to minSize with a 500 ms CHANGING layout transition, which is turned
     * off again one second later so height changes from dragging apply without that animation.
     * Does nothing when already at minSize.
     */
    private void minimizeCommandView()
    {
        if (isCommandViewMinimized())
            return;

        View view = findViewById(R.id.command_view);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        currentSize = minSize;
        layoutParams.height = currentSize;
        view.setLayoutParams(layoutParams);

        RelativeLayout layout = findViewById(R.id.command_layout);
        LayoutTransition layoutTransition = layout.getLayoutTransition();
        layoutTransition.setDuration(500);
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        layout.invalidate();

        new Handler().postDelayed(
                () -> layoutTransition.disableTransitionType(LayoutTransition.CHANGING), 1000);
    }

    /**
     * Grows the panel to maxSize with the same temporary 500 ms animation. It has no early return;
     * reloadList calls it only when the panel is at minSize.
     */
    private void maximizeCommandView()
    {
        View view = findViewById(R.id.command_view);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        currentSize = maxSize;
        layoutParams.height = currentSize;
        view.setLayoutParams(layoutParams);

        RelativeLayout layout = findViewById(R.id.command_layout);
        LayoutTransition layoutTransition = layout.getLayoutTransition();
        layoutTransition.setDuration(500);
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        layout.invalidate();

        new Handler().postDelayed(
                () -> layoutTransition.disableTransitionType(LayoutTransition.CHANGING), 1000);
    }

    /**
     * Adds the typed text as a new value: appends it to listField.values, sends the whole list
     * through setValues and clears the box; empty text does nothing. updateList runs once right
     * away and again when setValues answers, each time replacing the rows with what getValue
     * returns.
     */
    public void addTapped(View view)
    {
        VxEditText inputText = findViewById(R.id.input_text);
        if ((inputText != null) && (inputText.getText().toString().length() > 0))
        {
            // Expand the selected field to include this values
            SelectValue selectValue = new SelectValue();
            selectValue.display = inputText.getText().toString();
            listField.values.add(selectValue);
            listField.setValues(mContext, listField.values, (request, response) -> updateList());
            
            inputText.setText("");
            updateList();
        }
    }
    
    /**
     * Deletes the row at rowIndex from the adapter's list, which is the same object as mListItems,
     * and from listField.values at the same index; this relies on updateList having built both in
     * the same order. The remaining strings are wrapped as SelectValues and sent with setValues,
     * and reloadList redraws when the server answers. Example: swiping the third of five rows sets
     * rowIndex 2, leaving four values to send.
     */
    public void deleteTapped(View view)
    {
        if ((rowIndex != -1) && (listField != null))
        {
            // Remove this value from the list
            mListAdapter.mItemList.remove(rowIndex);
            // notifyItemRemoved updates just this row instead of redrawing the whole list.
            mListAdapter.notifyItemRemoved(rowIndex);
            listField.values.remove(rowIndex);

            // Set this listFields.values
            List<SelectValue> selectValues = new ArrayList<>();

            for (String item : mListAdapter.mItemList)
            {
                SelectValue selectValue = new SelectValue();
                selectValue.display = item;
                selectValues.add(selectValue);
            }

            listField.setValues(mContext, selectValues, (request, response) -> reloadList());
        }

        rowIndex = -1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The menu item uses a custom action view, so its click handler is set on that view rather
        // than going through onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.securescan_menu, menu);

        MenuItem item = menu.findItem(R.id.action_menu);
        View rootView = item.getActionView();
        ImageView image = rootView.findViewById(R.id.image);
        image.setImageResource(R.drawable.menu_white);

        rootView.setOnClickListener(v ->
        {
            // Each tap builds a fresh popup and shows the reset entry with the default menu item
            // color.
            VxPopupMenu popupMenu = VxPopupMenu.create(mContext, item.getActionView(), R.menu.securescan_popup_menu);
            Menu menu1 = popupMenu.getMenu();
            MenuItem resetMenuItem = menu1.findItem(R.id.securescan_menu_reset);
            resetMenuItem.setVisible(true);
            VxInterface.updateDefaultMenuItemColor(activity, resetMenuItem);
            VxPopupMenu.show(popupMenu, true);
        });

        return true;
    }

    /**
     * Clears the list on screen first, then asks the server to reset the field; when it answers,
     * the list is reloaded and the activity closes through onBackPressed, which returns
     * FieldIndex.
     */
    public void resetTapped(MenuItem item)
    {
        // Immediate feedback
        mListItems.clear();
        listField.values.clear();
        reloadList();

        // Reset the list field
        listField.resetField(mContext, (request, response) ->
        {
            reloadList();
            onBackPressed();
        });
    }

    /**
     * Rows can be swiped left; drag directions are 0 and onMove returns false, so rows cannot be
     * reordered.
     */
    private void enableSwipe()
    {
        ItemTouchHelper.SimpleCallback mSC = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT)
        {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
            {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
            {
                if (direction == ItemTouchHelper.LEFT)
                {
                    // The swiped row's adapter position becomes rowIndex for deleteTapped, which
                    // clears it afterwards.
                    rowIndex = viewHolder.getAdapterPosition();
                    deleteTapped(null);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
            {
                // Paints a colored strip behind the row over the distance swiped, plus a square
                // icon a third of the row height. Example: a 150 px row gives a 50 px icon set 50
                // px in from the edge and 50 px from top and bottom.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
                {
                    View itemView = viewHolder.itemView;

                    float height = ((float)itemView.getBottom() - (float)itemView.getTop()) / 3f;
                    float width = height;
                    Paint mPaint = new Paint();

                    // Positive dX is a rightward offset and draws the green edit strip from the
                    // left edge; otherwise the red trash strip grows from the right edge.
                    if (dX > 0)
                    {
                        mPaint.setColor(Color.parseColor("#388E3C"));
                        RectF background = new RectF((float)itemView.getLeft(), (float)itemView.getTop(), dX, (float)itemView.getBottom());
                        c.drawRect(background, mPaint);

                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.edit_white);
                        RectF icon_dest = new RectF((float)itemView.getLeft() + width, (float)itemView.getTop() + height, (float)itemView.getLeft() + 2 * width, (float)itemView.getBottom() - height);
                        c.drawBitmap(icon, null, icon_dest, mPaint);
                    }
                    else
                    {
                        mPaint.setColor(Color.parseColor("#D32F2F"));
                        RectF background = new RectF((float)itemView.getRight() + dX, (float)itemView.getTop(), (float)itemView.getRight(), (float)itemView.getBottom());
                        c.drawRect(background, mPaint);

                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.trash_white);
                        RectF icon_dest = new RectF((float)itemView.getRight() - 2 * width, (float)itemView.getTop() + height, (float)itemView.getRight() - width, (float)itemView.getBottom() - height);
                        c.drawBitmap(icon, null, icon_dest, mPaint);
                    }
                }

                // The base call still moves the row itself by dX.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mSC);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Creates the no-items overlay on first use and reuses it afterwards; hideNoItemsView does
     * nothing until it exists.
     */
    public void showNoItemsView()
    {
        if (mOverlayView == null)
        {
            mOverlayView = VxOverlayView.create(activity);
            mOverlayView.setText(R.string.NoItemsFound);
        }

        mOverlayView.show();
    }

    public void hideNoItemsView()
    {
        if (mOverlayView != null)
            mOverlayView.hide();
    }

    /**
     * Takes a value picked in SearchResultsActivity or SelectFieldActivity, both started with
     * ACTIVITY_REQUEST_CODE_VALUE. An Id extra wins over Value, and a null or empty result adds
     * nothing. A value is appended to listField.values and saved with setValues, and updateList
     * fetches the list again once the server answers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Field.ACTIVITY_REQUEST_CODE_VALUE)
        {
            if (data == null)
                return;

            String newValue = "";
            if (data.hasExtra("Id"))
                newValue = data.getStringExtra("Id");
            else
                newValue = data.getStringExtra("Value");

            if ((newValue != null) && (newValue.length() > 0))
            {
                // Expand the selected field to include this values
                SelectValue selectValue = new SelectValue();
                selectValue.display = newValue;
                listField.values.add(selectValue);
                listField.setValues(mContext, listField.values, (request, response) -> updateList());
            }
        }
    }

    /**
     * Registers the receivers that onPause removes, each marked not exported. The message and
     * managed-config receivers are created anew on every resume and their references kept for
     * onPause. Ends by fetching the values from the server and redrawing the command list.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);

        ContextCompat.registerReceiver(activity, logonReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(activity, notificationViewReceiver, new IntentFilter("VxNotificationView"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(activity, mxSysInfoUpdatedNotifyReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        VxInterface.processActivityOnResume(activity);
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);

        // Fields update
        updateList();
        reloadCommandList();
    }

    @Override
    public void onPause()
    {
        // Unregisters every receiver from onResume, then passes the current notification view to
        // processActivityOnPause.
        super.onPause();

        // Unregister Receivers
        VxInterface.unregisterReceiver(activity, logonReceiver);
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, mxSysInfoUpdatedNotifyReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);

        VxInterface.processActivityOnPause(this, vxNotificationView);
    }

    /**
     * Fetches the field's values with getValue. A reply that is not a Value, null included since
     * instanceof is false for null, leaves everything unchanged. Otherwise mListItems becomes the
     * server's list and listField.values is rebuilt from it in the same order, so row positions
     * and value indexes match for deleteTapped, then reloadList redraws.
     */
    private void updateList()   // Gets them from the server
    {
        if ((listField != null) && (listField.values != null))
        {
            loadingIndicator.show();
            listField.getValue(mContext, (request, response) ->
            {
                // The indicator is hidden before the reply is checked, so an unusable reply does
                // not leave it showing.
                loadingIndicator.hide();

                if (!(response.xmlParser.parseObject instanceof Value))
                    return;

                Value value = (Value)response.xmlParser.parseObject;
                mListItems = value.values;

                // Update the listField.values to reflect the current items
                listField.values.clear();

                for (String item : value.values)
                {
                    SelectValue selectValue = new SelectValue();
                    selectValue.display = item;
                    listField.values.add(selectValue);
                }

                // Reload the items into the list
                reloadList();
            });
        }
    }

    /**
     * Creates the adapter on first use; later it hands the adapter the current mListItems object
     * and redraws all rows, since updateList may have replaced that object. An empty list shows
     * the overlay and, only if the panel sits at minSize, expands it to maxSize, so a height the
     * user dragged to is kept.
     */
    private void reloadList()
    {
        if (mListAdapter == null)
        {
            mListAdapter = new ListFieldViewAdapter(mContext, mListItems);
            mRecyclerView.setAdapter(mListAdapter);
        }
        else
        {
            mListAdapter.setListItems(mListItems);
            mListAdapter.notifyDataSetChanged();
        }

        if (mListItems.size() == 0)
        {
            showNoItemsView();

            // List is empty so make the command screen as large as possible
            if (currentSize == minSize)
            {
                maximizeCommandView();
            }
        }
        else
        {
            hideNoItemsView();
        }
    }

    /**
     * Recomputes maxSize from the number of source fields, capped at 6: count*80+90 dp, run
     * through VxFormat.convertDpToPixels. Example: 3 fields give 330 dp and 10 fields give 570 dp.
     * Then fills or refreshes the command adapter and hides the drag tab when there are no source
     * fields; nothing here shows it again. Skips everything while listField or sourceFields is
     * null, leaving maxSize at its last value.
     */
    private void reloadCommandList()
    {
        if ((listField != null) && (listField.sourceFields != null))
        {
            // Set the new maximum size of the command view
            int count = Math.min(listField.sourceFields.size(), 6);
            int imageHeight = (count * 80) + 90;
            maxSize = (int)VxFormat.convertDpToPixels(mContext, imageHeight);

            if (mCommandListAdapter == null)
            {
                mCommandListAdapter = new CommandFieldListViewAdapter(mContext, listField.sourceFields);
                mCommandRecyclerView.setAdapter(mCommandListAdapter);
            }
            else
            {
                mCommandListAdapter.setListItems(listField.sourceFields);
                mCommandListAdapter.notifyDataSetChanged();
            }

            if (listField.sourceFields.size() == 0)
            {
                // Hide the command view
                RelativeLayout commandViewTab = findViewById(R.id.command_view_tab);
                commandViewTab.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns off inlineDisplay on the first source field that has it and redraws only that row; the
     * loop stops there, so at most one field is collapsed per call.
     */
    private void collapseInlineFields()
    {
        int index = 0;
        for (com.prilavio.vpsxprint.securescan.objects.Field field : listField.sourceFields)
        {
            if (field.inlineDisplay)
            {
                field.inlineDisplay = false;
                mCommandListAdapter.notifyItemChanged(index);
                break;
            }

            index++;
        }
    }

    /**
     * Shows one string per row. As an inner class it reads the activity's rowIndex and activity
     * fields directly, and its item list is the activity's mListItems object.
     */
    class ListFieldViewAdapter extends RecyclerView.Adapter<ListFieldViewAdapter.ItemViewHolder>
    {
            Context     mContext;
            List<String> mItemList;

            class ItemViewHolder extends RecyclerView.ViewHolder
            {
                    public CardView         itemBackground;
                    public CardView         itemCardView;
                    public LinearLayout     itemLayout;
                    public TextView         itemName;

                    ItemViewHolder(View itemView)
                    {
                        super(itemView);
                        itemBackground = itemView.findViewById(R.id.cv);
                        itemCardView = itemView.findViewById(R.id.card_view_inner);
                        itemLayout = itemView.findViewById(R.id.list_field_layout);
                        itemName = itemView.findViewById(R.id.list_field_item_row_name);
                    }
            }

            ListFieldViewAdapter(Context context, List<String> itemList)
            {
                mContext = context;
                mItemList = itemList;
            }

            void setListItems(List<String> itemList)
            {
                mItemList = itemList;
            }

            @Override
            public int getItemCount()
            {
                return mItemList.size();
            }

            @Override
            public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_securescan_list_field, parent, false);

                return new ItemViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(ItemViewHolder holder, final int position)
            {
                // Colors are reset on every bind because row views are recycled; without it a
                // reused row could keep another row's highlight.
                String itemData = mItemList.get(position);

                // Reset the overlay and text back to their default colors
                {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear));
                    holder.itemName.setText(itemData);
                    holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cellBackground));
                    holder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cellBackground));
                    holder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.black));

                    if (VxInterface.isDarkMode(activity) == true)
                    {
                        holder.itemBackground.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground));
                        holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.medium_gray));
                        holder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.medium_gray));
                        holder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    }
                }

                // Highlight the selected row
                if (rowIndex == position)
                {
                    // The row at rowIndex is drawn with the selected colors on top of the
                    // defaults.
                    holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cellSelectedBackground));
                    holder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cellSelectedBackground));
                    holder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                }

            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView)
            {
                super.onAttachedToRecyclerView(recyclerView);
            }
    }

    /**
     * Lists listField.sourceFields as tappable command rows, each showing the field title.
     */
    class CommandFieldListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        Context     mContext;
        List<com.prilavio.vpsxprint.securescan.objects.Field> mItemList;

        class ItemViewHolder extends RecyclerView.ViewHolder
        {
            public CardView         itemBackground;
            public CardView         itemCardView;
            public LinearLayout     itemLayout;
            public TextView         itemName;

            ItemViewHolder(View itemView)
            {
                super(itemView);
                itemBackground = itemView.findViewById(R.id.cv);
                itemCardView = itemView.findViewById(R.id.card_view_inner);
                itemLayout = itemView.findViewById(R.id.layout);
                itemName = itemView.findViewById(R.id.email_field_item_row_name);
            }
        }

        class InlineSearchViewHolder extends RecyclerView.ViewHolder
        {
                public CardView         itemBackground;
                public CardView         itemCardView;
                public LinearLayout     itemLayout;
                public TextView         itemName;
                public VxEditText       itemInputEditText;

                InlineSearchViewHolder(View itemView)
                {
                    super(itemView);
                    itemBackground = itemView.findViewById(R.id.cv);
                    itemCardView = itemView.findViewById(R.id.card_view_inner);
                    itemLayout = itemView.findViewById(R.id.layout);
                    itemName = itemView.findViewById(R.id.item_row_name);
                    itemInputEditText = itemView.findViewById(R.id.input_edit_text);
                }
        }

        CommandFieldListViewAdapter(Context context, List<com.prilavio.vpsxprint.securescan.objects.Field> itemList)
        {
            mContext = context;
            mItemList = itemList;
        }

        void setListItems(List<com.prilavio.vpsxprint.securescan.objects.Field> itemList)
        {
            mItemList = itemList;
        }

        @Override
        public int getItemCount()
        {
            return mItemList.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            com.prilavio.vpsxprint.securescan.objects.Field field = mItemList.get(position);

            // Exact class check: only a plain TextField with inlineDisplay set reports
            // INLINE_TEXT, using the ordinals of JobFieldListActivity.JobCellType.
            if ((field.inlineDisplay == true) && (field.getClass() == TextField.class))
                 return JobFieldListActivity.JobCellType.INLINE_TEXT.ordinal();
            else
                return JobFieldListActivity.JobCellType.DEFAULT.ordinal();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Every view type gets the same row layout and an ItemViewHolder, so the instanceof
            // check in onBindViewHolder always passes.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_securescan_email_field, parent, false);

            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder genericHolder, final int position)
        {
            com.prilavio.vpsxprint.securescan.objects.Field field = mItemList.get(position);

            if (genericHolder instanceof ItemViewHolder)
            {
                ItemViewHolder holder = (ItemViewHolder)genericHolder;

                holder.itemName.setText(field.title);
                // A tap redraws the row, then acts 100 ms later by exact field class: a
                // SearchField collapses inline fields and enters search mode, a SelectField opens
                // SelectFieldActivity for a result, and a TextField adds its own title as a new
                // value. Other classes do nothing. The position used is the one captured at bind
                // time.
                holder.itemView.setOnClickListener((v) ->
                {
                    notifyItemChanged(position);

                    new Handler().postDelayed(() ->
                    {
                        if (field.getClass() == SearchField.class)
                        {
                            // Collapse inline fields
                            collapseInlineFields();

                            // Update the input label and focus
                            processCommandSearchField(field);
                        }
                        else if (field.getClass() == SelectField.class)
                        {
                            SelectField selectField = (SelectField)field;

                            // Launch field selection activity
                            Intent intent = new Intent(mContext, SelectFieldActivity.class);
                            intent.putExtra("SelectField", selectField);
                            intent.putParcelableArrayListExtra("SelectValueList", selectField.values);
                            startActivityForResult(intent, Field.ACTIVITY_REQUEST_CODE_VALUE, null);
                        }
                        else if (field.getClass() == TextField.class)
                        {
                            String newValue = field.title;
                            if ((newValue != null) && (newValue.length() > 0))
                            {
                                // Expand the selected field to include this values
                                SelectValue selectValue = new SelectValue();
                                selectValue.display = newValue;
                                listField.values.add(selectValue);
                                listField.setValues(mContext, listField.values, (request, response) -> updateList());
                            }

                            // updateList also runs at once, whether or not a value was added, and
                            // again when setValues answers.
                            updateList();
                        }
                    }, 100);
                });

                // Reset the overlay and text back to their default colors
                {
                    // Defaults are reapplied on every bind since rows are recycled; dark mode
                    // swaps the inner card, layout and text colors.
                    holder.itemBackground.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.online));
                    holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cellBackground));
                    holder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cellBackground));
                    holder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.black));

                    if (VxInterface.isDarkMode(activity) == true)
                    {
                        holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        holder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                        holder.itemName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    }
                }
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView)
        {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }
}
