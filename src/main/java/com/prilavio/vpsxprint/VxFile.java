/*
 * Extends File with static helpers: one reads a keyword/value text file into a map, one shares a
 * file to other apps through a FileProvider content URI, and one opens a file through FileUtility.
 * mapFromFile reads line by line and splits each line with FileUtility.getKeyword and getValue.
 */
package com.prilavio.vpsxprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.prilavio.vpsxprint.file.FileUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URI;
import java.util.HashMap;

public class VxFile extends File {
    public VxFile(String s) {
        super(s);
    }

    public VxFile(String parent, String child) {
        super(parent, child);
    }

    public VxFile(File parent, String child) {
        super(parent, child);
    }

    public VxFile(URI uri) {
        super(uri);
    }

    public static void createDebugLogFile(Activity activity) {
    }

    /**
     * An empty name returns null. A read error is logged, and the entries parsed before it are
     * still returned. A repeated keyword keeps the value from its last line.
     */
    public static HashMap<String, String> mapFromFile(String fileName) {
        HashMap<String, String> configInformation = new HashMap<>();
        if (fileName.length() == 0) {
            VxTrace.issue(VxTrace.Type.STRING, "mapFromFile", "unable to retrieve config file path");
            return null;
        }

        FileReader filereader = null;
        BufferedReader bufferedreader = null;
        try {
            filereader = new FileReader(fileName);
            bufferedreader = new BufferedReader(filereader);

            String screenLine = null;
            while ((screenLine = bufferedreader.readLine()) != null) {
                // Lines containing these key names are kept out of the trace but are still parsed
                // into the map below.
                if (!screenLine.contains("MXVXPA_Password") &&
                    !screenLine.contains("MXVXPA_AccessToken") &&
                    !screenLine.contains("MXVXPA_RefreshToken") &&
                    !screenLine.contains("MXVXPA_CodeVerifier")) {
                    VxTrace.issue(VxTrace.Type.STRING, "mapFromFile", screenLine);
                }
                String keyword = FileUtility.getKeyword(screenLine);
                String value = FileUtility.getValue(screenLine);
                configInformation.put(keyword, value);
            }
        } catch (Exception Ex) {
            VxTrace.issue(VxTrace.Type.STRING, "mapFromFile", "Error processing file");
            Message.logException("mapFromFile", "", Ex);
        }

        if (filereader != null) {
            try {
                filereader.close();
            } catch (Exception Ex) {
                Message.logException("mapFromFile", "closing file reader", Ex);
            }
        }

        if (bufferedreader !=null) {
            try {
                bufferedreader.close();
            } catch (Exception Ex) {
                Message.logException("mapFromFile", "closing buffered reader", Ex);
            }
        }
        return configInformation;
    }

    public static void sendFile(Context context, VxFile file, String fileType) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // getUriForFile requires this authority to match a FileProvider declared in the app
        // manifest and the file to lie under one of its configured paths; otherwise it throws
        // IllegalArgumentException.
        Uri photoURI = FileProvider.getUriForFile(context, "com.hp.mobileconnector.fileprovider", file);
        // Lets the receiving app read the content URI without access to the file's storage
        // location.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        shareIntent.setType(fileType);
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {" "});
        context.startActivity(shareIntent);
    }

    public static void viewFile(Context context, VxFile file, String fileType) {
        FileUtility.viewFile(context, file, fileType);
    }
}
