/*
 * Represents a detected beacon (UUID, major, minor and signal readings) paired with the printer it
 * resolves to. Static helpers test list membership, turn beacons into printers and request the
 * service's beacon UUID list. Beacons are matched by UUID, major and minor together.
 */
package com.prilavio.vpsxprint.objects;

import android.content.Context;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxOption;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.callbacks.RequestResponseCallback;
import com.prilavio.vpsxprint.requests.VxIBeaconUUID;
import com.prilavio.vpsxprint.requests.VxRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 *  Beacon Class for Nearby Printers
 */
public class VxBeacon {

    public String uuid = "";
    public int major = 0;
    public int minor = 0;
    public int rssi = 0;
    public double accuracy = -1.0;
    public VxPrinter printer = null;
    /**
     * Set at construction, including for copies, so it records when this object was made.
     */
    public Date timeStamp;


    public VxBeacon() {
        printer = new VxPrinter();
        timeStamp = Calendar.getInstance().getTime();
    }

    /**
     * Copies identity and signal values only; the copy gets a new empty VxPrinter and its own time
     * stamp.
     */
    public VxBeacon(VxBeacon beacon) {
        uuid = beacon.uuid;
        major = beacon.major;
        minor = beacon.minor;
        rssi = beacon.rssi;
        accuracy = beacon.accuracy;
        printer = new VxPrinter();
        timeStamp = Calendar.getInstance().getTime();
    }

    public static boolean isUuidInList(String uuid, ArrayList<String> uuidList) {
        return uuidList.contains(uuid);
    }

    /**
     * The loop does not stop at the first match, so every match is traced. The result is true if
     * any entry has equal major and minor and a UUID equal ignoring case.
     */
    public static boolean isBeaconInList(VxBeacon beacon, ArrayList<VxBeacon> beaconList) {
        boolean found = false;
        for (VxBeacon entry : beaconList) {
            if (beacon.major == entry.major &&
                    beacon.minor == entry.minor &&
                    beacon.uuid.equalsIgnoreCase(entry.uuid)) {
                VxTrace.issue(VxTrace.Type.STRING,
                        "Beacon already in list",
                        "UUID: " + beacon.uuid + "   major: " + beacon.major + "   minor: " + beacon.minor);
                found = true;
            }
        }
        return found;
    }

    public static int getBeaconRange() {
        //  Return the beacon range defined in this application.
        return Config.getNearbyPrinterDistance();
    }

    /**
     * Returns the beacons' own printer objects in beacon order, skipping nulls.
     */
    public static ArrayList<VxPrinter> convertBeaconListToPrinter(ArrayList<VxBeacon> beaconList) {
        ArrayList<VxPrinter> printerList = new ArrayList<>();
        for (VxBeacon  beacon: beaconList) {
            //  If the printer object exists, add it to the printer list
            if (beacon.printer != null) {
                printerList.add(beacon.printer);
            }
        }
        return printerList;
    }

    /**
     * When nearby printers are disabled it returns without sending, so the callback is never
     * called. Otherwise the callback is attached before issue() so the response can reach it, and
     * a false result is only logged.
     */
    public static void retrieveIBeaconUUIDList(Context mContext, RequestResponseCallback callback) {
        VxTrace.issue(VxTrace.Type.ENTRY);
        if (!VxOption.isNearbyPrintersEnabled(mContext)) {
            //  The option to use the local nearby printer is disabled so return
            return;
        }
        VxRequest request = new VxRequest(new VxIBeaconUUID());
        request.requestResponseCallback = callback;

        //  Send the request to the service
        boolean success = request.issue();
        if (!success) {
            Message.issue("iBeacon UUID List -- REQUEST FAILED");
        }
        VxTrace.issue(VxTrace.Type.EXIT);
    }
}
