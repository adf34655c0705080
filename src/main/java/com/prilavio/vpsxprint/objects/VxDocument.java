/*
 * Describes a document file kept in one of two app directories, unprinted or printed, with a
 * printed flag that selects the directory. Static helpers map between VxFile paths and these
 * records, list each directory sorted by name, and pick a name that is free in both directories.
 * They also move a file into the printed directory. Instance methods derive the extension from the
 * file's URL form and use it to choose a thumbnail: a rendered first PDF page, a decoded image or
 * a type icon. Another instance method returns the first bytes as text. Records travel between
 * components as Parcelables.
 */
package com.prilavio.vpsxprint.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.Utilities;
import com.prilavio.vpsxprint.VxColor;
import com.prilavio.vpsxprint.VxFile;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.file.Directory;
import com.prilavio.vpsxprint.file.SecureFile;
import com.prilavio.vpsxprint.screens.views.VxImage;
import com.prilavio.vpsxprint.session.UserSession;

import java.io.FileInputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/******************************************************************************
 *
 * Description: VxDocument class represents a vPrint "document" file, both
 * unprinted and printed.  This class provides the vPrint specific information
 * like the printed/unprinted location for vPrint documents.
 *
 * Application: vPrint
 *
 ********************************************************************************/
public class VxDocument implements Parcelable {

    public static final String FILE_PROVIDER_URI_AUTHORITY = "com.hp.mobileconnector.fileprovider";
    public static final String DEVICE_LOG_FILE_NAME = "DeviceLog";
    public static final String DEVICE_LOG_FILE_EXTN = ".txt";

    /**
     * size holds the byte count as decimal text and date a default-locale date string, both filled
     * when reading from disk; a new record keeps "".
     */
    public String name = "";
    public String date = "";
    public String size = "";
    /**
     * Chooses the directory for every path lookup: true means the printed directory, false the
     * unprinted one.
     */
    public Boolean printed = false;

    //  If an added file does not have an extension, use this default value
    private static final String DEFAULT_UNKNOWN_FILE_EXTENSION = "dat";

    public VxDocument() {
    }

    /**
     * The printed flag travels as the text "true" or "false" and is read back with
     * Boolean.valueOf, so any other text becomes false. Field order must match writeToParcel.
     */
    private VxDocument(Parcel parcel) {
        name = parcel.readString();
        date = parcel.readString();
        size = parcel.readString();
        printed = Boolean.valueOf(parcel.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int writeFlags) {
        out.writeString(name);
        out.writeString(date);
        out.writeString(size);
        out.writeString(String.valueOf(printed));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VxDocument> CREATOR = new Parcelable.Creator<VxDocument>() {
        public VxDocument createFromParcel(Parcel in) {
            return new VxDocument(in);
        }

        public VxDocument[] newArray(int size) {
            return new VxDocument[size];
        }
    };

    /**
     * Splits at the last '.', removes '/', CR and LF from the name and extension parts, defaults the extension to
     * "dat", then adds "-1", "-2", and so on until neither directory holds the name. For example,
     * "my.report.pdf" gives "my.report.pdf"; if taken, "my.report-1.pdf". "notes" and "notes."
     * both give "notes.dat", because split drops a trailing empty piece. The counter restarts at 1
     * on each call.
     */
    public static String getUniqueDocumentName(String fileName) {

        String cleanFileName = "";
        String cleanFileExtension = "";

        //  Make sure the filename does not have internal periods as those indicate file extensions.
        //  Find the last period and assume the content after that to be the file extension.
        String[] fileArray = fileName.split("\\.");

        VxTrace.issue(VxTrace.Type.STRING, "fileName", fileName);
        VxTrace.issue(VxTrace.Type.DECIMAL, "fileArray.length", fileArray.length);

        // fileName must be non-null because split is called on it. All pieces but the last are
        // rejoined with '.', so "my..pdf" splits to "my", "", "pdf" and gives name "my." with
        // extension "pdf". A name without '.' is a single piece that becomes the whole name with
        // an empty extension. An empty name gives "" and ends up as ".dat".
        for (int index = 0; index < fileArray.length; index++) {
            //  Capture the FILE NAME from the named file minus the file extension.
            VxTrace.issue(VxTrace.Type.DECIMAL, "index", index);
            if (index + 1 < fileArray.length || fileArray.length == 1) {
                //  The current index is NOT in the last array location so continue to create the file name
                //  or there is only a single entry (of possibly empty content).
                if (cleanFileName.length() == 0) {
                    //  Initialize the file name with the first entry in the name array.
                    cleanFileName = fileArray[index];
                } else {
                    cleanFileName = cleanFileName + "." + fileArray[index];
                }
            }
            else {
                //  The file extension is in the last array location.
                Message.issue("File extension in last array location (" + fileArray[index] + ")");
                //  vPrint does an equality check across the file list to make sure there are no
                //  duplicates so extension information is required so keep it.
                cleanFileExtension = fileArray[index];
            }
        }

        VxTrace.issue(VxTrace.Type.STRING, "File Prefix", cleanFileName);
        VxTrace.issue(VxTrace.Type.STRING, "File Suffix", cleanFileExtension);

        //  Remove any unwanted filename characters from the composited filename string.
        cleanFileName = new StringBuilder(cleanFileName.replaceAll("/", "_")).toString();
        cleanFileName = new StringBuilder(cleanFileName.replaceAll("\r", "")).toString();
        cleanFileName = new StringBuilder(cleanFileName.replaceAll("\n", "")).toString();
        cleanFileExtension = cleanFileExtension.replaceAll("/", "_").replaceAll("\r", "").replaceAll("\n", "");

        //  A file with an empty extension or NO extension will be assigned a default unknown
        //  extension.  This is required because looking for duplicate files needs to
        //  occur and both the name and extension parts are used and required.
        String fileExtension = cleanFileExtension;
        if (fileExtension != null && !fileExtension.isEmpty()  && fileExtension.length() > 0) {
            fileExtension = cleanFileExtension;
        }
        else {
            fileExtension = DEFAULT_UNKNOWN_FILE_EXTENSION;
        }
        //  Assemble the FULL FILENAME (name + extension) into a single String before testing for uniqueness.
        fileName = cleanFileName + "." + fileExtension;

        // Each probe checks both directories on disk and the first free suffix wins: with "a.pdf"
        // and "a-1.pdf" taken, the result is "a-2.pdf".
        int count = 1;
        while (!isDocumentNameUnique(fileName)) {
            fileName = cleanFileName + "-" + count;
            //  Append the file EXTENSION to the currently the adjusted file NAME
            fileName = fileName + "." + fileExtension;
            VxTrace.issue(VxTrace.Type.STRING, "Adjusted FileName", fileName);
            count++;
        }

        VxTrace.issue(VxTrace.Type.STRING, "Return FileName", fileName);

        return fileName;
    }

    /**
     * Unique means absent from both directories, so the name cannot collide when the document
     * later moves to printed under the same name.
     */
    private static Boolean isDocumentNameUnique(String fileName) {

        VxFile tempFile = new VxFile(
                Directory.unprinted().getPath(),
                fileName);

        VxFile tempPrintedFile = new VxFile(Directory.printed().getPath(), fileName);

        return !(tempFile.exists() || tempPrintedFile.exists());
    }

    /**
     * Renames the file from the directory its printed flag selects into the printed directory,
     * keeping the name. documentToMove.printed is left unchanged, so getFileFromDocumentObject
     * still points at the old directory until the caller sets it.
     */
    public static void moveDocumentToPrinted(VxDocument documentToMove) {

        VxTrace.issue(VxTrace.Type.ENTRY);

        VxFile source = getFileFromDocumentObject(documentToMove);

        VxFile target = new VxFile(
                Directory.printed().getPath(),
                documentToMove.name);

        source.renameTo(target);
    }

    public static VxFile getFileFromDocumentObject(VxDocument doc) {
        if (doc.printed) {
            return new VxFile(Directory.printed().getPath(), doc.name);
        } else {
            return new VxFile(Directory.unprinted().getPath(), doc.name);
        }
    }

    /**
     * Returns null for a directory or for a file whose parent matches neither app directory,
     * compared ignoring case. A file with no parent makes requireNonNull throw.
     */
    public static VxDocument getDocumentFromFile(VxFile file) {

        VxDocument doc = null;
        String path = "";
        Boolean printedFlag = false;

        if (file.isDirectory()) {
            return doc;
        }

        path = file.getParent();

        if (Objects.requireNonNull(path).equalsIgnoreCase(Directory.unprinted().getPath())) {
            printedFlag = false;
        } else if (path.equalsIgnoreCase(Directory.printed().getPath())) {
            printedFlag = true;
        } else {
            return doc;
        }

        doc = new VxDocument();
        doc.printed = printedFlag;
        doc.name = file.getName();
        doc.size = Long.toString(file.length());
        doc.date = DateFormat.getDateInstance().format(file.lastModified());

        return doc;
    }

    /**
     * Makes the same directory choice as getFileFromDocumentObject but returns only the directory
     * path.
     */
    public static String getFileDirectoryFromVxDocument(VxDocument doc) {
        String fileDir;

        if (doc.printed) {
            fileDir = Directory.printed().getPath();
        } else {
            fileDir = Directory.unprinted().getPath();
        }

        return fileDir;
    }

    /**
     * Returns null only when the directory path is null; a directory that cannot be listed gives
     * an empty list. Entries are sorted ignoring case, and subdirectories are skipped.
     */
    public static List<VxDocument> getUnprintedDocumentsList() {

        List<VxDocument> unprintedDocumentsList = null;

        String vPrintDirectory = Directory.unprinted().getPath();
        if (vPrintDirectory == null) {
            return unprintedDocumentsList;
        }

        VxFile VxDirectory = new VxFile(vPrintDirectory);

        String[] fileNames = VxDirectory.list();

        unprintedDocumentsList = new ArrayList<>();

        if (fileNames != null) {

            //Don't care about case sensitivity
            Arrays.sort(fileNames, String.CASE_INSENSITIVE_ORDER);

            VxFile file;

            for (String fileName : fileNames) {
                file = new VxFile(VxDirectory, fileName);
                if (!file.isDirectory()) {
                    VxDocument doc = new VxDocument();
                    doc.printed = false;
                    doc.name = fileName;
                    doc.size = Long.toString(file.length());
                    doc.date = DateFormat.getDateInstance().format(file.lastModified());
                    unprintedDocumentsList.add(doc);
                }
            }
        }

        return unprintedDocumentsList;
    }

    /**
     * Mirrors getUnprintedDocumentsList for the printed directory, marking each record as printed.
     */
    public static List<VxDocument> getPrintedDocumentsList() {

        List<VxDocument> printedDocumentsList = null;

        String vPrintDirectory = Directory.printed().getPath();
        if (vPrintDirectory == null) {
            return printedDocumentsList;
        }

        VxFile VxDirectory = new VxFile(vPrintDirectory);

        String[] fileNames = VxDirectory.list();

        printedDocumentsList = new ArrayList<>();

        if (fileNames != null) {

            Arrays.sort(fileNames, String.CASE_INSENSITIVE_ORDER);

            VxFile file;

            for (String fileName : fileNames) {
                file = new VxFile(VxDirectory, fileName);
                if (!file.isDirectory()) {
                    VxDocument doc = new VxDocument();
                    doc.printed = true;
                    doc.name = fileName;
                    doc.size = Long.toString(file.length());
                    doc.date = DateFormat.getDateInstance().format(file.lastModified());
                    printedDocumentsList.add(doc);
                }
            }
        }

        return printedDocumentsList;
    }

    /**
     * Translates the size of a file (file, image, document) to a human readable format in KB/MB etc.
     *
     * @return - Formatted file size
     */
    public static String formatDocumentSize(VxDocument docPlaceHolder) {

        // Uses the file's current length on disk, not the record's size text.
        VxFile file = VxDocument.getFileFromDocumentObject(docPlaceHolder);

        long fileLength = file.length();

        if (fileLength < 1024) {
            return fileLength + " B";
        } else {
            // exp is the largest power of 1024 not above the size. For 5,000,000 bytes the log
            // ratio is about 2.23, giving exp 2, prefix 'M' and "4.77 MB"; 1,536 bytes gives exp 1
            // and "1.50 KB". Sizes under 1024 never reach here, so exp is at least 1.
            // String.format uses the default locale, so the decimal separator may be a comma.
            int exp = (int) (Math.log(fileLength) / Math.log(1024));
            String unitPrefix = "KMGTPE".charAt(exp - 1) + "";
            return String.format("%.2f %sB", fileLength / Math.pow(1024, exp), unitPrefix);
        }
    }

    /**
     * True when either directory lists at least one file; a null list counts as empty.
     */
    public static boolean documentsAvailable() {
        List<VxDocument> unprinted = VxDocument.getUnprintedDocumentsList();
        boolean result = unprinted != null && unprinted.size() > 0;
        List<VxDocument> printed = getPrintedDocumentsList();
        result = result || (printed != null && printed.size() > 0);
        return result;
    }

    /**
     * Decodes type icons from resources whenever no preview is made: under RELEASE_3, for "" or
     * "txt", for encrypted or failed PDFs, for undecodable images and for other extensions.
     * blackAndWhite passes rendered PDF pages and decoded images through VxColor.toGrayscale.
     */
    public Bitmap getThumbnail(Context context, boolean blackAndWhite) {

        boolean grayscale = blackAndWhite;
        Bitmap thumbnail = null;

        VxTrace.issue(VxTrace.Type.LOCATION);
        Message.issue(Message.getCallerLocation());

        if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_3) {
            thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.extn_unknown);
            return thumbnail;
        }

        if ("hpadvance".equals("blackberry")) {
            thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.extn_unknown);
            return thumbnail;
        }

        // The extension decides the path: "" and "txt" give icons, "pdf" gives a first-page
        // render, jpg, jpeg and png give a decoded image, and anything else gives the unknown
        // icon.
        String extension = getExtension();

        Message.issue("loadDocPreview : extension - " + extension);

        VxFile mobileConnectorFile = null;

        mobileConnectorFile = getFileFromDocumentObject(this);

        Bitmap pdfBitmap = null;


        if (extension.isEmpty()) {
            thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.extn_unknown);
        } else if (extension.equalsIgnoreCase("txt")) {
            thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.extn_txt);
        } else if (extension.equalsIgnoreCase("pdf")) {

            VxFile file = mobileConnectorFile;

            SecureFile secureFile = new SecureFile();
            // PdfRenderer is only tried on files SecureFile reports as not encrypted.
            Boolean encrypted = secureFile.isEncrypted(file);

            if (encrypted) {
                //  Encrypted file has no preview at this point
                thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.extn_pdf);
            } else {
                //  Render the first page of the pdf file.
                ParcelFileDescriptor fileDescriptor = null;
                PdfRenderer mPdfRenderer = null;
                PdfRenderer.Page mCurrentPage = null;

                try {
                    fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    mPdfRenderer = new PdfRenderer(fileDescriptor);

                    // Only page 0 is rendered; a PDF with no pages throws here, and the catch
                    // supplies the unknown icon.
                    mCurrentPage = mPdfRenderer.openPage(0);

                    int width = mCurrentPage.getWidth();
                    int height = mCurrentPage.getHeight();
                    // The page size is passed through VxImage.convertDpToPixels, so the bitmap
                    // size grows with screen density.
                    int widthInPixels = (int) VxImage.convertDpToPixels(context, width);
                    int heightInPixels = (int) VxImage.convertDpToPixels(context, height);

                    // ARGB_8888 uses 4 bytes per pixel, so this estimates the bitmap before
                    // allocating it, and the long cast keeps the product from overflowing int. For
                    // example, 1000 x 1500 pixels needs 6,000,000 bytes and is rendered, while
                    // 2500 x 2500 needs 25,000,000 and falls back to the PDF icon.
                    if ((long) widthInPixels * 4 * heightInPixels > 20000000) {
                        pdfBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.extn_pdf);
                    } else {
                        pdfBitmap = Bitmap.createBitmap(widthInPixels, heightInPixels, Bitmap.Config.ARGB_8888);
                        mCurrentPage.render(pdfBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                        if (grayscale) {
                            pdfBitmap = VxColor.toGrayscale(pdfBitmap);
                        }
                    }
                    // Closed and nulled here so the finally block skips them on success; after an
                    // exception they stay non-null and the finally block closes them.
                    mCurrentPage.close();
                    mCurrentPage = null;
                    mPdfRenderer.close();
                    mPdfRenderer = null;

                    // The held bitmap is measured again against the same 20,000,000-byte limit,
                    // whichever branch produced it.
                    thumbnail = pdfBitmap;

                    //  Do not allow the thumbnail to be unrealistically large.
                    if (thumbnail.getRowBytes() * thumbnail.getHeight() > 20000000) {
                        thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.extn_pdf);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.extn_unknown);
                } finally {
                    try {
                        if (mCurrentPage != null) {
                            mCurrentPage.close();
                        }
                        if (mPdfRenderer != null) {
                            mPdfRenderer.close();
                        }
                        // The descriptor is only closed here, after the page and renderer, on both
                        // success and failure; errors while closing are ignored.
                        if (fileDescriptor != null) {
                            fileDescriptor.close();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

        } else if (extension.equalsIgnoreCase("jpg") ||
                extension.equalsIgnoreCase("jpeg") ||
                extension.equalsIgnoreCase("png")) {

                String filename = mobileConnectorFile.getAbsolutePath();
                // decodeFile returns null for files it cannot decode, which falls back to the
                // unknown icon.
                pdfBitmap = BitmapFactory.decodeFile(filename);
                if (pdfBitmap == null) {
                    pdfBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.extn_unknown);
                } else {
                    if (grayscale) {
                        pdfBitmap = VxColor.toGrayscale(pdfBitmap);
                    }
                }

            thumbnail = pdfBitmap;
        } else {
            pdfBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.extn_unknown);

            thumbnail = pdfBitmap;
        }

        return thumbnail;
    }

    /**
     * Picks a type icon from the extension alone, without reading the file or checking the display
     * version; "" and unlisted extensions such as "zip" get extn_unknown.
     */
    public Drawable getGenericThumbnail(Context context) {

        Drawable thumbnail;
        String extension = getExtension();
        int resourceId;

        if (extension.equalsIgnoreCase("doc") ||
                extension.equalsIgnoreCase("docx")) {
            resourceId = R.drawable.extn_doc;
        } else if (extension.equalsIgnoreCase("jpg") ||
                extension.equalsIgnoreCase("jpeg")) {
            resourceId = R.drawable.extn_jpg;
        } else if (extension.equalsIgnoreCase("pdf")) {
            resourceId = R.drawable.extn_pdf;
        } else if (extension.equalsIgnoreCase("png")) {
            resourceId = R.drawable.extn_png;
        } else if (extension.equalsIgnoreCase("txt")) {
            resourceId = R.drawable.extn_txt;
        } else if (extension.equalsIgnoreCase("xls") ||
                extension.equalsIgnoreCase("xlsx")) {
            resourceId = R.drawable.extn_xls;
        } else {
            resourceId = R.drawable.extn_unknown;
        }
        thumbnail = ContextCompat.getDrawable(context, resourceId);

        return thumbnail;
    }

    /**
     * Takes the text after the last '.' of the URL form of the path chosen by the printed flag, so
     * "Scan.JPG" gives "JPG", which callers compare ignoring case. It is "" when the conversion
     * fails or no '.' follows the last '/', as for "notes", or when the name ends in '.'.
     */
    public String getExtension() {

        String extension = "";

        VxFile mobileConnectorFile = VxDocument.getFileFromDocumentObject(this);
        URL url = null;

        try {
            url = mobileConnectorFile.toURI().toURL();
        } catch (Exception e) {
        }

        if (url != null) {
            String urlText = url.toString();
            int dot = urlText.lastIndexOf(".");
            if (dot > urlText.lastIndexOf("/")) {
                extension = urlText.substring(dot + 1);
            }
        }

        return extension;
    }

    /**
     * Returns up to the first 512 bytes of the file as text in the platform default charset, after
     * passing the buffer and read count to Utilities.trimZeroBytes. Any exception, including a
     * missing file, yields the literal "error".
     */
    public String getThumbnailText() {

        try {
            VxFile documentFile = VxDocument.getFileFromDocumentObject(this);
            try (FileInputStream is = new FileInputStream(documentFile)) {
                // One read call may return fewer bytes than the file holds, so the text is only a
                // preview of the start of the file.
                byte[] buffer = new byte[512];

                int numRead = is.read(buffer);
                buffer = Utilities.trimZeroBytes(buffer, numRead);
                return new String(buffer);
            }
        } catch (Exception e) {
            return "error";
        }
    }
}
