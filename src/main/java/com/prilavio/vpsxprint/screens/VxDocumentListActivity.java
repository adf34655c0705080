/*
 * Shows the stored documents in a scrolling list with two tabs, unprinted and printed, and lets
 * the user open, print, share or delete them. Each resume reloads both lists through
 * getDocumentList, which filters them by an optional extension list from the launching intent,
 * builds thumbnail bitmaps in row order and hands the current tab's list to the inner adapter. A
 * long press enters a selection mode: taps then toggle entries in selectedItems and selectedCount,
 * and the action toolbar's print, send and delete buttons act on those entries. Leaving the mode
 * clears them. When started with the selectionList extra, a row tap instead returns that document
 * to the caller as the activity result, and a left swipe deletes the swiped row's file.
 */
package com.prilavio.vpsxprint.screens;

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
import android.graphics.RectF;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxFile;
import com.prilavio.vpsxprint.VxGlobal;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.objects.VxDocument;
import com.prilavio.vpsxprint.objects.VxTabBarOption;
import com.prilavio.vpsxprint.screens.views.OffsetDecoration;
import com.prilavio.vpsxprint.screens.views.VxAnimation;
import com.prilavio.vpsxprint.screens.views.VxImage;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.screens.views.VxOverlayView;
import com.prilavio.vpsxprint.screens.views.VxTabBar;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements OnRefreshListener so the pull-to-refresh gesture on swipeLayout calls onRefresh on
 * this activity.
 */
public class VxDocumentListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Points at this activity; the launch intents and the view helpers use it as their context.
     */
    private Activity activity;
    /**
     * Set to this activity in onCreate, then assigned again by the adapter constructor with the
     * context passed to it.
     */
    private Context mContext;

    /**
     * Both lists are replaced on every getDocumentList call. Adapter row positions index whichever
     * list getDisplayedList returns.
     */
    private List<VxDocument> mUnprintedDocumentList;
    private List<VxDocument> mPrintedDocumentList;

    /**
     * Filled only when the display version is not RELEASE_3, with one bitmap per document in the
     * same order as the matching list, so a row position also indexes its thumbnail.
     */
    private List<Bitmap> mUnprintedThumbnails;
    private List<Bitmap> mPrintedThumbnails;

    private RecyclerView mRecyclerView;
    private DocumentListAdapter mListAdapter;

    /**
     * The tab being shown. It is set to UNPRINTED in initializeTabBar and changed in
     * tabBarButtonTapped, and its ordinal equals the tab option id.
     */
    private ListType mDisplayedList;
    /**
     * Created the first time the empty-list message is needed and reused after that.
     */
    private VxOverlayView mOverlayView;

    /**
     * Kept in build order, so the index of an option equals its ListType ordinal and the tag
     * parsed in tabBarButtonTapped.
     */
    private List<VxTabBarOption> mTabBarOptions;
    private VxTabBar mTabBar;

    /**
     * Second toolbar that appears only in selection mode and carries the print, send and delete
     * buttons.
     */
    private Toolbar actionToolbar;

    //Used to check if action mode is enabled or not.
    private Boolean actionModeEnabled;
    /**
     * Kept as fields so the row click handler can hide print and send when more than one row is
     * selected.
     */
    private MenuItem printMenuOption;
    private MenuItem sendMenuOption;
    private MenuItem deleteMenuOption;

    /** Used to hold which items are selected and which are not. */
    private SparseBooleanArray selectedItems;
    /**
     * Number of true entries in selectedItems. The row click and long-click handlers keep it in
     * step, and clearSelectedItems resets it to zero. It drives the toolbar title and ends
     * selection mode when it reaches zero.
     */
    private int selectedCount;

    //boolean used to determine if activity was started for the document selection list
    private Boolean selectionList;
    /**
     * Extensions read from the ExtensionFilter extra. A null or empty list means filterLists keeps
     * every document; otherwise it keeps documents whose getExtension result is an exact match.
     */
    private ArrayList<String> extensionFilter;

    private SwipeRefreshLayout swipeLayout;

    private VxNotificationView vxNotificationView;
    /**
     * VxInterface returns a new receiver on each resume, and onPause unregisters it.
     */
    private BroadcastReceiver messageNotifyReceiver;
    /**
     * Made once with the activity. Each broadcast replaces vxNotificationView with the view that
     * VxNotificationView.show returns, and the previous view is passed in. It is registered in
     * onResume and unregistered in onPause.
     */
    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            vxNotificationView = VxNotificationView.show(activity, intent, vxNotificationView);
        }
    };

    /**
     * Same per-resume lifecycle as messageNotifyReceiver.
     */
    private BroadcastReceiver managedConfigReceiver;

    /**
     * Builds the views and wires up the action toolbar, the list and the tab bar. The document
     * lists themselves are first loaded in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs the app-wide activity setup before any layout is inflated.
        VxInitialize.initializeActivity(this);
        // Tag passed to Message.logException if reading the intent extras fails below.
        String className = this.getClass().getSimpleName();  //get class name for logging later

        activity = this;
        mContext = this;
        setContentView(R.layout.activity_document_list);
        VxInterface.setupToolbar(this, true);

        actionToolbar = activity.findViewById(R.id.action_toolbar);
        actionToolbar.setNavigationIcon(R.drawable.left_arrow_white);
        // The toolbar's back arrow leaves selection mode rather than the activity.
        actionToolbar.setNavigationOnClickListener(v -> hideActionToolbar());

        // The menu items use custom action views. Clicks are attached to those views rather than
        // to item clicks, and each handler receives its own menu item.
        actionToolbar.inflateMenu(R.menu.document_list_context_menu);
        Menu menu = actionToolbar.getMenu();

        // Replaces the icon set a few lines above, so this is the icon that shows.
        actionToolbar.setNavigationIcon(R.drawable.navigate_back_white);

        ImageView image;
        printMenuOption = menu.findItem(R.id.document_list_context_print);
        // Each action view holds an ImageView with id image, whose icon is set here in code.
        image = printMenuOption.getActionView().findViewById(R.id.image);
        image.setImageResource(R.drawable.printer_white);
        printMenuOption.getActionView().setOnClickListener(v -> printSelectedDocuments(printMenuOption));

        sendMenuOption = menu.findItem(R.id.document_list_context_sendfile);
        image = sendMenuOption.getActionView().findViewById(R.id.image);
        image.setImageResource(R.drawable.send_white);
        sendMenuOption.getActionView().setOnClickListener(v -> sendSelectedDocuments(sendMenuOption));

        deleteMenuOption = menu.findItem(R.id.document_list_context_delete);
        image = deleteMenuOption.getActionView().findViewById(R.id.image);
        image.setImageResource(R.drawable.trash_white);
        deleteMenuOption.getActionView().setOnClickListener(v -> deleteSelectedDocuments(deleteMenuOption));

        // Starting title for zero selected rows; the click handlers later rewrite it with the live
        // count.
        actionToolbar.setTitle("0 " + mContext.getResources().getString(R.string.Selected));
        //Hides and disables action toolbar
        hideActionToolbar();

        mRecyclerView = findViewById(R.id.document_list);
        // The RecyclerView's own size does not depend on its contents, so changes to the adapter
        // do not force it to re-measure.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Must come after mRecyclerView is found, because the swipe helper is attached to it.
        enableSwipe();
        if (VxInterface.isDarkMode(this)) { mRecyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.darkTableBackground)); }

        // Every display version except RELEASE_3 gets a 5dp bottom offset between rows, converted
        // to pixels for the decoration.
        if(UserSession.getDisplayVersion() != UserSession.DisplayVersion.RELEASE_3) {
            float offsetPx = VxImage.convertDpToPixels(this, 5);
            OffsetDecoration bottomOffsetDecoration = new OffsetDecoration((int) offsetPx, 0);
            mRecyclerView.addItemDecoration(bottomOffsetDecoration);
        }

        swipeLayout = findViewById(R.id.document_list_swipe_refresh);
        // Refresh colours and the listener are set only when the layout contains the swipe view.
        if (swipeLayout != null) {
            swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            swipeLayout.setOnRefreshListener(this);
        }

        // Sets mDisplayedList to UNPRINTED, which getDisplayedList needs before the first load in
        // onResume.
        initializeTabBar();

        //checking to see if this activity was started for the document selection list or not
        try {
            // A missing selectionList extra gives false. A missing ExtensionFilter gives null,
            // which filterLists treats as no filter.
            selectionList = getIntent().getBooleanExtra("selectionList", false);
            extensionFilter = getIntent().getStringArrayListExtra("ExtensionFilter");
        } catch (Exception e) { Message.logException(className, "get intent variables", e); }
    }

    /**
     * mDisplayedList has to be set before the options are built, because each option's selected
     * flag is taken from it.
     */
    private void initializeTabBar() {
        mDisplayedList = ListType.UNPRINTED;

        List<VxTabBarOption> options = initializeTabBarOptions();
        mTabBarOptions = options;
        mTabBar = VxTabBar.create(activity, options);
        mTabBar.show(false);
    }

    /**
     * Builds two options whose ids are the ListType ordinals, 0 for unprinted and 1 for printed.
     * They are added in that order, so an id is also the option's index in the list. The fourth
     * argument marks the option for the tab currently shown.
     */
    private List<VxTabBarOption> initializeTabBarOptions() {
        List<VxTabBarOption> tabBarOptions = new ArrayList<>();
        VxTabBarOption unprinted = new VxTabBarOption(
            ListType.UNPRINTED.ordinal(),
            R.drawable.unprinted_documents,
            R.drawable.unprinted_documents_gray,
            mDisplayedList == ListType.UNPRINTED,
            true
        );
        tabBarOptions.add(unprinted);

        VxTabBarOption printed = new VxTabBarOption(
            ListType.PRINTED.ordinal(),
            R.drawable.printed_documents,
            R.drawable.printed_documents_gray,
            mDisplayedList == ListType.PRINTED,
            true
        );
        tabBarOptions.add(printed);

        return tabBarOptions;
    }

    /**
     * Called with the tapped tab button, whose tag holds the option id. For example, tag "1" picks
     * mTabBarOptions.get(1), the printed option, and ListType.values()[1], which is PRINTED. The
     * list is reloaded before that option is highlighted. A non-numeric tag throws
     * NumberFormatException from parseInt.
     */
    public void tabBarButtonTapped(View view) {
        int tabBarButtonId = Integer.parseInt(view.getTag().toString());
        VxTabBarOption tabBarOption = mTabBarOptions.get(tabBarButtonId);

        // A tap on a disabled option leaves the current tab and list as they are.
        if (!tabBarOption.isEnabled)
            return;
        ListType selected = ListType.values()[tabBarButtonId];
        mDisplayedList = selected;
        // A full reload also ends selection mode, updates the window title and shows or hides the
        // empty overlay for the new tab.
        getDocumentList();

        mTabBar.selectOption(tabBarOption);
    }

    /**
     * Creates the selection array the first time selection mode is entered; after that it only
     * resets the array.
     */
    private void setupSelectedItems()
    {
        if(selectedItems == null) {
            //Stores which items are selected and which ones are not.
            selectedItems = new SparseBooleanArray();
        }
        clearSelectedItems();
    }

    /**
     * Writes false for every position of the displayed list instead of emptying the array, so
     * positions 0 to size-1 stay present. selectedCount is reset only once the array exists, and
     * the toolbar title is not touched here.
     */
    private void clearSelectedItems() {
        if (selectedItems != null) {
            List<VxDocument> displayedList = getDisplayedList();
            if(displayedList != null)
            {
                for (int i = 0; i < displayedList.size(); i++) {
                    selectedItems.put(i, false);
                }
            }
            selectedCount = 0;
        }
    }

    @Override
    public void onRefresh()
    {
        // Shows the spinner, then reloads. getDocumentList runs on this thread and turns the
        // spinner off when it finishes.
        swipeLayout.setRefreshing(true);
        getDocumentList();
    }

    /**
     * Reached from a long press. It clears any earlier selection, then redraws every row so the
     * printer icon gives way to an empty or checkmark slot.
     */
    public void showActionToolbar() {
        actionModeEnabled = true;
        setupSelectedItems();

        //Show and enable the action toolbar
        VxAnimation.animateView(VxAnimation.Type.FADE_IN, actionToolbar);
        actionToolbar.setVisibility(View.VISIBLE);

        if(mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called from the navigation arrow, back, each toolbar action and every reload. It clears the
     * selection and redraws the rows so they show the printer icon again.
     */
    public void hideActionToolbar() {
        actionModeEnabled = false;
        clearSelectedItems();

        //Hide and disable the action toolbar
        VxAnimation.animateView(VxAnimation.Type.FADE_OUT, actionToolbar);
        // The view becomes GONE as soon as the fade-out starts, so it stops taking up layout space
        // at once.
        actionToolbar.setVisibility(View.GONE);

        clearSelectedItems();

        if(mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used by the action bar button.
     */
    public void printSelectedDocuments(MenuItem menuItem)
    {
        // Only the first selected position in list order is printed. The click handler hides the
        // print button when more than one row is selected. The document goes to VxPrintActivity as
        // the mxDocument extra.
        VxDocument selectedDocument = null;
        if(selectedItems != null)
        {
            List<VxDocument> displayedList = getDisplayedList();
            if (displayedList != null) {
                for (int i = 0; i < displayedList.size(); i++) {
                    if (selectedItems.get(i)) {
                        selectedDocument = displayedList.get(i);
                        break;
                    }
                }
            }
        }
        // The selection is cleared before the launch, and hideActionToolbar at the end runs
        // whether or not a document was found.
        clearSelectedItems();

        if(selectedDocument != null) {
            // Launch print activity
            Intent intent = new Intent(this, VxPrintActivity.class);
            intent.putExtra("mxDocument", selectedDocument);
            startActivity(intent);
        }
        hideActionToolbar();
    }

    /**
     * Used by the action bar button.
     */
    public void deleteSelectedDocuments(MenuItem menuItem)
    {
        // Deletes the file of each selected row. A failed delete issues a message naming that
        // document, and the loop goes on to the remaining rows.
        if(selectedItems != null)
        {
            List<VxDocument> displayedList = getDisplayedList();
            if(displayedList != null) {
                for (int i = 0; i < displayedList.size(); i++) {
                    if (selectedItems.get(i)) {
                        VxDocument doc = displayedList.get(i);

                        VxFile file = VxDocument.getFileFromDocumentObject(doc);
                        if (!file.delete())
                            Message.issue("Error Deleting Document (%s)", doc.name);
                    }
                }
            }
        }
        clearSelectedItems();
        // Re-reads both lists from storage so the deleted files drop out; the reload also ends
        // selection mode.
        getDocumentList();
    }

    /**
     * Used by the action bar button.
     */
    public void sendSelectedDocuments(MenuItem menuItem)
    {
        // Like printing, only the first selected document in list order is sent.
        VxDocument selectedDocument = null;
        if(selectedItems != null)
        {
            List<VxDocument> displayedList = getDisplayedList();
            if(displayedList != null) {
                for (int i = 0; i < displayedList.size(); i++) {
                    if (selectedItems.get(i)) {
                        selectedDocument = displayedList.get(i);
                        break;
                    }
                }
            }
        }
        clearSelectedItems();

        // With nothing selected, a short toast appears and selection mode ends without sending.
        if (selectedDocument == null) {
            Toast.makeText(mContext, mContext.getText(R.string.DocumentNotFound), Toast.LENGTH_SHORT).show();
            hideActionToolbar();
            return;
        }

        // The extension is the text after the last dot. For example, "report.final.pdf" splits
        // into report, final and pdf, giving "pdf". A name with no dot yields the whole name.
        String[] nameSplit = selectedDocument.name.split("\\.");
        String extension = nameSplit[nameSplit.length - 1];
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        // An extension with no known MIME type falls back to the wildcard type, so the file is
        // still sent.
        if (mimeType == null)
            mimeType = "*/*";

        VxFile file = VxDocument.getFileFromDocumentObject(selectedDocument);
        VxFile.sendFile(mContext, file, mimeType);
        hideActionToolbar();
    }

    /**
     * Re-reads and filters both lists, rebuilds the thumbnails, gives the displayed list to the
     * adapter, stops the refresh spinner, ends selection mode and toggles the empty overlay. It is
     * called from onResume, onRefresh, tab taps and every delete.
     */
    private void getDocumentList()
    {
        mUnprintedDocumentList = VxDocument.getUnprintedDocumentsList();
        mPrintedDocumentList = VxDocument.getPrintedDocumentsList();

        // Filtering happens before thumbnails are built, so each thumbnail list has the same
        // length and order as its filtered document list.
        filterLists();

        if(UserSession.getDisplayVersion() != UserSession.DisplayVersion.RELEASE_3) {
            // New lists on every call, and a thumbnail is built for every document in both tabs,
            // not only the one shown.
            mUnprintedThumbnails = new ArrayList<>();
            mPrintedThumbnails = new ArrayList<>();
            for (VxDocument doc : mUnprintedDocumentList) {
                Bitmap thumbnail = doc.getThumbnail(mContext, false);
                mUnprintedThumbnails.add(thumbnail);
            }

            for (VxDocument doc : mPrintedDocumentList) {
                Bitmap thumbnail = doc.getThumbnail(mContext, false);
                mPrintedThumbnails.add(thumbnail);
            }
        }

        // The first call creates the adapter and attaches it. Later calls swap in the new list
        // reference and redraw all rows.
        if(mListAdapter == null)
        {
            mListAdapter = new DocumentListAdapter(this, getDisplayedList());
            mRecyclerView.setAdapter(mListAdapter);
        }
        else
        {
            mListAdapter.setListItems(getDisplayedList());
            mListAdapter.notifyDataSetChanged();
        }
        swipeLayout.setRefreshing(false);
        // Every reload ends selection mode, because row positions may now point at different
        // documents.
        hideActionToolbar();

        // getDisplayedList returns null only for a ListType with no case; requireNonNull then
        // throws instead of reading size. The call also sets the window title.
        if(Objects.requireNonNull(getDisplayedList()).size() == 0)
        {
            showNoDocumentsOverlay();
        }
        else
        {
            hideNoDocumentsOverlay();
        }
    }

    /**
     * Filters in place: matching documents are copied into tmpList, and the original list is
     * cleared and refilled, so the list objects stay the same. For example, with filter [pdf] and
     * documents a.pdf and b.txt, only a.pdf remains. tmpList is emptied and reused for the printed
     * list.
     */
    private void filterLists()
    {
        //remove docs that don't pass the extension filter
        if(extensionFilter != null && !extensionFilter.isEmpty())
        {
            List<VxDocument> tmpList = new ArrayList<>();
            for (VxDocument doc : mUnprintedDocumentList) {
                String ext = doc.getExtension();
                if (extensionFilter.contains(ext)) {
                    tmpList.add(doc);
                }
            }
            mUnprintedDocumentList.clear();
            mUnprintedDocumentList.addAll(tmpList);
            tmpList.clear();

            for (VxDocument doc : mPrintedDocumentList) {
                String ext = doc.getExtension();
                if (extensionFilter.contains(ext)) {
                    tmpList.add(doc);
                }
            }
            mPrintedDocumentList.clear();
            mPrintedDocumentList.addAll(tmpList);
        }
    }

    /**
     * Besides returning the current tab's list, it sets the activity title to that tab's name, so
     * each caller also refreshes the title.
     */
    private List<VxDocument> getDisplayedList() {
        switch (mDisplayedList) {
            case UNPRINTED:
                activity.setTitle(getString(R.string.UnPrintedDocuments));
                return mUnprintedDocumentList;
            case PRINTED:
                activity.setTitle(getString(R.string.PrintedDocuments));
                return mPrintedDocumentList;
            default:
                return null;
        }
    }

    /**
     * The overlay and its text are created only on first use; later calls just show it again.
     */
    public void showNoDocumentsOverlay() {
        if(mOverlayView == null) {
            mOverlayView = VxOverlayView.create(activity);
            mOverlayView.setText(R.string.NoDocumentsFound);
        }
        mOverlayView.show();
    }

    public void hideNoDocumentsOverlay() {
        if (mOverlayView != null)
            mOverlayView.hide();
    }

    /**
     * Returns true without adding items, so the activity's own options menu is empty; the actions
     * live on actionToolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    /**
     * Registers the three receivers and reloads both lists each time the screen comes to the
     * front, so changes made while another screen was in front show up. The notification receiver
     * is registered as not exported, so broadcasts from other apps do not reach it.
     */
    @Override
    public void onResume() {
        super.onResume();
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        ContextCompat.registerReceiver(activity, notificationViewReceiver, new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);
        getDocumentList();
        VxInterface.processActivityOnResume(activity);
        // This receiver is also registered on every resume and released in onPause.
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
    }

    @Override
    public void onPause() {
        // Unregisters each of the three receivers that onResume registered, so every registration
        // is paired with a release.
        super.onPause();
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);
        VxInterface.processActivityOnPause(this, vxNotificationView);
    }

    /**
     * The first back press only leaves selection mode; a back press outside selection mode
     * finishes the activity.
     */
    @Override
    public void onBackPressed()
    {
        if (actionModeEnabled)
            hideActionToolbar();
        else
            finish();
    }

    /**
     * Enabled swipe for deletion.
     */
    private void enableSwipe()
    {
        // Drag directions are 0 and the only swipe direction is LEFT, so rows cannot be reordered
        // and onMove always returns false.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
            {
                return false;
            }

            //Called when a user swipes the itemView
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir)
            {
                //If the item is swiped to the left
                if(swipeDir == ItemTouchHelper.LEFT) {
                    // The swiped row's adapter position indexes the displayed list directly. After
                    // the delete, a full reload rebuilds the rows, including the one the swipe
                    // slid away. If the delete fails, a message is issued and the reload brings
                    // the row back.
                    List<VxDocument> displayedList = getDisplayedList();
                    if (displayedList != null && !displayedList.isEmpty()) {
                        int position = viewHolder.getAdapterPosition();
                        VxDocument file = displayedList.get(position);
                        VxFile toDelete = VxDocument.getFileFromDocumentObject(file);

                        if (!toDelete.delete())
                            Message.issue("Error Deleting Document (%s)", file.name);

                        clearSelectedItems();
                        getDocumentList();
                    }
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // While the row slides, a coloured strip with an icon is drawn in the exposed area
                // behind it, and super then draws the moved row.
                if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;

                    // The margin is a third of the row height, so the icon is a square a third of
                    // the row high. For example, a 150px row gives a margin of 50, and the icon
                    // runs from top+50 to bottom-50.
                    float iconHorizontalMargin = ((float) itemView.getBottom() - itemView.getTop()) / 3;
                    Paint paint = new Paint();
                    RectF background;

                    if(dX > 0)
                    {
                        //Draw the background
                        paint.setColor(Color.parseColor("#388E3C"));
                        background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());
                        c.drawRect(background, paint);

                        //Draw our edit icon
                        Bitmap editBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_white);
                        RectF deleteImg = new RectF(itemView.getLeft() + iconHorizontalMargin, itemView.getTop() + iconHorizontalMargin, itemView.getLeft() + iconHorizontalMargin + iconHorizontalMargin, itemView.getBottom() - iconHorizontalMargin);
                        c.drawBitmap(editBitmap, null, deleteImg, paint);
                    }
                    else
                    {
                        //Draw the background
                        paint.setColor(Color.parseColor("#D32F2F"));
                        // On a left swipe dX is negative, so right plus dX is the left edge of the
                        // exposed strip. For example, right 1080 and dX -300 give a strip from 780
                        // to 1080.
                        background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                        c.drawRect(background, paint);

                        //Draw our trash icon
                        Bitmap trashBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trash_white);
                        // The trash icon sits one margin in from the right edge and spans one
                        // margin width. With a margin of 50 and right at 1080, it covers x 980 to
                        // 1030.
                        RectF trashImg = new RectF(itemView.getRight() - iconHorizontalMargin - iconHorizontalMargin, itemView.getTop() + iconHorizontalMargin, itemView.getRight() - iconHorizontalMargin, itemView.getBottom() - iconHorizontalMargin);
                        c.drawBitmap(trashBitmap, null, trashImg, paint);
                    }
                }

                // Called after the background is drawn, so the row's own translation is drawn over
                // it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        //Attach the simple callback that has all of the required logical code
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(mRecyclerView);
    }

    /**
     * Shows one document list at a time. As an inner class it reads the activity's selection
     * state, thumbnails, mDisplayedList and toolbar items directly.
     */
    class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.ItemViewHolder>
    {
        List<VxDocument> mItemList;

        DocumentListAdapter(Context context, List<VxDocument> items)
        {
            super();
            // The adapter has no mContext field of its own, so this writes the activity's field.
            mContext = context;
            mItemList = items;
        }

        void setListItems(List<VxDocument> items)
        {
            // Only swaps the reference; the caller has to notify the adapter afterwards.
            mItemList = items;
        }

        @Override
        public int getItemCount()
        {
            return mItemList.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView;

            // The row layout depends on the display version: RELEASE_5 uses row_document_list,
            // RELEASE_4 uses the r4 layout and any other version uses r2. Views absent from the
            // chosen layout are null in the holder.
            if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5)
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_document_list, parent, false);
            else if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_4)
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_document_list_r4, parent, false);
            else
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_document_list_r2, parent, false);

            return new ItemViewHolder(itemView);
        }

        /**
         * Fills the text and the thumbnail or text preview, applies theme colours, sets the
         * right-hand icon for the current mode and attaches click handlers that capture this
         * position and item.
         */
        @Override public void onBindViewHolder(final ItemViewHolder holder, final int position) {
            final VxDocument item = mItemList.get(position);

            holder.itemName.setText(item.name);
            holder.itemDate.setText(item.date);
            holder.itemSize.setText(VxDocument.formatDocumentSize(item));
            // The background is reset first because a recycled holder can still carry another
            // row's highlight.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear));

            if(UserSession.getDisplayVersion() != UserSession.DisplayVersion.RELEASE_3) {
                holder.thumbnailText.setVisibility(View.GONE);
                holder.thumbnail.setVisibility(View.VISIBLE);
                // Text files show a text preview instead of a bitmap. Both views' visibility is
                // reset just above, because a recycled holder may have shown the other kind. The
                // bitmap comes from the current tab's thumbnail list at the same position as the
                // document.
                if (item.getExtension().equalsIgnoreCase("txt")) {
                    //set thumbnail text
                    holder.thumbnailText.setText(item.getThumbnailText());
                    holder.thumbnailText.setVisibility(View.VISIBLE);
                    holder.thumbnail.setVisibility(View.GONE);
                } else {
                    if (mDisplayedList == ListType.UNPRINTED)
                        holder.thumbnail.setImageBitmap(mUnprintedThumbnails.get(position));
                    else
                        holder.thumbnail.setImageBitmap(mPrintedThumbnails.get(position));
                }
                // Light colours are set first and replaced below in dark mode. The printer area
                // backgrounds are set only for layouts other than RELEASE_5.
                holder.itemBackground.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.tableBackground));
                holder.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cell));
                if (UserSession.getDisplayVersion() != UserSession.DisplayVersion.RELEASE_5) {
                    holder.printerImage.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cellSeparator));
                    holder.printerImageInner.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cell));
                }
                if (VxInterface.isDarkMode(activity)) {
                    holder.itemBackground.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.darkTableBackground));
                    holder.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.darkCell));
                    if (UserSession.getDisplayVersion() != UserSession.DisplayVersion.RELEASE_5) {
                        holder.printerImage.setBackgroundColor(ContextCompat.getColor(mContext, R.color.darkCellSeparator));
                        holder.printerImageInner.setBackgroundColor(ContextCompat.getColor(mContext, R.color.darkCell));
                    }
                }
            }
            else if (VxInterface.isDarkMode(activity)) {
                // This branch covers only RELEASE_3 rows in dark mode. printerImageInner is
                // null-checked here because the row may not contain it.
                holder.itemName.setTextColor(Color.WHITE);
                holder.printerImage.setBackgroundColor(Color.BLACK);
                if (holder.printerImageInner != null) { holder.printerImageInner.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_theme)); }
            }
            if (UserSession.getDisplayVersion() != UserSession.DisplayVersion.RELEASE_5) {
                VxInterface.updateDefaultImageColor(mContext, holder.printerIcon);
            }

            // In selection mode the printer icon becomes a checkmark for selected rows and is
            // cleared for the others. Only RELEASE_3 rows also change their whole background.
            if(actionModeEnabled)
            {
                //Set row color and checkmark if it's selected
                if(selectedItems != null && selectedItems.get(position))
                {
                    //If the item is selected color it gray
                    if(UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_3)
                    {
                        holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray));
                        if (VxInterface.isDarkMode(activity))
                            holder.itemView.setBackgroundColor(Color.BLACK);
                    }
                    VxInterface.setImageWithColor(
                        holder.printerIcon,
                        UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5
                        ? R.drawable.checkmark_circle_white
                        : R.drawable.checkmark_circle_gray,
                        0
                    );
                }
                else
                {
                    if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_3)
                    {
                        holder.itemView.setBackgroundColor(Color.WHITE);
                        if (VxInterface.isDarkMode(activity))
                            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_theme));
                    }
                    holder.printerIcon.setImageDrawable(null);
                }
            }
            else {
                VxInterface.setImageWithColor(
                    holder.printerIcon,
                    UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_5
                    ? R.drawable.printer_white
                    : R.drawable.printer,
                    0
                );
                // Outside selection mode, RELEASE_3 rows get the plain light or dark background,
                // undoing any highlight left from an earlier tap.
                if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_3) {
                    holder.itemView.setBackgroundColor(Color.WHITE);
                    if (VxInterface.isDarkMode(activity))
                        holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_theme));
                }
                // In document selection mode the print area is hidden, so tapping a row can only
                // pick it.
                if(selectionList)
                    holder.printerImage.setVisibility(View.GONE);
            }

            // Tapping the print area opens VxPrintActivity for this row's document. In selection
            // mode it does nothing, and the row's own click handles the selection.
            View.OnClickListener onClick = v -> {
                if (!actionModeEnabled) {
                    // Launch print activity
                    Intent intent = new Intent(activity, VxPrintActivity.class);
                    intent.putExtra("mxDocument", item);
                    startActivity(intent);
                }
            };
            holder.printerImage.setOnClickListener(onClick);

            // A row tap does one of three things: in document selection mode it returns the
            // document and finishes, outside action mode it opens the file, and in action mode it
            // toggles the row's selection.
            holder.itemView.setOnClickListener(v -> {
                //If this activity was called for document selection then return the selected document
                if (selectionList) {
                    Intent intent = new Intent();
                    intent.putExtra("mxDocument", item);
                    // The caller receives the chosen document as the mxDocument extra with
                    // VxGlobal's item-selected result code.
                    setResult(VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED, intent);
                    finish();
                } else {
                    if (!actionModeEnabled) {
                        // Highlights the tapped row before opening it. RELEASE_3 tints the whole
                        // row and other versions tint the inner card and image area. The next bind
                        // resets these colours.
                        if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_3) {
                            //If we aren't in Action Mode then we will view the item tapped
                            v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray));

                            if (VxInterface.isDarkMode(activity))
                                v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
                        }
                        else {
                            holder.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cellSelectedBackground));
                            holder.printerImageInner.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cellSelectedBackground));
                        }

                        VxFile file = VxDocument.getFileFromDocumentObject(item);
                        // The viewer opens only for a file that exists and is writable; otherwise
                        // the tap only changes the highlight.
                        if (file.exists() && file.canWrite()) {
                            String[] nameSplit = item.name.split("\\.");
                            String extension = nameSplit[nameSplit.length - 1];
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                            if (mimeType == null)
                                mimeType = "*/*";

                            // If viewing with the specific type throws, it retries once with the
                            // wildcard type. An exception from that retry is not caught here.
                            try {
                                VxFile.viewFile(mContext, file, mimeType);
                            }
                            catch (Exception e) {
                                VxFile.viewFile(mContext, file, "*/*");
                            }
                        }
                    }

                    //Else we will toggle the item selected and set the title of the toolbar.
                    else {
                        //If the tapped item isn't selected, select it
                        if (selectedItems != null && !selectedItems.get(position)) {
                            //Toggle the item to selected.
                            selectedItems.put(position, true);
                            //Increment the selected count
                            selectedCount++;
                            //Set the title of the action toolbar to show the selected count
                            actionToolbar.setTitle(selectedCount + " " + mContext.getResources().getString(R.string.Selected));
                        } else {
                            //Else clear the selection.
                            if (selectedItems != null)
                                selectedItems.put(position, false);
                            //Decrement the selected count
                            selectedCount--;
                            //Set the title of the action toolbar to show the selected count
                            actionToolbar.setTitle(selectedCount + " " + mContext.getResources().getString(R.string.Selected));
                        }

                        //Only show the print and send buttons if at most one item is selected
                        if (selectedCount > 1) {
                            //Only show the delete button.
                            printMenuOption.setVisible(false);
                            // Two or more selected rows leave only delete visible, because print
                            // and send act on a single document.
                            sendMenuOption.setVisible(false);
                        } else {
                            // For example, with three rows selected, deselecting one leaves two
                            // and print and send stay hidden; deselecting another leaves one and
                            // shows them again.
                            printMenuOption.setVisible(true);
                            sendMenuOption.setVisible(true);
                        }

                        //If no items are selected then exit the toolbar
                        if (selectedCount == 0)
                            hideActionToolbar();

                        // Redraws all rows so the toggled row's checkmark updates. If the count
                        // just reached zero, hideActionToolbar above has already cleared the
                        // selection.
                        mListAdapter.notifyDataSetChanged();
                    }
                }
            });

            // showActionToolbar resets every entry first, then only this row is marked. A long
            // press therefore always starts a fresh selection of one, even in selection mode.
            // Returning true consumes the press so the plain click does not also fire.
            holder.itemView.setOnLongClickListener(v -> {
                //When the user long clicks an item, then the action toolbar will be shown.
                showActionToolbar();

                //Set the item that was long clicked as selected and set the selected count to 1.
                if(selectedItems != null)
                {
                    selectedItems.put(position, true);
                }
                actionToolbar.setTitle("1 " + mContext.getResources().getString(R.string.Selected));
                selectedCount = 1;

                //Show print, send and delete options.
                printMenuOption.setVisible(true);
                sendMenuOption.setVisible(true);
                // Delete is made visible too, so all three actions show for the single selected
                // row.
                deleteMenuOption.setVisible(true);
                mListAdapter.notifyDataSetChanged();

                return true;
            });
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Adds nothing beyond the default attach handling.
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Looks up every view any of the row layouts might contain. Ids missing from the inflated
         * layout leave the matching field null, which is why the binding code checks the display
         * version before using those fields.
         */
        static class ItemViewHolder extends RecyclerView.ViewHolder
        {
            CardView itemBackground;
            CardView cardViewInner;
            TextView thumbnailText;
            ImageView thumbnail;
            TextView itemName;
            TextView itemDate;
            TextView itemSize;
            RelativeLayout printerImage;
            RelativeLayout printerImageInner;
            ImageView printerIcon;

            ItemViewHolder(View itemView) {
                super(itemView);
                itemBackground = itemView.findViewById(R.id.card_view);
                cardViewInner = itemView.findViewById(R.id.card_view_inner);
                thumbnailText = itemView.findViewById(R.id.thumbnail_txt);
                thumbnail = itemView.findViewById(R.id.thumbnail);
                itemName = itemView.findViewById(R.id.document_list_name);
                itemDate = itemView.findViewById(R.id.document_list_date);
                itemSize = itemView.findViewById(R.id.document_list_size);
                printerImage = itemView.findViewById(R.id.document_list_image_layout);
                printerImageInner = itemView.findViewById(R.id.document_list_image_inner_layout);
                printerIcon = itemView.findViewById(R.id.document_list_image);
            }
        }
    }

    /**
     * The ordinals serve as tab option ids and as indices into mTabBarOptions, so this order must
     * match the order in initializeTabBarOptions.
     */
    public enum ListType {
        UNPRINTED,
        PRINTED
    }
}
