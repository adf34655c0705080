/*
 * Android print service that offers one virtual printer and turns each queued job into a local PDF
 * file. A queued job is stored by id and started, and its document data is copied on a serial
 * AsyncTask into a uniquely named file in the unprinted directory. After a successful copy the job
 * is completed and the login screen is launched with the document and copy count, while a
 * cancelled or failed copy deletes the file. The inner discovery session reports the printer and
 * supplies its fixed capabilities when the system tracks it.
 */
package com.prilavio.vpsxprint;

import static com.prilavio.vpsxprint.VxTrace.Type.ENTRY;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintAttributes.MediaSize;
import android.print.PrintAttributes.Resolution;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrintJob;
import android.printservice.PrintService;
import android.printservice.PrinterDiscoverySession;
import android.util.ArrayMap;

import com.prilavio.vpsxprint.VxTrace.Type;
import com.prilavio.vpsxprint.file.Directory;
import com.prilavio.vpsxprint.file.SecureFile;
import com.prilavio.vpsxprint.objects.VxDocument;
import com.prilavio.vpsxprint.session.login.LoginConnectActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VxPrintService extends PrintService {

	/**
	 * Holds the last copy task started; each queued job replaces it, and onPostExecute sets it
	 * back to null.
	 */
	AsyncTask<ParcelFileDescriptor, Void, Void> mPrintTask;
	/**
	 * Jobs by id, added when queued; entries leave the map only through a cancel request.
	 */
	final Map<PrintJobId, PrintJob> mPrintJobs = new ArrayMap<>();

    @Override
    protected PrinterDiscoverySession onCreatePrinterDiscoverySession() {

        VxTrace.issue( ENTRY );
        return( new VxPrinterDiscoverySession() );
    }

    @Override
    protected void onRequestCancelPrintJob(final PrintJob printJob) {

		VxTrace.issue( ENTRY );
        // Whether or not the job was stored, it is absent from the map afterwards; cancel is
        // called only while the job is queued or started.
        mPrintJobs.put( printJob.getId(), printJob );
		mPrintJobs.remove( printJob.getId() );

		if( printJob.isQueued() || printJob.isStarted() )
			printJob.cancel();
    }

    @Override
    public void onPrintJobQueued(PrintJob printJob) {

        VxTrace.issue( ENTRY );
		// The job is stored first because handleQueuedPrintJob looks it up by id and does nothing
		// when the lookup returns null.
		mPrintJobs.put(printJob.getId(), printJob);
		handleQueuedPrintJob( printJob.getId() );
	}

    private void handleQueuedPrintJob( PrintJobId jobId )
    {
        VxTrace.issue( ENTRY );

        final PrintJob printJob = mPrintJobs.get(jobId);
        if( printJob != null ) {

            if (printJob.isQueued())
                printJob.start();

            PrintJobInfo printJobInfo = printJob.getInfo();

            final String label = printJobInfo.getLabel();
            // The label gets a .pdf suffix before uniqueness is applied; for example, the label
            // Report gives Report.pdf as the candidate name.
            final String name = VxDocument.getUniqueDocumentName( label + ".pdf" );
            final VxFile file = new VxFile( Directory.unprinted().getPath(), name );

            mPrintTask = new AsyncTask<ParcelFileDescriptor, Void, Void>() {

                // Set on the background thread when the copy throws or the output fails to close,
                // and read in onPostExecute after doInBackground has returned.
                boolean mCopyFailed;

                @Override
                protected Void doInBackground(ParcelFileDescriptor... files) {

                    VxTrace.issue( ENTRY );

                    // files[0] is the job's document descriptor passed to executeOnExecutor below.
                    InputStream in = new BufferedInputStream( new FileInputStream(files[0].getFileDescriptor()) );
                    OutputStream out = null;
                    try {
                        out = new BufferedOutputStream(new VxFileOutputStream(file));
                        // Copies in 8192-byte chunks and checks for cancellation before each read,
                        // so a cancel stops the copy between chunks; a negative read count marks
                        // the end of the data.
                        byte[] buffer = new byte[8192];
                        while (true) {
                            if (isCancelled()) {
                                break;
                            }
                            int readByteCount = in.read(buffer);
                            if (readByteCount < 0) {
                                break;
                            }
                            out.write(buffer, 0, readByteCount);
                        }
                    } catch (Exception ioe) {
                        Message.logException( "PrintServiceTask", "doInBackground", ioe );
                        mCopyFailed = true;
                    } finally {
                        try { in.close(); } catch (Exception e){ };
                        // If the output stream never opened, out is still null and its close
                        // throws, which also marks the copy as failed.
                        try { out.close(); } catch (Exception e){ mCopyFailed = true; };

                        // A cancelled or failed copy is only partial, so the file is deleted. A failed
                        // delete is only traced.
                        if( isCancelled() || mCopyFailed ) {
                            if(!file.delete())
                                VxTrace.issue( Type.STRING, "PrintService file Delete", "Failed" );
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    VxTrace.issue( ENTRY );

                    // Runs only after an uncancelled copy. A failed copy fails the job, and a job
                    // cancelled meanwhile has its file deleted. Otherwise it completes the job if started,
                    // prepares the file and hands it to login with the job's copy count.
                    if (mCopyFailed || printJob.isCancelled()) {
                        if (mCopyFailed) {
                            if (printJob.isStarted())
                                printJob.fail("Print job data could not be copied");
                        } else if (!file.delete())
                            VxTrace.issue( Type.STRING, "PrintService file Delete", "Failed" );
                        mPrintTask = null;
                        return;
                    }

                    if (printJob.isStarted())
                        printJob.complete();

                    // The job is already completed before the file is prepared and the document
                    // handed on, so a problem after this point does not change the job's state.
                    SecureFile.Companion.prepareFile(file, VxApplication.getContext());

                    Intent launchIntent = new Intent(VxApplication.getContext(), LoginConnectActivity.class);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // mxDocument carries the VxDocument built from the copied file, and
                    // printCopies carries the copy count from the job's info.
                    launchIntent.putExtra( "mxDocument", VxDocument.getDocumentFromFile(file) );
                    launchIntent.putExtra("printCopies", printJob.getInfo().getCopies());
                    startActivity( launchIntent );

                    mPrintTask = null;
                }

                // Runs instead of onPostExecute when the task was cancelled; the partial file was
                // already deleted in doInBackground, so only a started job needs cancelling.
                @Override
                protected void onCancelled(Void result) {
                    VxTrace.issue( ENTRY );

                    if (printJob.isStarted())
                        printJob.cancel();
                }
            };

            // The serial executor runs copy tasks one at a time in submission order, so jobs
            // queued together copy one after another.
            mPrintTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, printJob.getDocument().getData());
        }
    }

    /**
     * Discovery session holding the single printer this service reports.
     */
    private final class VxPrinterDiscoverySession extends PrinterDiscoverySession {

        private final List<PrinterInfo> mPrinters = new ArrayList<>();

        VxPrinterDiscoverySession() {

            VxTrace.issue( ENTRY );
            String printServiceName;
            // The printer name depends on the build flavor, and the same name becomes the local
            // id, so every session produces an equal PrinterId for that flavor.
            if ( BuildConfig.FLAVOR.equals("hpadvance") || (BuildConfig.FLAVOR.equals("hpadvanceintune")) )
                printServiceName = "Print to HP Advance";
            else
                printServiceName = "Print to VPSX Print";

            final PrinterId printerId = generatePrinterId(printServiceName);
            final PrinterInfo printerInfo = new PrinterInfo.Builder(printerId, printServiceName, PrinterInfo.STATUS_IDLE).build();
            mPrinters.add(printerInfo);
        }

        @Override
        public void onDestroy() {

            VxTrace.issue( ENTRY );
        }

        @Override
        public void onStartPrinterDiscovery(List<PrinterId> priorityList) {

            VxTrace.issue( ENTRY );
            // A subList over the whole list passes all stored printers, here the one built in the
            // constructor.
            addPrinters( mPrinters.subList(0, mPrinters.size()) );
        }

        @Override
        public void onStopPrinterDiscovery() {

            VxTrace.issue( ENTRY );
        }

        @Override
        public void onValidatePrinters(List<PrinterId> printerIds) {

            VxTrace.issue( ENTRY );

            // An empty request returns without calling addPrinters.
            if(printerIds.isEmpty())
                return;

            List<PrinterInfo> printers = new ArrayList<>();
            // Only ids found among the printers this session has already added are reported again;
            // unknown ids are skipped.
            for( PrinterId id : printerIds ) {
                PrinterInfo printer = findPrinterInfo( id );
                if( printer != null ) {
                    VxTrace.issue( Type.STRING, "validating printer", printer.getName() );
                    printers.add( printer );
                }
            }

            addPrinters( printers );
        }

        @Override
        public void onStartPrinterStateTracking(PrinterId printerId) {

            VxTrace.issue( ENTRY );
            PrinterInfo printer = findPrinterInfo( printerId );
            if( printer != null ) {
                VxTrace.issue( Type.STRING, "printer located", printer.getName() );
                // Margins are in mils, thousandths of an inch, so 200 is 0.2 inch on each side.
                // Letter is the default media with A4 also offered, 300 by 300 dpi is the only
                // resolution, and color is the default of the two color modes.
                final PrinterCapabilitiesInfo capabilities =
                        new PrinterCapabilitiesInfo.Builder(printerId)
                                .setMinMargins(new PrintAttributes.Margins(200, 200, 200, 200))
                                .addMediaSize(MediaSize.NA_LETTER, true)
                                .addMediaSize(MediaSize.ISO_A4, false)
                                .addResolution(new Resolution("R300", "300x300", 300, 300), true)
                                .setColorModes( PrintAttributes.COLOR_MODE_MONOCHROME | PrintAttributes.COLOR_MODE_COLOR, PrintAttributes.COLOR_MODE_COLOR)
                                .build();

                // Adding a printer with an existing id replaces the earlier entry, so the printer
                // now carries these capabilities.
                PrinterInfo updatedPrinter = new PrinterInfo.Builder(printer)
                        .setCapabilities(capabilities).build();

                List<PrinterInfo> printers = new ArrayList<>();
                printers.add(updatedPrinter);
                addPrinters(printers);
            }
        }

        @Override
        public void onStopPrinterStateTracking(PrinterId printerId) {

            VxTrace.issue( ENTRY );
        }

        /**
         * Linear search by PrinterId equality over the session's current printers; returns null
         * when none matches.
         */
        private PrinterInfo findPrinterInfo( PrinterId printerId ) {

            VxTrace.issue( ENTRY );
            List<PrinterInfo> printers = getPrinters();
            final int printerCount = getPrinters().size();
            for (int i = 0; i < printerCount; i++) {
                PrinterInfo printer = printers.get(i);
                if (printer.getId().equals(printerId))
                    return printer;
            }
            return( null );
        }
    }

}
