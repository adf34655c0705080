package com.prilavio.vpsxprint.screens;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxFile;
import com.prilavio.vpsxprint.VxFileOutputStream;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.objects.VxDocument;
import com.prilavio.vpsxprint.requests.MxMimeType;
import com.prilavio.vpsxprint.session.login.LoginConnectActivity;

import java.io.InputStream;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * This is the activity that is used to handle an external request to use a file
 * from another activity. The flow is...
 * - This is invoked as an external activity via another app
 * - Open the incoming file and save in local documents (VxFile)
 * - Route the user to LoginConnectActivity
 * - Finish this activity
 */
public class VxFileIncomingActivity extends Activity {

    // Stores the file name
    String fileName = "";

    /*
     * Method run when activity is created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VxInitialize.initializeActivity(this);
        importData();

    } // onCreate

    /*
     * Called from importData to import raw text as a file
     */
    private Boolean importRawText(String fileMimeType, String dataString) {

        /*
         * Keep only the last path segment of the supplied name
         */
        fileName = baseName(fileName);

        /*
         * Set a filename if there isn't one
         */
        if (fileName == null || fileName.length() == 0) {
            // Used when no usable name came in. The name is the current time to the second and
            // contains colons.
            fileName = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).format(new Date());
        }

        /*
         * Add a document extension based on the MIME type
         */
        if (fileName.split("\\.").length == 1 && fileMimeType.length() > 0) {
            // A name with no dot splits into one piece. So "notes" gets an extension, while
            // "notes.txt" is kept as is.
            String extension = MxMimeType.getExtensionForMimeType(fileMimeType);
            if (extension.length() > 0) {
                VxTrace.issue(VxTrace.Type.STRING, "Extension from MIME TYPE", extension);
                fileName += "." + extension;
            } else {
                Message.issue("Extension NOT FOUND");
            }
        }

        /*
         * Make sure file name is unique
         */
        fileName = VxDocument.getUniqueDocumentName(fileName);

        /*
         * Write the data to the file and exit
         */
        try {

            // Write the file
            VxFile file = new VxFile(VxDocument.getDocumentDirectory(), fileName);
            VxFileOutputStream out = new VxFileOutputStream(file);
            // The text is encoded with the platform default charset.
            byte[] bits = dataString.getBytes();
            out.write(bits, 0, bits.length);
            out.close();
        } catch (Exception e) {
            Message.logException("importRawText", "Creating file from text string", e);
            // On false the caller returns without routing to the login screen.
            return false;
        }

        return true;

    } // importRawText

    /*
     * Called from importData to route the user to the login screen
     */
    private void routeToLogin() {

        /*
         * Instantiate intent to start LoginConnectActivity
         */
        Intent i = new Intent(this, LoginConnectActivity.class);

        /*
         * Pass a VxDocument describing the imported file to
         * LoginConnectActivity
         */
        VxDocument mxDocument = new VxDocument();
        // fileName must already hold the final saved name, because size and date are read from
        // that file on disk.
        VxFile document_dir = new VxFile(VxDocument.getDocumentDirectory());
        VxFile document_file = new VxFile(document_dir, fileName);
        mxDocument.name = fileName;
        mxDocument.size = Long.toString(document_file.length());
        mxDocument.date = DateFormat.getDateInstance().format(document_file.lastModified());
        // VxDocument travels as an intent extra, so it must be a type putExtra accepts.
        i.putExtra("mxDocument", mxDocument);

        /*
         * Now start the activity
         */
        startActivity(i);

        /*
         * This activity is done
         */
        finish();

    } // routeToLogin

    /*
     * Called by onCreate to import the file
     */
    private void importData() {

        /*
         * Get received Intent
         */
        Intent intent = getIntent();

        /*
         * Get the action
         */
        String intentAction = intent.getAction();

        /*
         * Get the file MIME type (e.g. PDF, PNG, etc)
         */
        String fileMimeType = intent.getType();

        // Set up the incoming URI
        Uri dataUri = Uri.parse("");

        /*
         * Check if it is a Sharing intent
         */
        if (Intent.ACTION_SEND.equals(intentAction)) {

            VxTrace.issue(VxTrace.Type.STRING, "Intent", "ACTION SEND");

            if (fileMimeType != null) {

                VxTrace.issue(VxTrace.Type.STRING, "MIME Type", fileMimeType);

                // Only the first shared item is used; any others are ignored.
                ClipData.Item item = null;
                if (intent.getClipData() != null) {
                    item = intent.getClipData().getItemAt(0);
                }

                /*
                 * Here, we use the ContentResolver to find the uri, which
                 * gives a file object column "DISPLAY_NAME" which is used
                 * to later access the file
                 */
                if (item != null && item.getUri() != null) {

                    // Only this branch falls through with a real content URI; the text branch
                    // returns.
                    dataUri = item.getUri();

                } else if (item != null && item.getText() != null) {

                    // Important: Get the file name from the subject which
                    // is passed in extra string data
                    if (intent.getExtras() != null) {
                        // The subject becomes the file name and may be null; importRawText copes
                        // with null and empty names.
                        fileName = intent.getExtras().getString(Intent.EXTRA_SUBJECT);
                        VxTrace.issue(VxTrace.Type.STRING, "SUBJECT from intent", fileName);
                    }

                    // Import the file and route to the login screen
                    if (importRawText(fileMimeType, item.getText().toString())) {
                        routeToLogin();
                    }

                    // The importRawText is complete
                    return;

                } else {
                    // finish only marks the activity for closing, so return here rather than
                    // continue with the empty URI.
                    Toast.makeText(getApplicationContext(), "Error receiving document", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                /*
                 * Open a read-only cursor
                 */
                Cursor cursor = null;
                try {

                    cursor = getContentResolver().query(dataUri, null, null, null, null);

                    if (cursor != null) {

                        // This also moves the cursor to its first row.
                        logCursorColumns(cursor, true);

                        // Determine the name of the file being received
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        cursor.moveToFirst();

                        // The display name is read from the first row only.
                        fileName = cursor.getString(nameIndex);
                        /**
                         * The next block is used when the provider does not
                         * supply a display name.
                         */
                        if (fileName == null) {
                            // If the "_data" column is absent, the index is -1 and getString
                            // throws. That exception is caught below and clears the name.
                            String filePath = cursor.getString(cursor.getColumnIndex("_data"));
                            if (filePath != null && filePath.length() > 0) {
                                fileName = new VxFile(filePath).getName();
                            } else {
                                fileName = new VxFile(dataUri.toString()).getName();
                            }
                            // An extension from the MIME type is added only when the fallback name
                            // has no dot.
                            if (!fileName.contains(".")) {
                                String extension = MxMimeType.getExtensionForMimeType(fileMimeType);
                                if (extension != null && extension.length() > 0) {
                                    fileName += "." + MxMimeType.getExtensionForMimeType(fileMimeType);
                                }
                            }
                        }

                        cursor.close();

                        VxTrace.issue(VxTrace.Type.STRING, "Cursor File Name", fileName);

                    }
                } catch (Exception e) {
                    // Any lookup failure empties the name, so the URI-based fallback below is
                    // used.
                    fileName = "";
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                /*
                 * At this point, if we were not able to get a filename, we
                 * don't want to exit.
                 */
                try {

                    VxTrace.issue(VxTrace.Type.STRING, "dataUri.toString", dataUri.toString());

                    if (fileName != null && fileName.length() == 0) {
                        // The last URI segment is percent-decoded. For example, "My%20File.pdf"
                        // becomes "My File.pdf".
                        fileName = URLDecoder.decode(new VxFile(dataUri.toString()).getName(), "UTF-8");
                        VxTrace.issue(VxTrace.Type.STRING, "File(fileUri).getName()", fileName);
                    }

                    // Stripping every path part means the file is always created directly in the
                    // document directory.
                    fileName = baseName(fileName);

                    // A null or empty name gets the fixed fallback, which does not go through
                    // getUniqueDocumentName.
                    if (fileName != null && fileName.length() > 0)
                        fileName = VxDocument.getUniqueDocumentName(fileName);
                    else
                        fileName = "ImportedDocument.unknown";

                    /*
                     * Get the input stream to the file represented by the URI and open it.
                     */
                    InputStream in = getContentResolver().openInputStream(dataUri);

                    /*
                     * Create our file that we will be writing to
                     */
                    VxFile file = new VxFile(VxDocument.getDocumentDirectory(), fileName);
                    VxFileOutputStream out = new VxFileOutputStream(file);
                    // The stream is copied in 4096-byte chunks until read returns -1 at end of
                    // stream.
                    byte[] buffer = new byte[4096];
                    int len = 0;
                    while ((len = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    in.close();

                    VxTrace.issue(VxTrace.Type.LOCATION);

                } catch (Exception e) {
                    // Failures are logged and the import ends without routing to login.
                    Message.logException("VxFileIncomingActivity", "", e);
                    Toast.makeText(getApplicationContext(), "Error receiving document", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

            } // if(fileMimeType != null)

        } // if(Intent.ACTION_SEND.equals(intentAction))

        /*
         * Route to the login screen
         */
        routeToLogin();

    } // importData

    /*
     * Returns the last path segment of a name, or an empty string for "." and ".."
     */
    private static String baseName(String name) {
        // Null is passed back unchanged so callers' null checks still apply. For example,
        // "docs/a.pdf" gives "a.pdf" and "x/.." gives "".
        if (name == null) {
            return null;
        }
        String base = name.substring(name.lastIndexOf('/') + 1);
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }

    /*
     * Method to log cursor columns
     */
    private void logCursorColumns(Cursor cursor, boolean nonEmptyOnly) {

        VxTrace.issue(VxTrace.Type.STRING, "CURSOR_COLUMNS----START", "---------------------------------------");

        for (String column : cursor.getColumnNames()) {
            int index = cursor.getColumnIndex(column);
            try {
                // The cursor is rewound for every column, so the caller finds it on the first row
                // afterwards.
                cursor.moveToFirst();
                String value = cursor.getString(index);
                if (nonEmptyOnly == false || (value != null && value.length() != 0)) {
                    VxTrace.issue(VxTrace.Type.STRING, column, value != null ? value : "");
                }
            } catch (Exception e) {
                // A column that cannot be read as a string is logged with the exception text in
                // place of a value.
                VxTrace.issue(VxTrace.Type.STRING, column, e.toString());
            }
        }

        VxTrace.issue(VxTrace.Type.STRING, "CURSOR_COLUMNS----END  ", "---------------------------------------");

    } // logCursorColumns

} // VxFileIncomingActivity
