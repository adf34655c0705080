/*
 * Requests, stores and queries a table that maps file extensions to content types for file
 * exchanges. The request sends the user id to the server, and the reply is parsed by collecting
 * ext/content-type pairs into the caller's list on each item end tag. At the closing response tag,
 * the table file is rewritten and its version is saved in Config. Lookups read that file, which is
 * seeded from the built-in list whenever it is missing. A new request is only triggered when a
 * reported version is newer than the stored one.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxFile;
import com.prilavio.vpsxprint.VxFileOutputStream;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/*-----------------------------------------------------------------------------------------*/
//Class used to perform an mx_mimetype transaction request to load the table
//of content types to be used by the client for file exchanges. Each entry in the
//mime_type table has an extension and the associated content type string. The type
//of command is not part of this object and is instead managed by the vxRequest object
//using this object to send request information.
//the TRID built by this object maybe unique but the request tag field is not
//currently required for any special processing.
public class MxMimeType extends RequestObject {

    /**
     * Hold the text of the most recent ext and content-type end tags until an item end tag commits
     * them. They are not cleared after a commit, so an item missing one of the tags reuses the
     * previous item's value.
     */
    private String extension;
    private String type;
    /**
     * Empty strings, not null, so the length checks in parseResponse work before any tag is seen;
     * this is the instance handed to VxRequest for the transaction.
     */
    MxMimeType()
    {
        extension = "";
        type = "";
    }
    /**
     * Builds finished entries for the response list and the built-in default table.
     */
    private MxMimeType(String extension, String type)
    {
        this.extension = extension;
        this.type = type;
    }

    /*---------------------------------------------------------------------------------*/
    //Parse a mimetype response tag from a type of mx response. Each parsed item is
    //added to responseList, which is then written to the mime type table file.
    public void parse(VxXmlParser vp, XmlPullParser r, List<MxMimeType> responseList)
    {
        // Stays 0 when the response carries no MimeTblVer tag, and that 0 is then saved as the
        // table version.
        int lversion = 0;
        try {
            String attr = "";
            // Starts at the parser's current event rather than advancing, so the tag the caller
            // left the parser on is handled first.
            int eventType = r.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = r.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG :
                        // Cleared at each start tag so an element with no text ends with "" rather
                        // than the previous element's text.
                        attr = "";
                        break;
                    case XmlPullParser.TEXT :
                        attr = r.getText();
                        attr = attr.trim();
                        break;
                    case XmlPullParser.END_TAG :
                        // Either closing tag ends parsing and writes the table; reaching
                        // END_DOCUMENT without one returns without touching the file or the stored
                        // version.
                        if (name.equalsIgnoreCase("MX_MimeTypeResponse")
                                || name.equalsIgnoreCase("MxMimeType")){
                            //write the parsed entries to the mime type table file
                            updateMimeTypeTable(lversion,responseList);
                            return;
                        } else if(name.equalsIgnoreCase("MimeTblVer")){
                            // A non-numeric version throws NumberFormatException, which the catch
                            // below absorbs, so parsing stops and the table is not rewritten.
                            lversion = Integer.parseInt(attr);
                        }else{
                            // Every other end tag goes through parseResponse, which ignores names
                            // it does not know.
                            parseResponse(name,attr,responseList);
                        }


                        break;
                    case XmlPullParser.START_DOCUMENT :
                        break;
                }

                eventType = r.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }
    /*---------------------------------------------------------------------------------*/
    private void parseResponse(String aName, String aTxt, List<MxMimeType> responseList)
    {
        // Example: for item, ext pdf, content-type application/pdf, the ext end tag sets
        // extension, the content-type end tag sets type, and the item end tag adds a new entry.
        if(aName.equalsIgnoreCase("ext")){
            extension = aTxt;
        }else if(aName.equalsIgnoreCase("content-type")){
            type = aTxt;
        }
        if(aName.equalsIgnoreCase("item")){
            // An item is added only when both values are non-empty and a list was supplied.
            if(extension.length() > 0 && type.length() > 0 && responseList != null){
                responseList.add(new MxMimeType(extension, type));
            }
        }
    }
    /*---------------------------------------------------------------------------------*/
    //Issue the mx_mimetype request object using the provided request object that
    //already has all request properties set except for the trid and parameters field.
    @Override
    public boolean issueRequest(VxRequest req) {
        boolean returnValue = true;

        //******************* ISSUE THE REQUEST
        VxTrace.issue(VxTrace.Type.LOCATION);

        // Tags the request as the mime type transaction; the same type is used below to look up
        // the trid and version the server supports.
        req.vxTridType = VxTrid.Type.MX_MIMETYPE;

        returnValue = super.issueRequest(req);
        if(returnValue == false)
            return false;

        String supportedTrid = VxTrid.getTrid(req.vxTridType).supportedTrid;
        int bestVersion      = VxTrid.getTrid(req.vxTridType).bestVersion;

        VxTrace.issue(VxTrace.Type.STRING,"TRID",supportedTrid);
        VxTrace.issue(VxTrace.Type.STRING,"TRIDVER",bestVersion);

        try {
            // Sent only when the supported trid is this transaction's trid at version 0, as in
            // "&trid=<trid>&tridver=0&usid=<id>". The user id is URL-encoded so characters such as
            // spaces or & cannot break the parameter list. Otherwise mxSysInfo is reset and false
            // returned.
            if (supportedTrid.equalsIgnoreCase(VxTrid.Type.MX_MIMETYPE.getTrid()) && bestVersion == 0) {
                req.issue("&trid="+supportedTrid+"&tridver="+bestVersion+"&usid="
                        +URLEncoder.encode(VxApplication.getUserSession().userId,"UTF-8"));
            } else {
                //------ an error has occurred
                VxApplication.getUserSession().mxSysInfo.reset(req.context);
                returnValue = false;
            }

        } catch (Exception e) {
            // Encoding or send failures are logged and reported as false.
            Message.logException("mxMimeTypeRequest", "", e);
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * Lives in the app's internal files directory and is shared by the reader, writer and seeding
     * code.
     */
    private static final String MIMETYPE_TABLE_FILENAME = "MimeTypeTable.txt";
    /**
     * Saved when the defaults are seeded, so any server version above 0 makes
     * checkMimeTypeTableVersion fetch a replacement.
     */
    private static final int MIMETYPE_TABLE_VERSION = 0;
    /**
     * Returns an existing file unchanged; when absent, creates it from MIME_TYPES and resets the
     * stored version. Any failure while creating returns null, which callers treat as no table.
     */
    private static VxFile getExtensionMapFile(){
        // create the mx_mime_type table file in the app's internal directory
        VxFile file = new VxFile(VxApplication.getContext().getFilesDir(), MIMETYPE_TABLE_FILENAME);
        PrintWriter pw;

        // default file just in case
        try {
            if (!file.exists()) {

                Message.issue("Unable to locate file (%s), attempting to create new file", file.getAbsolutePath());

                VxFileOutputStream fos = new VxFileOutputStream(file);
                // Each row is written as "ext,type", for example "pdf,application/pdf", the format
                // both readers split on.
                pw = new PrintWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8), true);
                for (MxMimeType mimeType : MIME_TYPES) {
                    pw.println(mimeType.extension + "," + mimeType.type);
                }
                pw.close();
                fos.close();
                Config.setMimeTableVersion(MIMETYPE_TABLE_VERSION);
                Config.save(VxApplication.getContext());
            }
        } catch(Exception e){
            return null;
        }

        return file;

    }

    /**
     * Linear scan returning the first row whose type matches case-insensitively. Rows keep list
     * order, so for shared types the first row wins: "text/html" gives "htm" and "image/jpeg"
     * gives "jpg". Returns "" when there is no match, no file or a read error.
     */
    public static String getExtensionForMimeType(String mimeType)
    {
        VxFile file = getExtensionMapFile();
        if (file == null) {
            Message.issue("Unable to locate the Extension Map File in local storage");
            return "";
        }

        BufferedReader br = null;
        try {
            String line;
            br = new BufferedReader(new FileReader(file));
            int lineNbr = 0;
            while ((line = br.readLine()) != null) {
                lineNbr++;
                String[] parts = line.split(",");
                // Rows with more than two comma parts are skipped. A row with no comma yields one
                // part, so reading parts[1] throws; the catch then ends the scan and "" is
                // returned.
                if (parts.length > 2) {
                    Message.issue("Invalid line read. LINE (%d) ---> %s", lineNbr, line);
                    continue;
                }
                String extension = parts[0];
                String type = parts[1];

                if (type.equalsIgnoreCase(mimeType)) {
                    // Closed here because the return bypasses the close after the loop.
                    br.close();
                    return extension;
                }
            }
        } catch (Exception e) {
            Message.logException("getExtensionForMimeType", "reading file", e);
        }
        if( br != null){
            try {
                br.close();
            } catch(Exception e){
                Message.logException("getExtensionForMimeType", "closing buffered reader", e);
            }
        }
        return "";
    }

    /**
     * Example: stored 0 and reported 2 issue a request, whose parse later saves 2. An equal or
     * lower version does nothing. A failed request leaves the stored version unchanged, so the
     * next check tries again.
     */
    public static void checkMimeTypeTableVersion(int version) {
        if (version > Config.getMimeTableVersion()) {
            //Send Mime Type Transaction
            VxRequest vRequest = new VxRequest(new MxMimeType());
            if(!vRequest.issue()) {
                Message.issue("mxMimeTypeRequest FAILED");
            }
        }
    }

    /**
     * Replaces the file with exactly the entries in responseList, in order. An empty list still
     * writes an empty file and saves listVersion.
     */
    private static void updateMimeTypeTable(int listVersion, List<MxMimeType> responseList)
    {
        VxTrace.issue(VxTrace.Type.ENTRY);

        // create the mx_mime_type table file in the app's internal directory
        VxFile file = new VxFile(VxApplication.getContext().getFilesDir(), MIMETYPE_TABLE_FILENAME);

        try {
            if(file.exists()){
                if (!file.delete()){
                    Message.issue("Error Deleting Document (%s)", MIMETYPE_TABLE_FILENAME);
                }
            }

            VxFileOutputStream fos = new VxFileOutputStream(file);
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8), true);
            for (MxMimeType mimeType : responseList) {
                pw.println(mimeType.extension + "," + mimeType.type);
            }

            pw.close();
            fos.close();
            // PrintWriter hides IOExceptions, so checkError is how a failed write surfaces. The
            // version is saved only after it passes.
            if (pw.checkError()) {
                throw new IOException("Error writing " + MIMETYPE_TABLE_FILENAME);
            }
            Config.setMimeTableVersion(listVersion);
            Config.save(VxApplication.getContext());
        } catch (Exception e) {
            Message.logException("Update Mime Type Table FAILED","",e);
            // Deleting the partial table makes the next lookup reseed the defaults, which also
            // resets the stored version to 0 so a later check refetches.
            if (file.exists()){
                Message.issue("Deleting Mime Type Table due to failure updating");
                if (!file.delete()){
                    Message.issue("Error Deleting Document (%s)", MIMETYPE_TABLE_FILENAME);
                }
            }
        }

        //return to caller
        VxTrace.issue(VxTrace.Type.DECIMAL, "listVersion", listVersion);
        VxTrace.issue(VxTrace.Type.EXIT);
        return;
    }

    /**
     * Logs every valid row with its line number between banner lines, parsing rows the same way as
     * getExtensionForMimeType. The end banner is printed even after a read error.
     */
    public static void writeMimeTypeTableToLog()
    {
        VxFile file = getExtensionMapFile();
        if (file == null) {
            Message.issue("Unable to locate the Extension Map File in local storage");
            return;
        }

        BufferedReader br = null;
        try {
            String line;
            br = new BufferedReader(new FileReader(file));
            int lineNbr = 0;
            Message.issue("*--------------------------------------------------------------------------------");
            Message.issue("* Contents of MIME Type Table - START");
            Message.issue("*--------------------------------------------------------------------------------");
            while ((line = br.readLine()) != null) {
                lineNbr++;
                String[] parts = line.split(",");
                if (parts.length > 2) {
                    Message.issue("Invalid line read. LINE (%d) ---> %s", lineNbr, line);
                    continue;
                }
                String extension = parts[0];
                String type = parts[1];

                Message.issue("Mime Type Table Row (%d) EXT (%s) TYPE (%s)", lineNbr, extension, type);
            }
        } catch (Exception e) {
            Message.logException("writeMimeTypeTableToLog", "reading file", e);
        }
        if( br != null){
            try {
                br.close();
            } catch(Exception e){
                Message.logException("getExtensionForMimeType", "closing buffered reader", e);
            }
        }

        Message.issue("*--------------------------------------------------------------------------------");
        Message.issue("* Contents of MIME Type Table - END");
        Message.issue("*--------------------------------------------------------------------------------");
        return;

    }

    /**
     * Seed table written only when the file is missing. zip appears with two types, so a lookup of
     * either type returns "zip".
     */
    private static final MxMimeType[] MIME_TYPES = {
            new MxMimeType("txt", "text/plain"),
            new MxMimeType("pdf", "application/pdf"),
            new MxMimeType("htm", "text/html"),
            new MxMimeType("html", "text/html"),
            new MxMimeType("doc", "application/msword"),
            new MxMimeType("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
            new MxMimeType("rtf", "text/rtf"),
            new MxMimeType("xml", "text/xml"),
            new MxMimeType("xls", "application/vnd.ms-excel"),
            new MxMimeType("xlsm", "application/vnd.ms-excel.sheet.macroEnabled.12"),
            new MxMimeType("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
            new MxMimeType("xltm", "application/vnd.ms-excel.template.macroEnabled.12"),
            new MxMimeType("xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template"),
            new MxMimeType("csv", "text/csv"),
            new MxMimeType("ppt", "application/vnd.ms-powerpoint"),
            new MxMimeType("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"),
            new MxMimeType("pps", "application/vnd.ms-powerpoint"),
            new MxMimeType("ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow"),
            new MxMimeType("pot", "application/vnd.ms-powerpoint"),
            new MxMimeType("potx", "application/vnd.openxmlformats-officedocument.presentationml.template"),
            new MxMimeType("odt", "application/vnd.oasis.opendocument.text"),
            new MxMimeType("ods", "application/vnd.oasis.opendocument.spreadsheet"),
            new MxMimeType("odp", "application/vnd.oasis.opendocument.presentation"),
            new MxMimeType("xps", "application/vnd.ms-xpsdocument"),
            new MxMimeType("bmp", "image/bmp"),
            new MxMimeType("jpg", "image/jpeg"),
            new MxMimeType("jpeg", "image/jpeg"),
            new MxMimeType("gif", "image/gif"),
            new MxMimeType("tif", "image/tiff"),
            new MxMimeType("tiff", "image/tiff"),
            new MxMimeType("png", "image/png"),
            new MxMimeType("dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template"),
            new MxMimeType("docm", "application/vnd.ms-word.document.macroEnabled.12"),
            new MxMimeType("zip", "application/x-zip-compressed"),
            new MxMimeType("zip", "application/zip")
    };

}
