/*
 * Shows the print options of a VxPrintOptions passed in the launching intent as a RecyclerView
 * list, lets the user change the selected value of each option, and returns the edited object as
 * the activity result when the user goes back. Under the RELEASE_5 display version, a tapped row
 * expands in place into a nested list of its choices, and picking one writes the new selectedIndex
 * straight into the shared option. Under other display versions, a tap launches
 * VxSelectionListActivity, and the returned option is merged back by index or by keyword.
 * vxPrintOptions is the state that every path edits, while listAdapter keeps its own copy of the
 * list and rebinds from it. Broadcast receivers are registered in onResume and released in
 * onPause.
 */
package com.prilavio.vpsxprint.screens

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxGlobal
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.databinding.ActivityPrintOptionsListBinding
import com.prilavio.vpsxprint.databinding.RowPrintOptionsListBinding
import com.prilavio.vpsxprint.databinding.RowPrintOptionsListCellBinding
import com.prilavio.vpsxprint.databinding.RowPrintOptionsListExpandedBinding
import com.prilavio.vpsxprint.databinding.RowPrintOptionsListR4Binding
import com.prilavio.vpsxprint.objects.VxMconOpts
import com.prilavio.vpsxprint.objects.VxPrintOptions
import com.prilavio.vpsxprint.objects.VxPrinter
import com.prilavio.vpsxprint.screens.views.DividerItemDecoration
import com.prilavio.vpsxprint.screens.views.VxInterface
import com.prilavio.vpsxprint.screens.views.VxNotificationView
import com.prilavio.vpsxprint.session.UserSession

/**
 * An Activity that presentation of print options. A user may override or assign
 * option values before printing job.
 */

class PrintOptionsActivity : AppCompatActivity() {
    /**
     * Root view binding, inflated in onCreate; the row click handlers also use its recyclerView to
     * scroll back to the tapped position.
     */
    private lateinit var binding: ActivityPrintOptionsListBinding
    /**
     * Returned by VxInterface.listenForMessageViewNotifications on every onResume and handed back
     * for unregistering in onPause.
     */
    var messageNotifyReceiver: BroadcastReceiver? = null
    /**
     * Returned by VxInterface.listenForManagedConfigChanges on every onResume and handed back for
     * unregistering in onPause.
     */
    var managedConfigReceiver: BroadcastReceiver? = null
    /**
     * The notification view currently shown, if any; notificationViewReceiver passes it into
     * VxNotificationView.show and stores the result, and onPause gives it to
     * processActivityOnPause.
     */
    var vxNotificationView: VxNotificationView? = null
    /**
     * Holds this activity once onCreate runs; receivers and row builders use it as their Activity,
     * so it must be set before onResume.
     */
    var activity: Activity? = null
    /**
     * The working options object: read from the launching intent or built with defaults, edited by
     * both selection paths, and returned whole on back.
     */
    var vxPrintOptions: VxPrintOptions? = null
    var activityName: String? = null
    var toolBar: Toolbar? = null

    /**
     * The back callback, the options object and the adapter are all set up before the first
     * layout. Creating the adapter also registers its result launcher, which AndroidX allows only
     * before the activity is started.
     */
    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)

        binding = ActivityPrintOptionsListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        VxInitialize.initializeActivity(this)
        VxInitialize.initializeLayout(this)

        activity = this
        activityName = javaClass.simpleName

        toolBar = VxInterface.setupToolbar(this, true)

        // Every back press, including the toolbar Up button, ends the screen with
        // ACTIVITY_RESULT_ITEM_SELECTED and the current vxPrintOptions, so the caller receives all
        // edits without a save step; the field is read when the callback fires, so later changes
        // are included.
        onBackPressedDispatcher
            .addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val intent = Intent()
                    intent.putExtra("mxPrintOptions", vxPrintOptions)
                    setResult(VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED, intent)
                    finish()

                }
            })

        // If reading the extra throws, the error is logged and finish() is requested, but finish()
        // does not stop onCreate, so execution continues to the default-building check below.
        try {
            vxPrintOptions = intent.getParcelableExtra<VxPrintOptions>("mxPrintOptions")
        }
        catch (e: Exception) {
            Message.logException("VxPrintOptionsActivity", "getExtras", e)
            finish()
        }

        // A null object, a null list or an empty list all fall back to a fresh VxPrintOptions
        // whose list is built from a new VxPrinter with null as the middle argument; the !! uses
        // below rely on this branch leaving vxPrintOptions non-null.
        if (vxPrintOptions == null || vxPrintOptions!!.optionList == null || vxPrintOptions!!.optionList.size == 0) {
            vxPrintOptions = VxPrintOptions(this)
            vxPrintOptions!!.buildOptionsList(this, null, VxPrinter())
        }

        //----------------------------------------------------------
        // Recyclerview Adapter
        //----------------------------------------------------------
        binding.recyclerView.setLayoutManager(LinearLayoutManager(this))
        // setListItems copies the option list into a new mutable list, but the VxMconOpts entries
        // stay shared with vxPrintOptions, so field edits such as selectedIndex or cellExpanded
        // show in both.
        listAdapter = PrintOptionsListAdapter(this)
        listAdapter!!.setListItems(vxPrintOptions!!.optionList)
        binding.recyclerView.setAdapter(listAdapter)
        binding.recyclerView.setItemAnimator(DefaultItemAnimator())

        // RELEASE_5 colors the list background (dark_theme in dark mode, light_gray otherwise) and
        // draws rows as cards; every other display version uses plain rows separated by a divider
        // drawable chosen by theme.
        when (UserSession.displayVersion) {
            UserSession.DisplayVersion.RELEASE_5 -> {
                binding.recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray))

                if (VxInterface.isDarkMode(this)) {
                    binding.recyclerView.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.dark_theme
                        )
                    )
                }
            }
            else -> {
                if (VxInterface.isDarkMode(this)) {
                    binding.recyclerView.addItemDecoration(
                        DividerItemDecoration(
                            this,
                            R.drawable.shape_recycler_view_divider_dark
                        )
                    )
                }
                else {
                    binding.recyclerView.addItemDecoration(
                        DividerItemDecoration(
                            this,
                            R.drawable.shape_recycler_view_divider
                        )
                    )
                }
            }
        }
    }

    /**
     * Registers the three receivers that onPause releases, and calls notifyDataSetChanged so every
     * visible row rebinds from the adapter's list when the screen comes back.
     */
    override fun onResume() {
        super.onResume()

        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity)
        // Listens for the "VxNotificationView" broadcast; RECEIVER_NOT_EXPORTED means broadcasts
        // from other apps are not delivered to it.
        ContextCompat.registerReceiver(activity!!, notificationViewReceiver, IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED)

        listAdapter!!.notifyDataSetChanged()

        VxInterface.processActivityOnResume(activity)
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity)
    }

    /**
     * Releases exactly the receivers registered in onResume, so each resume and pause pair leaves
     * none registered.
     */
    override fun onPause() {
        super.onPause()
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver)
        VxInterface.unregisterReceiver(activity, notificationViewReceiver)
        VxInterface.unregisterReceiver(activity, managedConfigReceiver)
        VxInterface.processActivityOnPause(this, vxNotificationView)
    }

    /**
     * The toolbar home button is forwarded to the back dispatcher so that it takes the same
     * result-returning path as a system back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the title and message carried by the broadcast intent, passing in the current
     * vxNotificationView and keeping the view that show returns as the new current one.
     */
    var notificationViewReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            vxNotificationView = VxNotificationView.show(
                activity,
                VxNotificationView.getTitleFromIntent(intent),
                VxNotificationView.getMessageFromIntent(intent),
                vxNotificationView
            )
        }
    }

    /**
     * Ordinals serve as RecyclerView view types: DEFAULT is 0 and EXPANDED is 1.
     */
    enum class CellType {
        DEFAULT,
        EXPANDED
    }

    /**
     * Set once in onCreate; the row click handlers and the result callback reach the adapter
     * through this field with safe calls.
     */
    var listAdapter: PrintOptionsListAdapter? = null

    /**
     * Outer list adapter with one row per VxMconOpts. Under RELEASE_5, the cellExpanded flag of
     * each option picks a collapsed or expanded layout; otherwise every row uses the R4 layout and
     * opens a separate selection screen.
     */
    inner class PrintOptionsListAdapter(var mContext: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Holds the nested adapter of the most recently bound expanded row; each expanded bind
         * replaces it.
         */
        private var cellListAdapter: PrintOptionsCellListAdapter? = null

        /**
         * Merges a returned option. Example: with extraIndex 3 and a returned keyword "Duplex", an
         * optionList[3].keyword of "duplex" matches ignoring case, so slot 3 is replaced. If slot
         * 3 holds "color", the loop replaces the first entry whose keyword is "duplex". A missing
         * extraIndex reads as 0, a keyword found nowhere changes nothing, and any other result
         * code is ignored.
         */
        private val selectPrintOption: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED) {
                val data = result.data

                if (data == null) {
                    Message.issue("PrintOptionsActivity - selectPrintOption - No intent data found")
                    return@registerForActivityResult
                }

                val extraIndex = data.getIntExtra("extraIndex", 0)

                val mxMconOptions: VxMconOpts? = data.getParcelableExtra<VxMconOpts>("mxMconOptions")

                var save = false

                if (mxMconOptions != null) {
                    if (vxPrintOptions!!.optionList[extraIndex].keyword.equals(mxMconOptions.keyword, ignoreCase = true)) {
                        vxPrintOptions!!.optionList[extraIndex] = mxMconOptions
                        save = true
                    }
                }

                // Fall back to a keyword search when the option is no longer at its original index
                if (save == false) {
                    for (i in 0 until vxPrintOptions!!.optionList.size) {
                        val mxPrintOptions = vxPrintOptions!!.optionList[i]

                        if (mxMconOptions != null) {
                            if (mxPrintOptions.keyword.equals(mxMconOptions.keyword, ignoreCase = true)) {
                                vxPrintOptions!!.optionList[i] = mxMconOptions
                                break
                            }
                        }
                    }
                }

                // The adapter's list is a separate copy, so it is refilled from optionList before
                // the full redraw; without this step the replaced entry would not appear in the
                // rows.
                if (listAdapter != null) {
                    listAdapter?.setListItems(vxPrintOptions!!.optionList)
                }

                if (listAdapter != null) {
                    listAdapter?.notifyDataSetChanged()
                }
            }
        }

        /**
         * Each holder wraps one generated binding; onBindViewHolder casts to the holder that
         * onCreateViewHolder built for the same view type and display version.
         */
        inner class ViewHolderType(val binding: RowPrintOptionsListBinding) :
            RecyclerView.ViewHolder(binding.getRoot())

        inner class ViewHolderTypeExpanded(val binding: RowPrintOptionsListExpandedBinding) :
            RecyclerView.ViewHolder(binding.getRoot())

        inner class ViewHolderTypeR4(val binding: RowPrintOptionsListR4Binding) :
            RecyclerView.ViewHolder(binding.getRoot())

        /**
         * Mutable copy of the option list; setListItems fills it before the adapter is attached,
         * because reading the lateinit earlier would throw.
         */
        lateinit var mItemList: MutableList<VxMconOpts>

        /**
         * Always replaces the list with a new copy, even when passed mItemList itself, as the
         * click handlers do.
         */
        fun setListItems(itemList: List<VxMconOpts>) {
            mItemList = itemList.toMutableList()
        }

        override fun getItemCount(): Int {
            return mItemList.size
        }

        /**
         * An expanded option gets the EXPANDED type so that RecyclerView creates and binds a
         * different holder; under non-RELEASE_5 versions this type is still reported, but
         * onCreateViewHolder ignores it.
         */
        override fun getItemViewType(position: Int): Int {
            if (mItemList.get(position).cellExpanded) {
                return CellType.EXPANDED.ordinal
            }
            return CellType.DEFAULT.ordinal
        }

        /**
         * Under RELEASE_5 the view type picks the expanded or collapsed layout; any other display
         * version always inflates the R4 row.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (UserSession.displayVersion) {
                UserSession.DisplayVersion.RELEASE_5 -> {
                    if (viewType == CellType.EXPANDED.ordinal) {
                        val binding = RowPrintOptionsListExpandedBinding.inflate(
                            LayoutInflater.from(viewGroup.context),
                            viewGroup,
                            false
                        )
                        return ViewHolderTypeExpanded(binding)
                    }
                    else {
                        val binding = RowPrintOptionsListBinding.inflate(
                            LayoutInflater.from(viewGroup.context),
                            viewGroup,
                            false
                        )
                        return ViewHolderType(binding)
                    }
                }
                else -> {
                    val binding = RowPrintOptionsListR4Binding.inflate(
                        LayoutInflater.from(viewGroup.context),
                        viewGroup,
                        false
                    )
                    return ViewHolderTypeR4(binding)
                }
            }
        }

        /**
         * The casts rely on displayVersion having the same value it had when the holder was
         * created, since the branches here mirror onCreateViewHolder.
         */
        override fun onBindViewHolder(
            genericHolder: RecyclerView.ViewHolder,
            index: Int
        ) {
            when (UserSession.displayVersion) {
                UserSession.DisplayVersion.RELEASE_5 -> {
                    if (genericHolder.itemViewType == CellType.EXPANDED.ordinal) {
                        val itemViewHolder = genericHolder as ViewHolderTypeExpanded
                        buildCell(itemViewHolder, index)
                    } else {
                        val itemViewHolder = genericHolder as ViewHolderType
                        buildCell(itemViewHolder, index)
                    }
                }
                else -> {
                    val itemViewHolder = genericHolder as ViewHolderTypeR4
                    buildCellR4(itemViewHolder, index)
                }
            }
        }

        /**
         * Binds an expanded RELEASE_5 row: the same icon and text as a collapsed row, plus a
         * nested list of every choice for the option. Any exception during binding, such as
         * selectedIndex outside displayOptions, is logged and leaves the row partly bound.
         */
        fun buildCell(itemViewHolder: ViewHolderTypeExpanded, index: Int) {
            val opts = mItemList[index]
            try {
                // Keywords match ignoring case, so "Color" and "COLOR" both get the color icon;
                // only the orientation, paper size and duplex icons pass through
                // updateDefaultImageColor, and any other keyword hides the icon.
                if (opts.keyword.equals("color", true)) {
                    itemViewHolder.binding.listIcon.visibility = View.VISIBLE
                    itemViewHolder.binding.listIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity!!,
                            R.drawable.color
                        )
                    )
                } else if (opts.keyword.equals("orientation", true)) {
                    itemViewHolder.binding.listIcon.visibility = View.VISIBLE
                    itemViewHolder.binding.listIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity!!,
                            R.drawable.refresh
                        )
                    )
                    VxInterface.updateDefaultImageColor(activity, itemViewHolder.binding.listIcon)
                } else if (opts.keyword.equals("papersize", true)) {
                    itemViewHolder.binding.listIcon.visibility = View.VISIBLE
                    itemViewHolder.binding.listIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity!!,
                            R.drawable.documents
                        )
                    )
                    VxInterface.updateDefaultImageColor(activity, itemViewHolder.binding.listIcon)
                } else if (opts.keyword.equals("duplex", true)) {
                    itemViewHolder.binding.listIcon.visibility = View.VISIBLE
                    itemViewHolder.binding.listIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity!!,
                            R.drawable.duplex
                        )
                    )
                    VxInterface.updateDefaultImageColor(activity, itemViewHolder.binding.listIcon)
                } else {
                    itemViewHolder.binding.listIcon.visibility = View.GONE
                }
                itemViewHolder.binding.listLabel.text = opts.displayValue
                // Shows the currently chosen entry; displayOptions must be non-null and
                // selectedIndex must fall inside it, or binding stops at this line.
                itemViewHolder.binding.listItem.text = opts.displayOptions!![opts.selectedIndex]
                // Tapping the header collapses the row: the flag is cleared, the same object is
                // put back at its index, and the adapter list is copied again. notifyItemChanged
                // runs first, but the rebind happens on a later layout pass, by which time
                // getItemViewType reports DEFAULT.
                itemViewHolder.binding.layout.setOnClickListener {
                    listAdapter?.notifyItemChanged(index)
                    opts.cellExpanded = false
                    mItemList.removeAt(index)
                    mItemList.add(index, opts)
                    listAdapter?.setListItems(mItemList)
                    (binding.recyclerView.layoutManager)!!.scrollToPosition(index)
                }
                // A new nested adapter is built on every bind, tied to this row's index and option
                // object, so that a choice is written to the right slot of optionList.
                itemViewHolder.binding.recyclerView.setLayoutManager(LinearLayoutManager(mContext))
                cellListAdapter = PrintOptionsCellListAdapter(mContext, index, opts)
                itemViewHolder.binding.recyclerView.setAdapter(cellListAdapter)
                // Rows are recycled and each bind adds a divider, so existing decorations are
                // cleared first; without this, dividers would pile up on a reused row.
                while (itemViewHolder.binding.recyclerView.itemDecorationCount > 0) {
                    itemViewHolder.binding.recyclerView.removeItemDecorationAt(0)
                }
                if (VxInterface.isDarkMode(mContext)) {
                    itemViewHolder.binding.cardViewInnerList.setCardBackgroundColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.dark_gray
                        )
                    )
                    itemViewHolder.binding.recyclerView.addItemDecoration(
                        DividerItemDecoration(
                            mContext,
                            R.drawable.shape_recycler_view_divider_dark
                        )
                    )
                } else {
                    itemViewHolder.binding.cardViewInnerList.setCardBackgroundColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.light_gray_cell
                        )
                    )
                    itemViewHolder.binding.recyclerView.addItemDecoration(
                        DividerItemDecoration(
                            mContext,
                            R.drawable.shape_recycler_view_divider
                        )
                    )
                }
                // Light colors are set first and then overridden in dark mode, so every bind sets
                // both card colors regardless of what the recycled view showed before.
                itemViewHolder.binding.cardView.setCardBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.light_gray
                    )
                )
                itemViewHolder.binding.cardViewInner.setCardBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.white
                    )
                )
                if (VxInterface.isDarkMode(mContext)) {
                    itemViewHolder.binding.cardView.setCardBackgroundColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.dark_theme
                        )
                    )
                    itemViewHolder.binding.cardViewInner.setCardBackgroundColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.black
                        )
                    )
                }
            } catch (e: Exception) {
                Message.logException("PrintOptionsActivity", "", e)
            }
        }

        /**
         * Binds a collapsed RELEASE_5 row; it differs from the expanded variant in having no
         * nested list and in setting cellExpanded to true on tap.
         */
        fun buildCell(itemViewHolder: ViewHolderType, index: Int) {
            val opts = mItemList[index]
            try {
                if (opts.keyword.equals("color", true)) {
                    itemViewHolder.binding.listIcon.visibility = View.VISIBLE
                    itemViewHolder.binding.listIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity!!,
                            R.drawable.color
                        )
                    )
                } else if (opts.keyword.equals("orientation", true)) {
                    itemViewHolder.binding.listIcon.visibility = View.VISIBLE
                    itemViewHolder.binding.listIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity!!,
                            R.drawable.refresh
                        )
                    )
                    VxInterface.updateDefaultImageColor(activity, itemViewHolder.binding.listIcon)
                } else if (opts.keyword.equals("papersize", true)) {
                    itemViewHolder.binding.listIcon.visibility = View.VISIBLE
                    itemViewHolder.binding.listIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity!!,
                            R.drawable.documents
                        )
                    )
                    VxInterface.updateDefaultImageColor(activity, itemViewHolder.binding.listIcon)
                } else if (opts.keyword.equals("duplex", true)) {
                    itemViewHolder.binding.listIcon.visibility = View.VISIBLE
                    itemViewHolder.binding.listIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity!!,
                            R.drawable.duplex
                        )
                    )
                    VxInterface.updateDefaultImageColor(activity, itemViewHolder.binding.listIcon)
                } else {
                    itemViewHolder.binding.listIcon.visibility = View.GONE
                }
                itemViewHolder.binding.listLabel.text = opts.displayValue
                itemViewHolder.binding.listItem.text = opts.displayOptions!![opts.selectedIndex]
                // Tapping expands the row in place; the rebind that follows gets an expanded
                // holder because the view type of the row has changed.
                itemViewHolder.binding.layout.setOnClickListener {
                    listAdapter?.notifyItemChanged(index)
                    opts.cellExpanded = true
                    mItemList.removeAt(index)
                    mItemList.add(index, opts)
                    listAdapter?.setListItems(mItemList)
                    (binding.recyclerView.layoutManager)!!.scrollToPosition(index)
                }
                itemViewHolder.binding.cardView.setCardBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.light_gray
                    )
                )
                itemViewHolder.binding.cardViewInner.setCardBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.white
                    )
                )
                if (VxInterface.isDarkMode(mContext)) {
                    itemViewHolder.binding.cardView.setCardBackgroundColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.dark_theme
                        )
                    )
                    itemViewHolder.binding.cardViewInner.setCardBackgroundColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.black
                        )
                    )
                }
            } catch (e: Exception) {
                Message.logException("PrintOptionsActivity", "", e)
            }
        }

        /**
         * Binds a row for non-RELEASE_5 display versions, where choices are not shown inline but
         * picked in VxSelectionListActivity.
         */
        fun buildCellR4(itemViewHolder: ViewHolderTypeR4, index: Int) {
            val opts = mItemList[index]
            try {
                if (opts.keyword.equals("color", true)) {
                    itemViewHolder.binding.listIcon.visibility = View.VISIBLE
                    itemViewHolder.binding.listIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity!!,
                            R.drawable.color
                        )
                    )
                } else if (opts.keyword.equals("orientation", true)) {
                    itemViewHolder.binding.listIcon.visibility = View.VISIBLE
                    itemViewHolder.binding.listIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity!!,
                            R.drawable.refresh
                        )
                    )
                    VxInterface.updateDefaultImageColor(activity, itemViewHolder.binding.listIcon)
                } else if (opts.keyword.equals("papersize", true)) {
                    itemViewHolder.binding.listIcon.visibility = View.VISIBLE
                    itemViewHolder.binding.listIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity!!,
                            R.drawable.documents
                        )
                    )
                    VxInterface.updateDefaultImageColor(activity, itemViewHolder.binding.listIcon)
                } else if (opts.keyword.equals("duplex", true)) {
                    itemViewHolder.binding.listIcon.visibility = View.VISIBLE
                    itemViewHolder.binding.listIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity!!,
                            R.drawable.duplex
                        )
                    )
                    VxInterface.updateDefaultImageColor(activity, itemViewHolder.binding.listIcon)
                } else {
                    itemViewHolder.binding.listIcon.visibility = View.GONE
                }
                itemViewHolder.binding.listLabel.text = opts.displayValue
                itemViewHolder.binding.listItem.text = opts.displayOptions!![opts.selectedIndex]
                // Sends the bound index and the option taken from vxPrintOptions rather than from
                // mItemList; the callback of selectPrintOption uses both to put the edited option
                // back.
                itemViewHolder.binding.layout.setOnClickListener {
                    val intent = Intent(activity, VxSelectionListActivity::class.java)
                    intent.putExtra("extraIndex", index)
                    intent.putExtra("mxMconOptions", vxPrintOptions!!.optionList[index])
                    selectPrintOption.launch(intent)
                }
            } catch (e: Exception) {
                Message.logException("PrintOptionsActivity", "", e)
            }
        }
    }

    /**
     * Nested adapter listing every display choice of one option inside an expanded row;
     * parentIndex is the position of that option in the outer list.
     */
    inner class PrintOptionsCellListAdapter(
        var mContext: Context,
        var parentIndex: Int,
        var mconOpts: VxMconOpts
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            // The row count follows displayOptions, which must be non-null for the nested list to
            // show.
            return mconOpts.displayOptions!!.size
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = RowPrintOptionsListCellBinding.inflate(
                LayoutInflater.from(viewGroup.context),
                viewGroup,
                false
            )
            return ViewHolderType(binding)
        }

        override fun onBindViewHolder(
            genericHolder: RecyclerView.ViewHolder,
            index: Int
        ) {
            val itemViewHolder = genericHolder as ViewHolderType
            buildCell(itemViewHolder, index)
        }

        /**
         * Tapping a choice stores its index as selectedIndex, collapses the option, writes it back
         * into vxPrintOptions at parentIndex and asks the outer adapter to rebind that row.
         * Example: picking the third choice sets selectedIndex to 2, and the collapsed row then
         * shows displayOptions[2]. Because mconOpts is the same object held in the outer adapter's
         * list, the rebind sees the new values without copying the list again.
         */
        fun buildCell(itemViewHolder: ViewHolderType, index: Int) {
            try {
                itemViewHolder.binding.label.text = mconOpts.displayOptions!![index]
                itemViewHolder.binding.layout.setOnClickListener {
                    mconOpts.cellExpanded = false
                    mconOpts.selectedIndex = index
                    vxPrintOptions!!.optionList[parentIndex] = mconOpts
                    if (listAdapter != null) {
                        listAdapter?.notifyItemChanged(parentIndex)
                    }
                }
            } catch (e: Exception) {
                Message.logException("PrintOptionsListCell", "", e)
            }
        }

        /**
         * This holder shadows the ViewHolderType of the outer adapter inside this class, so the
         * cast in onBindViewHolder refers to this cell binding.
         */
        inner class ViewHolderType(val binding: RowPrintOptionsListCellBinding) :
            RecyclerView.ViewHolder(binding.getRoot())
    }
}
