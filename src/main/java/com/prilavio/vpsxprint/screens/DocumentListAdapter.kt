/*
 * Binds a list of VxDocument objects to RecyclerView rows and turns taps on those rows into
 * printing, selection, opening or encryption. The layout for every row is chosen from the global
 * UserSession.displayVersion: RELEASE_5, RELEASE_4, or a third layout for any other value. Each
 * bind fills the text fields, picks a thumbnail, applies light or dark colors, and marks the row
 * busy while its file is being encrypted. It then calls cellOnclick to attach listeners that
 * capture that row's index and document. The adapter shares state with the manager (displayed list
 * type, thumbnail arrays, action mode, selection-list mode, menu items) and with the activity
 * (selectedItems, selectedCount, progress view, secureFile).
 */
package com.prilavio.vpsxprint.screens

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prilavio.vpsxprint.BuildConfig
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxFile
import com.prilavio.vpsxprint.VxGlobal
import com.prilavio.vpsxprint.databinding.RowDocumentListBinding
import com.prilavio.vpsxprint.databinding.RowDocumentListR2Binding
import com.prilavio.vpsxprint.databinding.RowDocumentListR4Binding
import com.prilavio.vpsxprint.file.CryptoManager
import com.prilavio.vpsxprint.file.FileUtility
import com.prilavio.vpsxprint.file.SecureFile
import com.prilavio.vpsxprint.objects.VxDocument
import com.prilavio.vpsxprint.screens.views.VxInterface
import com.prilavio.vpsxprint.screens.views.VxNotificationView
import com.prilavio.vpsxprint.session.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

//==============================================================================
//	DocumentListAdapter
//==============================================================================
class DocumentListAdapter(
    var activity: DocumentListActivity,
    var manager: DocumentListManager,
    var mItemList: List<VxDocument>
): RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * Holder for the RELEASE_5 layout. It keeps the generated binding so bind code reaches child
     * views directly instead of looking them up each time.
     */
    class ViewHolderType(val binding: RowDocumentListBinding): RecyclerView.ViewHolder(binding.root)
    /**
     * Holder for the RELEASE_4 layout. Its binding also exposes a separator and an inner image
     * layout, which only the R4 cell colors and hides.
     */
    class ViewHolderTypeR4(val binding: RowDocumentListR4Binding): RecyclerView.ViewHolder(binding.root)
    /**
     * Holder for every other display version. It is private, but cellOnclick can still match it
     * with `is` because it is in the same class.
     */
    private class ViewHolderTypeR2(val binding: RowDocumentListR2Binding): RecyclerView.ViewHolder(binding.root)

	//-------------------------------------------------------------------------
	//	getItemId
	//-------------------------------------------------------------------------
	override fun getItemId(position: Int): Long { return position.toLong() }

    //---------------------------------------------------------------------
    //	setListItems
    //---------------------------------------------------------------------
    fun setListItems(itemList: List<VxDocument>)
    { mItemList = itemList }

    //---------------------------------------------------------------------
    //	getItemCount
    //---------------------------------------------------------------------
    override fun getItemCount(): Int
    { return mItemList.size }

    //---------------------------------------------------------------------
    //	onCreateViewHolder
    //---------------------------------------------------------------------
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        // The layout depends only on the global display version and not on the row. Every holder
        // created while one version is active therefore uses the same layout.
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5)
        {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            // Inflating with the parent still applies the layout params from the row XML.
            val binding = RowDocumentListBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
            return ViewHolderType(binding)
        }
        else if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_4)
        {
            val binding = RowDocumentListR4Binding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
            return ViewHolderTypeR4(binding)
        }
        else
        {
            val binding = RowDocumentListR2Binding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
            return ViewHolderTypeR2(binding)
        }
    }

    //---------------------------------------------------------------------
    //	onBindViewHolder
    //---------------------------------------------------------------------
    override fun onBindViewHolder(genericHolder: RecyclerView.ViewHolder, index: Int)
    {
        // This check must pick the same branch as onCreateViewHolder did for this holder. If
        // displayVersion changed between creating and binding it, the cast below throws
        // ClassCastException.
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5)
        {
            val itemViewHolder: ViewHolderType = genericHolder as ViewHolderType
            buildCell(itemViewHolder, index)
        }
        else if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_4)
        {
            val itemViewHolder: ViewHolderTypeR4 = genericHolder as ViewHolderTypeR4
            buildCellR4(itemViewHolder, index)
        }
        else
        {
            val itemViewHolder: ViewHolderTypeR2 = genericHolder as ViewHolderTypeR2
            buildCellR2(itemViewHolder, index)
        }
    }
    
    //---------------------------------------------------------------------
    //	buildCell
    //---------------------------------------------------------------------
    private fun buildCell(itemViewHolder: ViewHolderType, index: Int)
    {
        // The index is a position in mItemList, and the same index is used for the thumbnail
        // arrays and activity.selectedItems. All three must describe the same list, in the same
        // order.
        val document = mItemList[index]
        itemViewHolder.binding.documentListName.text = document.name
        itemViewHolder.binding.documentListDate.text = document.date
        itemViewHolder.binding.documentListSize.text = VxDocument.formatDocumentSize(document)
        // Holders are recycled, so each bind first resets the state that later branches change:
        // background, text thumbnail and image thumbnail.
        itemViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.clear))
        itemViewHolder.binding.thumbnailTxt.visibility = View.GONE
        itemViewHolder.binding.thumbnail.visibility = View.VISIBLE

        //  Change default thumbnails
        if (document.extension.equals("txt", ignoreCase = true))
        {
            // Files with a "txt" extension (case ignored) show a text preview in place of a
            // bitmap. Both views are swapped so a recycled image row does not show both.
            itemViewHolder.binding.thumbnailTxt.text = document.getThumbnailText()
            itemViewHolder.binding.thumbnailTxt.visibility = View.VISIBLE
            itemViewHolder.binding.thumbnail.visibility = View.GONE
        }
        else
        {
            // The thumbnail array chosen matches the list the manager is showing, unprinted or
            // printed. If that array is null, no bitmap is set in this bind.
            if (manager.mDisplayedList == DocumentListManager.ListType.UNPRINTED)
            { if (manager.mUnprintedThumbnails != null) { itemViewHolder.binding.thumbnail.setImageBitmap(manager.mUnprintedThumbnails!![index]) } }
            else
            { if (manager.mPrintedThumbnails != null) { itemViewHolder.binding.thumbnail.setImageBitmap(manager.mPrintedThumbnails!![index]) } }
        }

        //  Adjust colors for current display mode (dark vs. light) and mark the cell as busy while encryption is in progress
        itemViewHolder.binding.cardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.tableBackground))
        itemViewHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.cell))
        itemViewHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.cell))
        itemViewHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundDocCell))
        // In dark mode the dark colors replace the light ones set just above, because the later
        // setCardBackgroundColor call wins.
        if (VxInterface.isDarkMode(activity))
        {
            itemViewHolder.binding.cardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.darkTableBackground))
            itemViewHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.darkCell))
            itemViewHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.backgroundDocCellDark))
        }

        // The file URL is the key the user session uses to track encryption. The same key is
        // checked again in cellOnclick and updated after encryption finishes.
        val url = VxDocument.getFileFromDocumentObject(document).toURI().toURL()
        // launch on Dispatchers.Main queues the block, so it runs on the main thread after this
        // bind returns. It first resets stroke and visibility and only then applies the busy look.
        CoroutineScope(Dispatchers.Main).launch {
            val encryptionInProgress = VxApplication.getUserSession().isEncryptionInProgress(url)
            itemViewHolder.binding.cardViewInner.strokeWidth = 0
            // The image area is shown again only in action mode or outside the selection list.
            // Example: in a selection list with action mode off, the hide done later in this
            // method stays in effect.
            if (manager.actionModeEnabled || !manager.selectionList)
            { itemViewHolder.binding.documentListImageLayout.visibility = View.VISIBLE }
            itemViewHolder.binding.fileBusy.visibility = View.GONE
            if (encryptionInProgress)
            {
                // A busy row gets a 4-pixel outline, and its print/checkmark area is hidden, so
                // the row cannot be printed or selected from that area.
                itemViewHolder.binding.cardViewInner.strokeWidth = 4
                itemViewHolder.binding.documentListImageLayout.visibility = View.GONE
                itemViewHolder.binding.fileBusy.text = "File busy"
                itemViewHolder.binding.fileBusy.visibility = View.VISIBLE
            }
        }

        // In action mode the icon shows selection. A selected position gets the checkmark, and an
        // unselected one gets no drawable at all.
        if (manager.actionModeEnabled)
        {
            if (activity.selectedItems != null && activity.selectedItems!!.get(index))
            { VxInterface.setImageWithColor(itemViewHolder.binding.documentListImage, R.drawable.checkmark_circle_white, 0) }
            else
            { itemViewHolder.binding.documentListImage.setImageDrawable(null) }
        }
        else
        {
            // Outside action mode the printer icon is shown. In a selection list the whole area is
            // hidden, because a tap there returns the document instead of printing it.
            VxInterface.setImageWithColor(itemViewHolder.binding.documentListImage, R.drawable.printer_white, 0)
            if (manager.selectionList)
            { itemViewHolder.binding.documentListImageLayout.visibility = View.GONE }
        }
        
        // Listeners are attached again on every bind, because they capture this bind's index and
        // document and the holder may have served another row before.
        cellOnclick(itemViewHolder, index)
    }

    //---------------------------------------------------------------------
    //	buildCellR4
    //---------------------------------------------------------------------
    private fun buildCellR4(itemViewHolder: ViewHolderTypeR4, index: Int)
    {
        // Same field setup and reset order as buildCell, for the RELEASE_4 layout.
        val document = mItemList[index]
        itemViewHolder.binding.documentListName.text = document.name
        itemViewHolder.binding.documentListDate.text = document.date
        itemViewHolder.binding.documentListSize.text = VxDocument.formatDocumentSize(document)
        itemViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.clear))
        itemViewHolder.binding.thumbnailTxt.visibility = View.GONE
        itemViewHolder.binding.thumbnail.visibility = View.VISIBLE

        //-----------------------------------------------------------------
        //  Validate the document
        //-----------------------------------------------------------------
        val file = VxDocument.getFileFromDocumentObject(document)
        // The R4 cell checks the file on disk. An encrypted file gets the document's generic
        // thumbnail, and neither the text preview nor the cached bitmap is used.
        if (SecureFile().isEncrypted(file))
        { // Display generic thumbnail if encrypted
            itemViewHolder.binding.thumbnail.setImageDrawable(document.getGenericThumbnail(activity))
        }
        else
        {   //  set thumbnail if not encrypted
            if (document.extension.equals("txt", ignoreCase = true))
            {
                itemViewHolder.binding.thumbnailTxt.text = document.getThumbnailText()
                itemViewHolder.binding.thumbnailTxt.visibility = View.VISIBLE
                itemViewHolder.binding.thumbnail.visibility = View.GONE
            }
            else
            {
                // The thumbnail array is picked by the displayed list type and indexed by
                // position, as in buildCell.
                if (manager.mDisplayedList == DocumentListManager.ListType.UNPRINTED)
                { if (manager.mUnprintedThumbnails != null) { itemViewHolder.binding.thumbnail.setImageBitmap(manager.mUnprintedThumbnails!![index]) } }
                else
                { if (manager.mPrintedThumbnails != null) { itemViewHolder.binding.thumbnail.setImageBitmap(manager.mPrintedThumbnails!![index]) } }
            }
        }

        //  Adjust colors for current display mode
        itemViewHolder.binding.cardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.tableBackground))
        itemViewHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.cell))
        itemViewHolder.binding.documentListImageLayoutSeparator.setBackgroundColor(ContextCompat.getColor(activity, R.color.cellSeparator))
        itemViewHolder.binding.documentListImageInnerLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.cell))
        itemViewHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.cell))
        // Dark mode replaces the card, separator and inner layout colors set above, so the four
        // views stay in step.
        if (VxInterface.isDarkMode(activity))
        {
            itemViewHolder.binding.cardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.darkTableBackground))
            itemViewHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.darkCell))
            itemViewHolder.binding.documentListImageLayoutSeparator.setBackgroundColor(ContextCompat.getColor(activity, R.color.darkCellSeparator))
            itemViewHolder.binding.documentListImageInnerLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.darkCell))
        }
        VxInterface.updateDefaultImageColor(activity!!, itemViewHolder.binding.documentListImage)

        //  Mark the cell as busy while encryption is in progress
        val url = file.toURI().toURL()
        // The busy check is queued on the main thread, as in buildCell, and resets the outline and
        // visibility before applying the busy state.
        CoroutineScope(Dispatchers.Main).launch {
            val encryptionInProgress = VxApplication.getUserSession().isEncryptionInProgress(url)
            itemViewHolder.binding.cardViewInner.strokeWidth = 0
            if (manager.actionModeEnabled || !manager.selectionList)
            { itemViewHolder.binding.documentListImageLayout.visibility = View.VISIBLE }
            itemViewHolder.binding.fileBusy.visibility = View.GONE
            if (encryptionInProgress)
            {
                itemViewHolder.binding.cardViewInner.strokeWidth = 4
                itemViewHolder.binding.documentListImageLayout.visibility = View.GONE
                // Same busy marking as buildCell, but the label comes from a string resource.
                itemViewHolder.binding.fileBusy.text = activity.getString(R.string.FileBusy)
                itemViewHolder.binding.fileBusy.visibility = View.VISIBLE
            }
        }

        // In action mode a selected row shows the gray checkmark and an unselected row shows no
        // drawable.
        if (manager.actionModeEnabled)
        {
            if (activity.selectedItems != null && activity.selectedItems!![index])
            { VxInterface.setImageWithColor(itemViewHolder.binding.documentListImage, R.drawable.checkmark_circle_gray, 0) }
            else
            { itemViewHolder.binding.documentListImage.setImageDrawable(null) }
        }
        else
        {
            VxInterface.setImageWithColor(itemViewHolder.binding.documentListImage, R.drawable.printer, 0)
            // In a selection list the R4 cell hides the icon, its layout and the separator, so
            // only the document details stay in the row.
            if (manager.selectionList)
            {
                itemViewHolder.binding.documentListImage.visibility = View.GONE
                itemViewHolder.binding.documentListImageLayout.visibility = View.GONE
                itemViewHolder.binding.documentListImageLayoutSeparator.visibility = View.GONE
            }
        }

        cellOnclick(itemViewHolder, index)
    }
    
    //---------------------------------------------------------------------
    //	buildCellR2
    //---------------------------------------------------------------------
    private fun buildCellR2(itemViewHolder: ViewHolderTypeR2, index: Int)
    {
        // The R2 cell uses plain views, not cards, so it marks selection by changing the whole row
        // background.
        val document = mItemList[index]
        itemViewHolder.binding.documentListName.text = document.name
        itemViewHolder.binding.documentListDate.text = document.date
        itemViewHolder.binding.documentListSize.text = VxDocument.formatDocumentSize(document)
        itemViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.clear))
        if (VxInterface.isDarkMode(activity))
        {
            // Dark mode sets the name to white and the image area to black or the dark theme
            // color.
            itemViewHolder.binding.documentListName.setTextColor(Color.WHITE) // so we can see it
            itemViewHolder.binding.documentListImageLayout.setBackgroundColor(Color.BLACK)
            itemViewHolder.binding.documentListImageInnerLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.dark_theme))
        }
        VxInterface.updateDefaultImageColor(activity, itemViewHolder.binding.documentListImage)
        if (manager.actionModeEnabled)
        {
            if (activity.selectedItems != null && activity.selectedItems!!.get(index))
            {
                // A selected row gets a light gray background, or black in dark mode, plus the
                // gray checkmark.
                itemViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_gray))
                if (VxInterface.isDarkMode(activity))
                {
                    itemViewHolder.itemView.setBackgroundColor(Color.BLACK)
                }
                VxInterface.setImageWithColor(itemViewHolder.binding.documentListImage, R.drawable.checkmark_circle_gray, 0)
            }
            else
            {
                // An unselected row in action mode goes back to white, or the dark theme color,
                // and its icon is cleared.
                itemViewHolder.itemView.setBackgroundColor(Color.WHITE)
                if (VxInterface.isDarkMode(activity))
                {
                    itemViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.dark_theme))
                }
                itemViewHolder.binding.documentListImage.setImageDrawable(null)
            }
        }
        else
        {
            // Outside action mode the row shows the printer icon on a white or dark-theme
            // background. The image area is hidden in a selection list.
            VxInterface.setImageWithColor(itemViewHolder.binding.documentListImage, R.drawable.printer, 0)
            itemViewHolder.itemView.setBackgroundColor(Color.WHITE)
            if (VxInterface.isDarkMode(activity))
            {
                itemViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.dark_theme))
            }
            if (manager.selectionList)
            { itemViewHolder.binding.documentListImageLayout.visibility = View.GONE }
        }
        // Listeners are rebuilt for this bind, as in the other two cell builders.
        cellOnclick(itemViewHolder, index)
    }
    
    //---------------------------------------------------------------------
    //	cellOnclick
    //---------------------------------------------------------------------
    private fun cellOnclick(genericHolder: RecyclerView.ViewHolder, index: Int)
    {
        // The listeners below capture this document and index, so each row acts on the document it
        // was bound to.
        val document = mItemList[index]

        //  Skip click handling while encryption is in progress
        val url = VxDocument.getFileFromDocumentObject(document).toURI().toURL()
        // This busy check runs immediately during the bind, unlike the queued check in the cell
        // builders, so the listener choice reflects the state at bind time.
        val result = VxApplication.getUserSession().isEncryptionInProgress(url)
        // While this document is being encrypted, the listeners a recycled holder kept from its
        // previous row are cleared and none are attached on this bind.
        if (result)
        {
            // The row and print-area listeners are cleared so that listeners a recycled holder
            // kept from another row cannot fire for a busy document.
            genericHolder.itemView.setOnClickListener(null)
            genericHolder.itemView.setOnLongClickListener(null)
            when (genericHolder)
            {
                is ViewHolderType -> genericHolder.binding.documentListImageLayout.setOnClickListener(null)
                is ViewHolderTypeR4 -> genericHolder.binding.documentListImageLayout.setOnClickListener(null)
                is ViewHolderTypeR2 -> genericHolder.binding.documentListImageLayout.setOnClickListener(null)
            }
            // Returning here attaches nothing, so the busy row stays inert until it is bound
            // again.
            return
        }

        //---------------------------------
        //  Print the document
        //---------------------------------
        val printItem = View.OnClickListener {
            // A tap on the print area is ignored in action mode. Otherwise the document is passed
            // to PrintActivity as the "mxDocument" extra. This requires VxDocument to be
            // Serializable or Parcelable for putExtra to accept it.
            if (!manager.actionModeEnabled)
            {
                val intent = Intent(activity, PrintActivity::class.java)
                intent.putExtra("mxDocument", document)
                activity.startActivity(intent)
            }
        }
		// Only the image area starts printing. A tap on the rest of the row goes to the itemView
		// listener below.
		if (genericHolder is ViewHolderType)
		{ genericHolder.binding.documentListImageLayout.setOnClickListener(printItem) }
        else if (genericHolder is ViewHolderTypeR4)
        { genericHolder.binding.documentListImageLayout.setOnClickListener(printItem) }
        else
		{ (genericHolder as ViewHolderTypeR2).binding.documentListImageLayout.setOnClickListener(printItem) }

        //---------------------------------
        //  Selection list
        //---------------------------------
        genericHolder.itemView.setOnClickListener {
            // When showing the selection list, OnClick will always dismiss the list on selection
            if (manager.selectionList)
            {
                // Return requested document
                val intent = Intent()
                // In selection-list mode the tapped document goes back to the caller with
                // VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED, and the activity finishes. Nothing else
                // in the click runs.
                intent.putExtra("mxDocument", document)
                activity.setResult(VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED, intent)
                activity.finish()
                return@setOnClickListener
            }

            //---------------------------------
            // Normal Operation: open the document
            //---------------------------------
            if (!manager.actionModeEnabled)
            {
                // Documents are opened only for the build flavors in this set. In other flavors, a
                // tap outside action mode and selection list does nothing.
                if (BuildConfig.FLAVOR in setOf("appstore", "intune", "hpadvance", "hpadvanceintune")) {
					// Change the card's highlight color
                    if (genericHolder is ViewHolderType)
					{ genericHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.cellSelectedBackground)) }
					else if (genericHolder is ViewHolderTypeR4)
					{ genericHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.cellSelectedBackground)) }
                    else
                    { (genericHolder as ViewHolderTypeR2).binding.cardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.cellSelectedBackground)) }

                    // Open the document
					val documentToOpen = VxDocument.getFileFromDocumentObject(document)
					// Only a file that exists and can be written is opened. Otherwise the listener
					// returns without feedback.
					if (documentToOpen.exists() && documentToOpen.canWrite()) {
						try {
                            // Display clear text
                            if (BuildConfig.FLAVOR !in setOf("appstore", "hpadvance"))
                            {
                                // For flavors in the outer set but not in this inner set, the file
                                // is browsed as it is, and all encryption and decryption steps are
                                // skipped.
                                activity.secureFile.browseFile(documentToOpen)
                                return@setOnClickListener
                            }

                            // Encryption Logic
                            FileUtility.clearTempDirectory(activity)
                            // A new SecureFile is stored on the activity before any work starts.
                            // The delayed callbacks later read activity.secureFile.shouldCancel
                            // from this instance.
                            activity.secureFile = SecureFile()
                            val encryptionType = VxApplication.getUserSession().mxSysInfo.fileEncryptionType
                            val currentFileIsAlreadyEncrypted = activity.secureFile.isEncrypted(documentToOpen)
                            Message.issue("DocumentListAdapter - encryptionType: $encryptionType, isFileEncrypted: $currentFileIsAlreadyEncrypted")
                            // With no encryption type configured and a plain file on disk, there
                            // is nothing to convert, so the file is browsed directly.
                            if (encryptionType == CryptoManager.EncryptionType.None && currentFileIsAlreadyEncrypted == false)
                            {
                                Message.issue("DocumentListAdapter - encryption type is NONE and file not encrypted, browsing directly")
                                activity.secureFile.browseFile(documentToOpen)
                                return@setOnClickListener
                            }

                            // Decryption Logic
                            if (currentFileIsAlreadyEncrypted)
                            {
                                Message.issue("DocumentListAdapter - file is encrypted, decrypting first")
                                // Decryption path. The progress view is reset and shown, and its
                                // cancel button calls activity.progressCancelled, so the user can
                                // stop the preparation.
                                activity.binding.circleProgress.setProgressText(activity.getString(R.string.PreparingFile))
                                activity.binding.circleProgress.reset()

                                activity.binding.circleProgress.setOnCancelListener {
                                    activity.progressCancelled()
                                }
                                activity.binding.circleProgress.show()

                                // requestBrowse reports progress as a number converted to Float
                                // for the progress view. On success, completion returns the
                                // decrypted file, which is later cast to VxFile.
                                activity.secureFile.requestBrowse(documentToOpen,
                                    progress = { percentage ->
                                        // Show progress on circle progress
                                        activity.binding.circleProgress.setProgressValue(percentage.toFloat())
                                    },
                                    completion = { result ->
                                        if (result.isSuccess)
                                        {
                                            // hide the progress meters when done
                                            val decryptedFile = result.getOrNull()
                                            activity.binding.circleProgress.setProgressValue(1F) // mark as 100% done
                                            activity.binding.circleProgress.setProgressText(activity.getString(R.string.Complete)) // mark "Complete" and keep it on for 2 secs

                                            // browse the file once the progress display has finished
                                            val handler = Handler(Looper.getMainLooper())
                                            // "Complete" stays on screen for 2000 ms. After that
                                            // the view is hidden and either the list reloads (if
                                            // cancellation was flagged) or the decrypted file is
                                            // browsed.
                                            handler.postDelayed({
                                                activity.binding.circleProgress.hide()
                                                if (activity.secureFile.shouldCancel)
                                                {
                                                    // Reload the document list instead of browsing
                                                    manager.getDocumentList()
                                                }
                                                else
                                                 { activity.secureFile.browseFile(decryptedFile as VxFile) }
                                            }, 2000)
                                        }
                                        else
                                        {
                                            // On failure the exception is only logged here.
                                            result.onFailure { exception ->
                                                Message.issue("DocumentListAdapter - cellOnclick - requestBrowse - error: $exception")
                                            }
                                        }
                                    }
                                )
                                return@setOnClickListener
                            }

                            // Encryption Logic - encrypt the file before browsing
                            Message.issue("DocumentListAdapter - cellOnclick - requestEncrypt")
                            // Encryption path. It is reached when an encryption type is configured
                            // and the file is still plain. The file is encrypted before anything
                            // else happens.
                            activity.binding.circleProgress.setProgressText(activity.getString(R.string.PreparingFile))
                            activity.binding.circleProgress.reset()

                            // set button to gray with "Please Wait" text
                            activity.binding.circleProgress.setButtonText(activity.getString(R.string.PleaseWait))
                            activity.binding.circleProgress.setButtonColor(ContextCompat.getColor(activity, R.color.gray))
                            // The empty cancel listener, together with the gray "Please Wait"
                            // button, means the user cannot cancel encryption from the progress
                            // view.
                            activity.binding.circleProgress.setOnCancelListener {}
                            activity.binding.circleProgress.show()
                            // fileIsBusy stays true for the whole encryption. It is cleared first
                            // in completion, whether encryption succeeded or failed.
                            manager.fileIsBusy = true

                            activity.secureFile.requestEncrypt(documentToOpen,
                                progress = { percentage ->
                                    // Show progress on circle progress
                                    activity.binding.circleProgress.setProgressValue(percentage.toFloat())
                                },
                                completion = { result ->

                                    // rebuild list
                                    manager.fileIsBusy = false
                                    manager.mListAdapter?.notifyDataSetChanged()

                                    if (result.isSuccess)
                                    {
                                        // hide the progress meters when done
                                        val encrypted = result.getOrNull() as Boolean
                                        activity.binding.circleProgress.setProgressValue(1F) // mark as 100% done
                                        activity.binding.circleProgress.setProgressText(activity.getString(R.string.Complete)) // mark "Complete" and keep it on for 2 secs

                                        // update the status and refresh the list once the progress display has finished
                                        val handler = Handler(Looper.getMainLooper())
                                        // After the 2000 ms "Complete" display, the file's URL is
                                        // recorded with status 100.0. A "RefreshDocumentList"
                                        // broadcast then tells the list to reload.
                                        handler.postDelayed({
                                            activity.binding.circleProgress.hide()
                                            val url = documentToOpen.toURI().toURL()
                                            VxApplication.getUserSession().updateEncryptionStatus(url, 100.0)
                                            // setPackage limits the broadcast to receivers in this
                                            // app's own package.
                                            val intent = Intent("RefreshDocumentList").setPackage(activity.packageName)
                                            activity.sendBroadcast(intent)
                                        }, 2000)
                                    }
                                    else
                                    {
                                        // On failure the progress view is hidden at once, and the
                                        // exception's localized message is posted as an
                                        // encryption-failed notification.
                                        activity.binding.circleProgress.hide()
                                        result.onFailure { exception ->
                                            Message.issue("DocumentListAdapter - cellOnclick - requestEncrypt - error: $exception")
                                            VxNotificationView.post(activity.getString(R.string.EncryptionFailed), exception.localizedMessage)
                                        }
                                    }
                                }
                            )
						}
						catch (exception: Exception)
						{
                            // Fallback to primitive viewer
							Message.logException("DocumentListAdapter", "OnClickListener", exception)
							VxFile.viewFile(activity, documentToOpen, "*/*")
						}
                        return@setOnClickListener
					}
                    return@setOnClickListener
                }
                return@setOnClickListener
            }
            // In Action Mode
            else
            {
                // Update the selected index & count
                if (activity.selectedItems != null && !activity.selectedItems!!.get(index))
                {
                    // A tap in action mode toggles selection. An unselected index is marked true
                    // and the count goes up; example: 2 selected, tap a new row, count becomes 3
                    // and the title shows "3" followed by the Selected string.
                    activity.selectedItems!!.put(index, true)
                    activity.selectedCount++
                    activity.binding.actionToolbar.actionToolbar.title = activity.selectedCount.toString() + " " + activity.resources.getString(R.string.Selected)
                }
                else
                {
                    if (activity.selectedItems != null)
                    { activity.selectedItems!!.put(index, false) }
                    // Tapping a selected row marks it false and lowers the count. Example: 1
                    // selected, tap it, count becomes 0.
                    activity.selectedCount--
                    activity.binding.actionToolbar.actionToolbar.title = activity.selectedCount.toString() + " " + activity.resources.getString(R.string.Selected)
                }

                //  disable select menu items as needed
                if (activity.selectedCount > 1)
                {
                    // Print and send are hidden once more than one document is selected. Delete is
                    // not changed here, so it stays available for several documents.
                    if (manager.printMenuOption != null) { manager.printMenuOption!!.isVisible = false }
                    if (manager.sendMenuOption != null) { manager.sendMenuOption!!.isVisible = false }
                }
                else
                {
                    // With zero or one document selected, print and send are shown again.
                    if (manager.printMenuOption != null) { manager.printMenuOption!!.isVisible = true }
                    if (manager.sendMenuOption != null) { manager.sendMenuOption!!.isVisible = true }
                }

                //  exit mode if 0 selected, otherwise rebuild list
                if (activity.selectedCount == 0)
                { manager.hideActionToolbar() }
                // The list is rebound so checkmarks and highlights match selectedItems. When the
                // count has reached 0, the action toolbar is hidden before this.
                if (manager.mListAdapter != null)
                { manager.mListAdapter!!.notifyDataSetChanged() }
            }
        }

        //---------------------------------
        //  Display action items
        //---------------------------------
        genericHolder.itemView.setOnLongClickListener {

			// A long press enters action mode and makes this row the first selection. The count is
			// set to 1 whatever was selected before.
			manager.showActionToolbar()
			
			// Make sure that our activity knows about the selected items
			if (activity.selectedItems != null)
			{ activity.selectedItems!!.put(index, true) }
			activity.binding.actionToolbar.actionToolbar.title = "1 " + activity.resources.getString(R.string.Selected)
			activity.selectedCount = 1

			//  show menu items
			if (manager.printMenuOption != null) { manager.printMenuOption!!.isVisible = true }
			if (manager.sendMenuOption != null) { manager.sendMenuOption!!.isVisible = true }
			// All three menu actions are shown, because a single selected document supports print,
			// send and delete.
			if (manager.deleteMenuOption != null) { manager.deleteMenuOption!!.isVisible = true }
			
			//  rebuild list to reflect items selected
			if (manager.mListAdapter != null)
			{ manager.mListAdapter!!.notifyDataSetChanged() }
			// Returning true consumes the long press, so the row's normal click listener does not
			// also fire and toggle the new selection off.
			true
        }
    }
}
