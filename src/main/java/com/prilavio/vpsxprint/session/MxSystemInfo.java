/*
 * Parses the server's system-info XML into feature flags, settings and per-transaction versions,
 * then copies the results into the session's shared MxSystemInfo and into Config. parse walks
 * pull-parser events and keeps the latest trimmed text. At each end tag it tries
 * setSystemProperties, then setBooleanProperty, then setTransactionIds, stopping at the first that
 * matches. The closing MxSysInfo tag triggers storeMxSystemInfo and ends parsing, so the parsing
 * instance only feeds VxApplication.getUserSession().mxSysInfo, which the rest of the app reads.
 * issueRequest builds the request's query string, and reset restores defaults, clears related
 * Config values, broadcasts an update and saves.
 */
package com.prilavio.vpsxprint.session;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.appconfig.TestingOverrides;
import com.prilavio.vpsxprint.file.CryptoManager;
import com.prilavio.vpsxprint.requests.MxMimeType;
import com.prilavio.vpsxprint.requests.RequestObject;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxTrid;
import com.prilavio.vpsxprint.requests.VxXmlParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;

public class MxSystemInfo extends RequestObject {

    /**
     * Trid version store keyed by each VxTrid's prefKeyTridVer; values are kept as decimal
     * strings, written by setInt and read back by getInt.
     */
    public HashMap<String,String> map = new HashMap<String,String>();
    
    /**
     * Passed into every VxTrid.parseTridResponse call and replaced by its result, so its value
     * carries from one end tag to the next within a parse.
     */
    private VxTrid.Type currentTrid = VxTrid.Type.NONE;

    // properties
    public String optsTime = "";
    public String version = "";
    public String displayVersion = "";
    /**
     * Stays null until a MimeTblVer tag is seen; storeMxSystemInfo checks for null and empty
     * before parsing it as an int.
     */
    public String mimeTableVersion;
    public int    requestsStatus = 0;
    
    /**
     * Boxed flags, set to false by the constructor and reset and to the "Y" test result by
     * setBooleanProperty.
     */
    public Boolean
        duplex,
        color,
        orientation,
        paperSize,
        printRelease,
        qrcodeScanning,
        qrcodePrinterSelection,
        floorPlans,
        nearbyPrinterScanning,
        proximityRelease;
    /**
     * Defaults to 1; a non-numeric ProximityDistance value sets it to 0 instead.
     */
    public int proximityDistance;
    public Boolean
        directPrintToOnlyPpq,
        secureScan,
        guestLogin,
        processNodeJobs,
        validateCertificate;
    public CryptoManager.EncryptionType fileEncryptionType;

    /**
     * Null until reset fills it from VxTrid.initializeTridArray.
     */
    public ArrayList<VxTrid> tridArray;

    /**
     * Defaults match reset's, except that reset leaves the validateCertificate field alone and
     * clears the Config setting instead.
     */
    public MxSystemInfo() {
        duplex = false;
        color = false;
        orientation = false;
        paperSize = false;
        printRelease = false;
        qrcodeScanning = false;
        qrcodePrinterSelection=false;
        floorPlans=false;
        nearbyPrinterScanning = false;
        proximityRelease = false;
        proximityDistance = 1;
        directPrintToOnlyPpq = false;
        secureScan = false;
        guestLogin = false;
        processNodeJobs = false;
        validateCertificate = false;
        fileEncryptionType = CryptoManager.EncryptionType.Symmetric_Aes;
    }

    public void parse(VxXmlParser parser, XmlPullParser xpp) {

        try {

            String responseText = "";

            // Starts from the parser's current event, so the caller must already have positioned
            // xpp at or before this element.
            int eventType = xpp.getEventType();
            
            while (eventType != XmlPullParser.END_DOCUMENT) {
            
                String tag = xpp.getName();
                
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Clearing on each start tag means an empty element such as <Duplex/> reaches
                    // its end tag with "", which setBooleanProperty turns into false.
                    responseText = "";
                    break;
                case XmlPullParser.TEXT:
                    responseText = xpp.getText().trim();
                    break;
                case XmlPullParser.END_TAG:
                    // Reaching the closing MxSysInfo tag stores everything and returns, so no
                    // later content of the document is read.
                    if ("MxSysInfo".equalsIgnoreCase(tag)) {
                        // Set the response status value
                        requestsStatus = 0;
                        storeMxSystemInfo();

                        return;
                    }
                    // Any other end tag, known or not, goes through the property chain.
                    parseResponse(tag, responseText);
                    break;
                }

                eventType = xpp.next();

            }
        } catch (Exception e) {

            // A parser error or any exception from storeMxSystemInfo lands here; parsing stops and
            // the remaining storing steps, including Config.save, are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Order matters: a tag is offered to the trid parser only after neither property setter
     * recognised it.
     */
    private void parseResponse(String tag, String responseText) {
        // In case response contains system properties or transaction IDs, set those
        if (!setSystemProperties(tag, responseText)) {
            if (!setBooleanProperty(tag, responseText)) {
                setTransactionIds(tag, responseText);
            }
        }
    }

    private boolean setSystemProperties(String tag, String responseText) {

        // Tags are lowercased first, so matching ignores case; note that MxVersion fills
        // displayVersion, not the version field.
        switch (tag.toLowerCase()) {
            case "mxsysinfotime":
                this.optsTime = responseText;
                return true;
            case "mimetblver":
                this.mimeTableVersion = responseText;
                return true;
            case "mxversion":
                displayVersion = responseText;
                return true;
            case "proximitydistance":
                try {
                    // For example "3" gives 3, while "abc" logs a message and gives 0 rather than
                    // the default 1.
                    proximityDistance = Integer.parseInt(responseText);
                } catch (NumberFormatException e) {
                    Message.issue("Invalid proximity distance: " + responseText);
                    proximityDistance = 0;
                }
                return true;
            case "fileencrypttype":
                processFileEncryptionType(responseText);
                return true;
        }
        return false;
    }

    private boolean setBooleanProperty(String tag, String responseText) {
        // Only "Y" in either case yields true; "N", "yes" and "" all yield false.
        boolean value = responseText.equalsIgnoreCase("Y");
        switch (tag.toLowerCase()) {
            case "duplex":
                duplex = value;
                return true;
            case "color":
                color = value;
                return true;
            case "orientation":
                orientation = value;
                return true;
            case "papersize":
                paperSize = value;
                return true;
            case "printrelease":
                printRelease = value;
                return true;
            case "qrcodescanning":
                qrcodeScanning = value;
                return true;
            case "qrcodeprinterselection":
                qrcodePrinterSelection = value;
                return true;
            case "floorplans":
                floorPlans = value;
                return true;
            // The NearbyPrinters tag drives nearbyPrinterScanning, and ProcessAllNodes below
            // drives processNodeJobs.
            case "nearbyprinters":
                nearbyPrinterScanning = value;
                return true;
            case "proximityrelease":
                proximityRelease = value;
                return true;
            case "directprinttoonlyppq":
                directPrintToOnlyPpq = value;
                return true;
            case "securescan":
                secureScan = value;
                return true;
            case "guestlogin":
                guestLogin = value;
                return true;
            case "processallnodes":
                processNodeJobs = value;
                return true;
            case "validatecertificate":
                validateCertificate = value;
                return true;
        }
        return false;
    }

    private void processFileEncryptionType(String responseText) {
        // An empty value keeps AES; anything else is mapped by
        // CryptoManager.EncryptionType.fromType.
        if (responseText.isEmpty()) {
            fileEncryptionType = CryptoManager.EncryptionType.Symmetric_Aes;
        } else {
            fileEncryptionType = CryptoManager.EncryptionType.fromType(responseText);
        }
        Message.issue("fileEncryptionType -> " + fileEncryptionType);
    }

    private void setTransactionIds(String tag, String responseText) {
        // Each real trid type, NONE excluded, gets a chance to interpret the tag.
        for (VxTrid.Type tridType : VxTrid.Type.values()) {
            if (tridType != VxTrid.Type.NONE) {
                currentTrid = VxTrid.parseTridResponse(currentTrid, tridType, tag, responseText);
            }
        }
    }

    /**
     * Returns -1 for a null, empty or absent key; a present but non-numeric value returns 0
     * through getInt.
     */
    int getTridVerForKey(String key) {
        int ret = -1;

        if (key != null && key.length() != 0) {
            if (map.containsKey(key)) {
                ret = getInt(key);
            }
        }

        return ret;
    }

    public void setTridVerForKey(String key, int value) {
        setInt(key, value);
    }
    
    //--------------------------------------------------------------------------------------------------------------
    // Read an int value from the map, 0 if missing or invalid
    //--------------------------------------------------------------------------------------------------------------
    private int getInt(String key) {
        // A missing key, a null value (requireNonNull throws) or non-numeric text all fall through
        // to 0.
        int ret = 0;

        try {
            if (map.containsKey(key)) {
                ret = Integer.parseInt(Objects.requireNonNull(map.get(key)));
            }
        } catch (Exception e) {
            // Log NOP
        }

        return ret;
    }

    //--------------------------------------------------------------------------------------------------------------
    // Store an int value in the map
    //--------------------------------------------------------------------------------------------------------------
    private void setInt(String key, int value) {
        // Overwrites any earlier version stored under the same key.
        map.put(key, String.valueOf(value));
    }

    /**
     * Resets Mx system info variables to default values.
     */
    @SuppressWarnings("SameParameterValue")
    public void reset(Context context) {
        VxTrace.issue(VxTrace.Type.LOCATION);
        // Reset uses "0" here, whereas the constructor starts optsTime as "".
        optsTime = "0";
        displayVersion = "";

        duplex = false;
        color = false;
        orientation = false;
        paperSize = false;
        printRelease = false;
        qrcodeScanning = false;
        qrcodePrinterSelection = false;
        floorPlans = false;
        nearbyPrinterScanning = false;
        proximityRelease = false;
        proximityDistance = 1;
        directPrintToOnlyPpq = false;
        secureScan = false;
        guestLogin = false;
        processNodeJobs = false;

        // Do not attempt certificate validation until we know if the option is set
        Config.setSystemOptValidateCertificate(false);

        // Set defaults for encryption
        Config.setFileEncryptType((fileEncryptionType = CryptoManager.EncryptionType.Symmetric_Aes).getType());

        Config.setRequestsStatus(0);

        // Replaces any existing trid list with a freshly initialised one.
        tridArray = VxTrid.initializeTridArray();

        // notify listeners and save Config with current values
        postMxSysInfoUpdated();
        Config.save(context);
    }


    /**
     * Only overrides that are non-null replace a value; null ones leave the server-supplied
     * setting in place.
     */
    public void applyTestingOverrides() {

        if (TestingOverrides.qrcodePrinterSelection != null)
            qrcodePrinterSelection = TestingOverrides.qrcodePrinterSelection;

        if (TestingOverrides.directPrintToOnlyPpq != null)
            directPrintToOnlyPpq = TestingOverrides.directPrintToOnlyPpq;

        if (TestingOverrides.proximityRelease != null)
            proximityRelease = TestingOverrides.proximityRelease;

        if (TestingOverrides.processNodeJobs != null)
            processNodeJobs = TestingOverrides.processNodeJobs;

        if (TestingOverrides.fileEncryptionType != null)
            fileEncryptionType = TestingOverrides.fileEncryptionType;
    }

    /**
     * Store operational values that we can get at runtime.
     */
    private void storeMxSystemInfo() {
        // Values are written to the session's instance, which may be a different object from the
        // one that parsed the XML.
        Context context = VxApplication.getContext();
        MxSystemInfo mxSysInfo = VxApplication.getUserSession().mxSysInfo;

        // Empty optsTime or displayVersion values keep the previous session values, while every
        // flag below is always overwritten.
        if (optsTime.length() > 0)
            mxSysInfo.optsTime = optsTime;
        if (displayVersion.length() > 0)
            mxSysInfo.displayVersion = displayVersion;

        mxSysInfo.duplex = duplex;
        mxSysInfo.color = color;
        mxSysInfo.orientation = orientation;
        mxSysInfo.paperSize = paperSize;
        mxSysInfo.printRelease = printRelease;
        mxSysInfo.qrcodeScanning = qrcodeScanning;
        mxSysInfo.qrcodePrinterSelection = qrcodePrinterSelection;
        mxSysInfo.floorPlans = floorPlans;
        mxSysInfo.nearbyPrinterScanning = nearbyPrinterScanning;
        mxSysInfo.proximityRelease = proximityRelease;
        mxSysInfo.proximityDistance = proximityDistance;
        mxSysInfo.directPrintToOnlyPpq = directPrintToOnlyPpq;
        mxSysInfo.secureScan = secureScan;
        mxSysInfo.guestLogin = guestLogin;
        mxSysInfo.processNodeJobs = processNodeJobs;
        // Applied once after the flags are copied and again after fileEncryptionType is copied, so
        // an encryption override still wins over the parsed type assigned in between.
        mxSysInfo.applyTestingOverrides();

        // validateCertificate goes only to Config; the session object's field is not copied.
        Config.setSystemOptValidateCertificate(validateCertificate);
        mxSysInfo.fileEncryptionType = fileEncryptionType;
        Config.setFileEncryptType(fileEncryptionType.getType());
        mxSysInfo.applyTestingOverrides();

        // Store trid support in map
        for (VxTrid.Type type : VxTrid.Type.values()) {
            if (type != VxTrid.Type.NONE) {
                VxTrid trid = VxTrid.getTrid(type);
                int tridVersion = VxTrid.determineVersionForTrid(type);
                mxSysInfo.setTridVerForKey(trid.prefKeyTridVer, tridVersion);
                trid.bestVersion = tridVersion;
                VxTrid.setTrid(type, trid);
            }
        }
        
        if(mimeTableVersion != null && mimeTableVersion.length()>0){
            // A non-numeric MimeTblVer makes parseInt throw, which ends in parse's catch and skips
            // the Config.save below.
            MxMimeType.checkMimeTypeTableVersion(Integer.parseInt(mimeTableVersion));
        }

        // Update Config with current values
        Config.save(context);
    }
    
    //--------------------------------------------------------------------------------------------------------------
    // notify VxApplication that the system info data has been updated
    //--------------------------------------------------------------------------------------------------------------
    public static void postMxSysInfoUpdated() {
        Context context = VxApplication.getContext();
        // setPackage restricts the broadcast to this app's own receivers.
        context.sendBroadcast(new Intent("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED")
                .setPackage(context.getPackageName()));
    }

    /**
    * Called before the object is sent.
    * We may return false here to prevent the object from sending if any validation fails.
    * <br><br>
    * @param     request ( The containing request object )
    * @return    ( true if issued ) ( false if not issued or on any error )
    */
    @Override
    public boolean issueRequest(VxRequest request) {
        VxTrace.issue(VxTrace.Type.LOCATION);
        // Set before the base-class check and used for the trid lookups below.
        request.vxTridType = VxTrid.Type.MX_SYSINFO;
        if (!super.issueRequest(request))
            return false;  // base class determines what can be issued

        // Without an active session the stored info is reset and nothing is sent.
        if (!UserSession.isActive()) {
            Message.issue("MxSysInfo request not issued - requires session id");
            VxApplication.getUserSession().mxSysInfo.reset(request.context);  // clear the old data...
            return false;
        }

        String tid     = VxTrid.getTrid(request.vxTridType).supportedTrid;  // use the tid we determined when we sent MxSysInfo

        int    tidVer  = VxTrid.getTrid(request.vxTridType).bestVersion;  // use the version we determined when we sent MxSysInfo
        // -1 means no version was determined, and it is sent as version 0.
        if (tidVer == -1) {
            tidVer = 0;
        }

        VxTrace.issue(VxTrace.Type.STRING, "TRID",   tid);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER",  tidVer);

        try{
            // Only sends when the supported trid is MX_SYSINFO's own and the version is 0; for
            // example a bestVersion of 1 resets the info and returns false.
            if (tid.equalsIgnoreCase(VxTrid.Type.MX_SYSINFO.getTrid()) && (tidVer == 0)) {
                // userId and the device name are URL-encoded as UTF-8; sessid and deviceid are
                // appended as they are.
                request.issue("&trid=" + tid
                        + "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") + "&sessid=" + VxApplication.getUserSession().sessionId
                        + "&deviceid=" + VxApplication.getMobileDeviceUserInfo().deviceId
                        + "&tridver=" + tidVer
                        + "&devicedesc=" + URLEncoder.encode(Settings.Global.getString(VxApplication.getContext().getContentResolver(), Settings.Global.DEVICE_NAME), "UTF-8"));

                return true;
            }else{
                VxApplication.getUserSession().mxSysInfo.reset(request.context);
                return false;
            }
        }catch(Exception ex){
            // Any exception while building the query, such as a null tid, is logged and the
            // request counts as not issued.
            Message.logException("mxSysInfoRequest","",ex);
            return false;
        }
    }

    public void setFileEncryptionType(CryptoManager.EncryptionType fileEncryptionType) {
        this.fileEncryptionType = fileEncryptionType;
    }
}
