/*
 * Runs the document list screen for its activity. It inflates the layout, sets up a selection
 * action toolbar, a recycler view with swipe-to-delete, pull-to-refresh, and a two-tab bar that
 * switches between unprinted and printed documents. setup must run first because it binds the
 * views, sets mDisplayedList and reads the intent extras. getDocumentList then reloads both lists,
 * applies the extension filter, builds matching thumbnails and feeds the displayed list into one
 * shared DocumentListAdapter. Action mode is held in actionModeEnabled, which showActionToolbar
 * and hideActionToolbar toggle while also resetting the activity's selection and redrawing the
 * list.
 */
package com.prilavio.vpsxprint.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxFile
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.databinding.ActivityDocumentListBinding
import com.prilavio.vpsxprint.file.SecureFile
import com.prilavio.vpsxprint.objects.VxDocument
import com.prilavio.vpsxprint.objects.VxTabBarOption
import com.prilavio.vpsxprint.screens.views.OffsetDecoration
import com.prilavio.vpsxprint.screens.views.VxAnimation
import com.prilavio.vpsxprint.screens.views.VxImage
import com.prilavio.vpsxprint.screens.views.VxInterface
import com.prilavio.vpsxprint.screens.views.VxOverlayView
import com.prilavio.vpsxprint.screens.views.VxTabBar
import com.prilavio.vpsxprint.session.UserSession

class DocumentListManager(val activity: DocumentListActivity) {

    /**
     * Used as the tab identifier through its ordinal (UNPRINTED is 0, PRINTED is 1), so reordering
     * the constants changes which tab id maps to which list.
     */
    enum class ListType {
        UNPRINTED, PRINTED
    }

    //Document Lists
    var mPrintedDocumentList: MutableList<VxDocument>? = null
    /**
     * Both lists are replaced with fresh mutable copies on every getDocumentList call and then
     * filtered in place; they stay null until the first call.
     */
    var mUnprintedDocumentList: MutableList<VxDocument>? = null
    /**
     * Read from the "ExtensionFilter" intent extra; null or empty means no filtering.
     */
    private var extensionFilter: ArrayList<String>? = null
    /**
     * Built in the same order as mPrintedDocumentList, so thumbnail i belongs to document i; only
     * filled when the display version is not RELEASE_3.
     */
    var mPrintedThumbnails: MutableList<Bitmap>? = null
    var mUnprintedThumbnails: MutableList<Bitmap>? = null

    //list adapter
    var mListAdapter: DocumentListAdapter? = null

    /**
     * Must be set before getDisplayedList or initializeTabBarOptions reads it, or the lateinit
     * access throws; initializeTabBar sets it to UNPRINTED.
     */
    lateinit var mDisplayedList: ListType

    /**
     * True while the selection action toolbar is shown; set only by showActionToolbar and
     * hideActionToolbar.
     */
    var actionModeEnabled  = false
    var fileIsBusy = false
    /**
     * Taken from the "selectionList" intent extra and defaults to false when absent.
     */
    var selectionList = false

    //tab bar
    var mTabBar: VxTabBar? = null
    /**
     * Kept so the tab bar and the selected state it was created with can be reached after setup.
     */
    var mTabBarOptions: List<VxTabBarOption?>? = null

    //Page Overlay view
    private var mOverlayView: VxOverlayView? = null

    //context menu
    var printMenuOption: MenuItem? = null
    /**
     * These hold the action toolbar menu items so the activity's print, send and delete handlers
     * receive the item that was clicked.
     */
    var sendMenuOption: MenuItem? = null
    var deleteMenuOption: MenuItem? = null

    /**
     * Order matters: the binding is inflated and set as the content view before any step touches
     * activity.binding, and initializeTabBar sets mDisplayedList before anything reads it.
     */
    fun setup() {
        //initialize activity
        VxInitialize.initializeActivity(activity)

        //inflate activity layout
        activity.binding = ActivityDocumentListBinding.inflate(activity.layoutInflater)
        // Every later view access goes through this binding, so it has to exist before the
        // toolbar, recycler view and refresh layout are configured.
        activity.setContentView(activity.binding.root)

        //initialize color scheme bases on display type
        VxInitialize.initializeLayout(activity)

        //setup toolbar with title
        VxInterface.setupToolbar(activity, true)

        ///////////////////////////////////////////////////////////////
        //setup action toolbar/context menu
        activity.binding.actionToolbar.actionToolbar.setNavigationIcon(R.drawable.left_arrow_white)
        // Leaving selection mode through the navigation arrow runs the same path as every other
        // exit, clearing the activity's selected items.
        activity.binding.actionToolbar.actionToolbar.setNavigationOnClickListener { hideActionToolbar() }
        activity.binding.actionToolbar.actionToolbar.inflateMenu(R.menu.document_list_context_menu)
        val actionMenu = activity.binding.actionToolbar.actionToolbar.menu
        // This call replaces the navigation icon set a few lines above, so navigate_back_white is
        // the icon shown.
        activity.binding.actionToolbar.actionToolbar.setNavigationIcon(R.drawable.navigate_back_white)

        //remove optional context menu options
        //print option
        printMenuOption = actionMenu.findItem(R.id.document_list_context_print)
        // Each menu item uses a custom action view with an ImageView of id image, so the icon and
        // the click listener go on that view rather than on the item.
        val printActionView = printMenuOption?.actionView
        val printerImageView = printActionView?.findViewById<ImageView>(R.id.image)
        printerImageView?.setImageResource(R.drawable.printer_white)
        printMenuOption?.actionView?.setOnClickListener {activity.printSelectedDocuments(printMenuOption) }

        //send option
        if ("hpadvance" in setOf("appstore", "hpadvance", "hpadvanceintune", "intune"))
        {
            // The send item is wired up when the literal flavor name is in the listed set;
            // otherwise it is removed from the menu and sendMenuOption stays null.
            sendMenuOption = actionMenu.findItem(R.id.document_list_context_sendfile)
            val actionView = sendMenuOption?.actionView
            val imageView = actionView?.findViewById<ImageView>(R.id.image)
            imageView?.setImageResource(R.drawable.send_white)
            sendMenuOption?.actionView?.setOnClickListener {activity.sendSelectedDocuments(sendMenuOption) }
        }
        else
        {
            actionMenu.removeItem(R.id.document_list_context_sendfile)
        }

        //delete option
        deleteMenuOption = actionMenu.findItem(R.id.document_list_context_delete)
        val deleteActionView = deleteMenuOption?.actionView
        val deleteImageView = deleteActionView?.findViewById<ImageView>(R.id.image)
        deleteImageView?.setImageResource(R.drawable.trash_white)
        deleteMenuOption?.actionView?.setOnClickListener {activity.deleteSelectedDocuments(deleteMenuOption) }

        //initialize and hide
        activity.binding.actionToolbar.actionToolbar.title = "0 " +  activity.resources.getString(R.string.Selected)
        // Hides the toolbar right after setup. mListAdapter is still null at this point, so the
        // notify call inside has no effect.
        hideActionToolbar()

        ///////////////////////////////////////////////////////////////
        //setup recycler view
        activity.binding.recyclerView.setHasFixedSize(true)

        //set layout manager
        val mLayoutManager = LinearLayoutManager(activity)
        // A vertical LinearLayoutManager gives one document row per line.
        activity.binding.recyclerView.layoutManager = mLayoutManager

        //enable swipe
        enableSwipe()

        //check for darkmode
        if (VxInterface.isDarkMode(activity)) {
            activity.binding.recyclerView
                .setBackgroundColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.darkTableBackground
                    )
                )
        }

        //add item decoration
        if (!(UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_3)) {
            // A 5 dp offset converted to pixels is added as spacing between rows, except in the
            // RELEASE_3 display version.
            val offset = VxImage.convertDpToPixels(activity, 5)
            val offsetDecoration = OffsetDecoration(offset.toInt(), 0)
            activity.binding.recyclerView.addItemDecoration(offsetDecoration)
        }

        //setup swipe refresh layout
        activity.binding.documentListSwipeRefresh.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_red_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_green_light
        )
        // The activity itself is the refresh listener; getDocumentList turns the spinner off again
        // when it finishes.
        activity.binding.documentListSwipeRefresh.setOnRefreshListener(activity)

        //initialize tab bar
        initializeTabBar()

        //get intent variables
        try {
            // If reading the extras throws, the exception is logged and both fields keep their
            // earlier values (false and null), leaving the list unfiltered.
            selectionList = activity.intent.getBooleanExtra("selectionList", false)
            extensionFilter = activity.intent.getStringArrayListExtra("ExtensionFilter")
        } catch (e: Exception) {
            Message.logException("DocumentListActivity", "get intent variables", e)
        }
    }

    private fun initializeTabBar() {
        //initialize the tab options
        mDisplayedList = ListType.UNPRINTED
        // mDisplayedList is assigned on the line above because the options read it to mark the
        // selected tab; with UNPRINTED set, only the first option starts selected.
        mTabBarOptions = initializeTabBarOptions()

        //initialize tab bar and click listeners
        mTabBar = VxTabBar.create(activity, mTabBarOptions)

        //show tab bar
        mTabBar?.show(false)
    }

    //tab bar helper function
    private fun initializeTabBarOptions(): List<VxTabBarOption> {
        val tabBarOptions: MutableList<VxTabBarOption> =
            ArrayList()


        // Each option gets its list type's ordinal as an id, a normal and a gray icon, whether it
        // is currently selected, and a final true flag.
        tabBarOptions.add(
            VxTabBarOption(
                ListType.UNPRINTED.ordinal,
                R.drawable.unprinted_documents,
                R.drawable.unprinted_documents_gray,
                mDisplayedList == ListType.UNPRINTED,
                true
            )
        )

        tabBarOptions.add(
            VxTabBarOption(
                ListType.PRINTED.ordinal,
                R.drawable.printed_documents,
                R.drawable.printed_documents_gray,
                mDisplayedList == ListType.PRINTED,
                true
            )
        )

        return tabBarOptions
    }

    /**
     * Only left swipes are registered and drag moves are turned off (drag flags 0, onMove returns
     * false), so rows cannot be reordered.
     */
    private fun enableSwipe() {
        val itemTouchHelperCallback: ItemTouchHelper.SimpleCallback =
            object : ItemTouchHelper.SimpleCallback(
                0,
                ItemTouchHelper.LEFT
            ) {
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    return false
                }

                // A left swipe deletes the file behind the row and then reloads everything instead
                // of removing just that one row from the adapter.
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    when (direction) {
                        ItemTouchHelper.LEFT -> {
                            val displayedList: MutableList<VxDocument>? =
                                getDisplayedList()

                            if (displayedList != null && !displayedList.isEmpty()) {
                                val document: VxDocument =
                                    displayedList[viewHolder.adapterPosition]
                                // A failed delete is only reported through Message.issue; the list
                                // is reloaded either way, so a file that could not be deleted
                                // shows up again.
                                if (!VxDocument.getFileFromDocumentObject(
                                        document
                                    ).delete()
                                ) {
                                    Message.issue(
                                        "Error Deleting Document (%s)",
                                        document.name
                                    )
                                }

                                // Selection is cleared before the reload because positions change
                                // once the file is gone; getDocumentList also hides the action
                                // toolbar.
                                activity.clearSelectedItems()
                                getDocumentList()
                            }
                        }
                    }
                }

                override fun onChildDraw(
                    canvas: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean
                ) {
                    // Custom drawing happens only during a swipe; the super call at the end still
                    // moves the row by dX for every action state.
                    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                        val itemView = viewHolder.itemView
                        // The icon size is one third of the row height, and the icon is inset by
                        // that same amount. For a 90 px row, height is 30, so the trash icon fills
                        // right-60..right-30 horizontally and top+30..bottom-30 vertically, a 30
                        // by 30 square.
                        val height =
                            (itemView.bottom.toFloat() - itemView.top) / 3
                        val paint = Paint()

                        // Draw edit
                        if (dX > 0) {
                            paint.setColor(Color.parseColor("#388E3C"))
                            val background =
                                RectF(
                                    itemView.left.toFloat(), itemView.top.toFloat(), dX,
                                    itemView.bottom.toFloat()
                                )
                            canvas.drawRect(background, paint)
                            val icon: Bitmap =
                                BitmapFactory.decodeResource(activity.resources, R.drawable.edit_white)
                            val icon_dest =
                                RectF(
                                    itemView.left + height,
                                    itemView.top + height,
                                    itemView.left + 2 * height,
                                    itemView.bottom - height
                                )
                            canvas.drawBitmap(icon, null, icon_dest, paint)
                        } else {
                            // Draw trash
                            paint.setColor(Color.parseColor("#D32F2F"))
                            val background =
                                RectF(
                                    itemView.right + dX, itemView.top.toFloat(),
                                    itemView.right.toFloat(), itemView.bottom.toFloat()
                                )
                            canvas.drawRect(background, paint)
                            val icon: Bitmap =
                                BitmapFactory.decodeResource(activity.resources, R.drawable.trash_white)
                            val icon_dest =
                                RectF(
                                    itemView.right - 2 * height,
                                    itemView.top + height,
                                    itemView.right - height,
                                    itemView.bottom - height
                                )
                            canvas.drawBitmap(icon, null, icon_dest, paint)
                        }
                    }

                    super.onChildDraw(
                        canvas,
                        recyclerView,
                        viewHolder,
                        dX,
                        dY,
                        actionState,
                        isCurrentlyActive
                    )
                }
            }

        ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(activity.binding.recyclerView)
    }

    /**
     * Requires setup to have run first, because getDisplayedList reads the lateinit
     * mDisplayedList. Both lists are reloaded even though only one is shown, so switching tabs
     * needs no new load.
     */
    fun getDocumentList() {
        //refresh lists
        mUnprintedDocumentList = VxDocument.getUnprintedDocumentsList().toMutableList()
        mPrintedDocumentList = VxDocument.getPrintedDocumentsList().toMutableList()

        //filter based on extension filter
        filterLists()

        //generate array of thumbnails
        if (!(UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_3)) {
            mUnprintedThumbnails = ArrayList()
            mPrintedThumbnails = ArrayList()
            if (mUnprintedDocumentList != null) {
                for (document in mUnprintedDocumentList!!) {
                    if (mUnprintedThumbnails != null) {
                        mUnprintedThumbnails!!.add(document.getThumbnail(activity,  false))
                    }
                }
            }

            if (mPrintedDocumentList != null) {
                for (document in mPrintedDocumentList!!) {
                    if (mPrintedThumbnails != null) {
                        mPrintedThumbnails!!.add(document.getThumbnail(activity, false))
                    }
                }
            }
        }

        //if list adapter does not exist create it, otherwise change the list
        if (mListAdapter == null) {
            val displayedList: MutableList<VxDocument>? =
                getDisplayedList()
            mListAdapter = if (displayedList != null) {
                DocumentListAdapter(
                    activity,
                    this,
                    displayedList
                )
            } else {
                null
            }
            activity.binding.recyclerView.adapter = mListAdapter
        } else {
            val displayedList: MutableList<VxDocument>? =
                getDisplayedList()
            if (displayedList != null && mListAdapter != null) {
                mListAdapter!!.setListItems(displayedList)
            }

            //refresh list
            if (mListAdapter != null) {
                mListAdapter!!.notifyDataSetChanged()
            }
        }

        //end refresh and hide action toolbar
        activity.binding.documentListSwipeRefresh.isRefreshing = false
        hideActionToolbar()

        // Both lists were just assigned non-null copies, so the displayed one is non-null here. An
        // empty result shows the "no documents" overlay instead of a blank list.
        if (getDisplayedList()!!.isEmpty()) {
            showNoDocumentsOverlay()
        } else {
            hideNoDocumentsOverlay()
        }
    }

    /**
     * Matching is exact membership of document.extension in the filter list. For example, a filter
     * of ["pdf"] keeps only documents whose extension equals "pdf". The lists are emptied and
     * refilled in place, so any reference to them, such as the adapter's, sees the filtered
     * contents.
     */
    private fun filterLists() {
        if (extensionFilter != null && extensionFilter != null && !extensionFilter!!.isEmpty()) {
            val filteredList: MutableList<VxDocument> =
                ArrayList()

            for (document in mUnprintedDocumentList!!) {
                if (extensionFilter!!.contains(document.extension)) {
                    filteredList.add(document)
                }
            }

            mUnprintedDocumentList?.clear()
            mUnprintedDocumentList?.addAll(filteredList)

            // The same temporary list is reused for the printed list, so it must be cleared after
            // being copied into the unprinted list.
            filteredList.clear()

            for (document in mPrintedDocumentList!!) {
                if (extensionFilter!!.contains(document.extension)) {
                    filteredList.add(document)
                }
            }

            mPrintedDocumentList?.clear()
            mPrintedDocumentList?.addAll(filteredList)
        }
    }

    /**
     * Besides returning the list for the current tab, this also sets the activity title to match,
     * so every call also updates the title.
     */
    fun getDisplayedList(): MutableList<VxDocument>? {
        when (mDisplayedList) {
            ListType.UNPRINTED -> {
                activity.title = activity.getString(R.string.UnPrintedDocuments)
                return mUnprintedDocumentList
            }

            ListType.PRINTED -> {
                activity.title = activity.getString(R.string.PrintedDocuments)
                return mPrintedDocumentList
            }
        }
    }

    private fun showNoDocumentsOverlay() {
        // The overlay is created and given its image and text only once; later calls just show the
        // same instance again.
        if (mOverlayView == null) {
            mOverlayView = VxOverlayView.create(activity)
            mOverlayView?.setImage(R.drawable.archivebox)
            mOverlayView?.setText(R.string.NoDocumentsFound)
        }
        mOverlayView?.show()
    }

    private fun hideNoDocumentsOverlay() {
        mOverlayView?.hide()
    }

    /**
     * The activity prepares its selection state before the adapter redraws, so rows can draw in
     * selection mode from the first frame.
     */
    fun showActionToolbar() {
        actionModeEnabled = true
        activity.setupSelectedItems()
        VxAnimation.animateView(
            VxAnimation.Type.FADE_IN,
            activity.binding.actionToolbar.actionToolbar
        )
        activity.binding.actionToolbar.actionToolbar.visibility = View.VISIBLE
        mListAdapter?.notifyDataSetChanged()
    }

    /**
     * Runs on every reload and on navigation back, so it always leaves the screen with no
     * selection and the toolbar gone.
     */
    fun hideActionToolbar() {
        actionModeEnabled = false
        activity.clearSelectedItems()
        VxAnimation.animateView(
            VxAnimation.Type.FADE_OUT,
            activity.binding.actionToolbar.actionToolbar
        )
        // Visibility is set right after the fade-out animation starts, so the toolbar stops taking
        // space immediately.
        activity.binding.actionToolbar.actionToolbar.visibility = View.GONE
        activity.clearSelectedItems()
        mListAdapter?.notifyDataSetChanged()
    }

    /**
     * Sends the document's clear text: an encrypted file is decrypted first, as open does.
     */
    fun sendFile(file: VxFile, mimeType: String) {
        // requestBrowse gets the file and an empty first callback. Only a successful result is
        // passed to VxFile.sendFile with the given MIME type, so a failed result sends nothing.
        SecureFile().requestBrowse(file, {}) { result -> result.onSuccess { VxFile.sendFile(activity, it, mimeType) } }
    }
}
