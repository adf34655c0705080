/*
 * Finds nearby printers from their Bluetooth LE beacons. A scan callback parses each advertisement
 * and keeps only iBeacon frames whose UUID is in beaconUUIDs. It estimates distance from the
 * frame's measured power and the received signal strength, and sends beacons within the proximity
 * limit on to be matched to a printer. Matching is either synchronous, through the callback's
 * validator, or asynchronous, through a printer-list request whose reply is checked against the
 * beacon that asked for it. start() clears both lists, starts scanning and schedules an automatic
 * stop five seconds later; stop() or that timer ends the scan and reports scanningStopped.
 */
package com.prilavio.vpsxprint;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import com.prilavio.vpsxprint.callbacks.RequestResponseCallback;
import com.prilavio.vpsxprint.callbacks.VxBeaconScannerCallback;
import com.prilavio.vpsxprint.objects.VxBeacon;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.requests.MxPrinterList;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VxBeaconScanner {

    /**
     * Request code sent with the enable-Bluetooth intent in the constructor, so the activity can
     * recognise that result.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Distance limit for sending a beacon to printer lookup; 0 or less falls back to
     * VxBeacon.getBeaconRange(), and a positive value replaces it.
     */
    public int proximityRange = 0;
    /**
     * Makes start and stop idempotent: a second start is ignored while scanning, and stop does
     * nothing once the scan has ended, including not calling scanningStopped again.
     */
    private boolean isScanning = false;
    private Handler mHandler;
    private Runnable stopTask;
    private final VxBeaconScannerCallback vxBeaconScannerCallback;
    /**
     * Only the write lock is ever taken, around the range check and list update in onScanResult,
     * so overlapping scan results are handled one at a time.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Lock writeLock = readWriteLock.writeLock();
    /**
     * Every accepted beacon seen during the current scan, in range or not, kept once per
     * major/minor pair.
     */
    private final ArrayList<VxBeacon> rangedList = new ArrayList<>();
    /**
     * Beacons matched to a printer; getResponseList and sendCallbackList hand out this same list,
     * and startScanning empties it.
     */
    private final ArrayList <VxBeacon> responseList = new ArrayList<>();
    /**
     * UUIDs a beacon must match before it is considered at all; public, so callers can replace the
     * filter between scans.
     */
    public ArrayList<String> beaconUUIDs;
    private final VxPrinter.Type printerType;

    /**
     * getPacketType only ever yields UNKNOWN or IBEACON, and getBeaconForPacket builds a record
     * only for IBEACON.
     */
    enum BluetoothPacketType {
        UNKNOWN,
        IBEACON,
        RFIDEAS_IBEACON,
        EDDYSTONE_UID
    }

    private BluetoothLeScanner bluetoothScanner;
    private final ScanCallback btScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (result == null) {
                VxTrace.issue(VxTrace.Type.STRING, "onScanResult", "Invalid result passed to onScanResult");
                return;
            }
            // Null means the advertisement was not a usable iBeacon frame, so it is dropped.
            VxBeacon beaconRecord = getBeaconRecordFromScanResult(result);
            if (beaconRecord != null) {
                if (VxBeacon.isUuidInList(beaconRecord.uuid, beaconUUIDs)) {
                    // Only uuid, major, minor and accuracy are carried into the stored beacon; the
                    // measured power is not copied.
                    VxBeacon vxBeacon = new VxBeacon();
                    vxBeacon.uuid = beaconRecord.uuid;
                    vxBeacon.major = beaconRecord.major;
                    vxBeacon.minor = beaconRecord.minor;
                    vxBeacon.accuracy = beaconRecord.accuracy;

                    long timeInMilliSeconds = System.currentTimeMillis();
                    vxBeacon.timeStamp = new java.util.Date(timeInMilliSeconds);
                    GregorianCalendar.getInstance().setTime(vxBeacon.timeStamp);
                    writeLock.lock();
                    // Example: with proximityRange 0 the limit is VxBeacon.getBeaconRange(); with
                    // proximityRange 3 a beacon estimated at 2.5 qualifies and one at 3.2 does
                    // not. An accuracy of -1.0, from a signal strength of 0, also passes any
                    // positive limit.
                    int proximityTarget = VxBeacon.getBeaconRange();
                    if (proximityRange > 0) {
                        proximityTarget = proximityRange;
                    }
                    if (vxBeacon.accuracy <= proximityTarget) {
                        convertBeaconToPrinter(vxBeacon);
                    }
                    // Runs after the range check, so out-of-range beacons are still recorded; a
                    // repeated major/minor only refreshes the stored entry's timestamp.
                    addRecordToList(vxBeacon, rangedList);
                    writeLock.unlock();
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // Codes 1 to 4 are traced with a readable label; any other code is traced as its
            // number.
            switch(errorCode) {
                case 1:
                    VxTrace.issue(VxTrace.Type.STRING, "onScanFailed", "Already Started");
                    break;
                case 2:
                    VxTrace.issue(VxTrace.Type.STRING, "onScanFailed", "Application Registration Failed");
                    break;
                case 3:
                    VxTrace.issue(VxTrace.Type.STRING, "onScanFailed", "Internal Error");
                    break;
                case 4:
                    VxTrace.issue(VxTrace.Type.STRING, "onScanFailed", "Feature Unsupported");
                    break;
                default:
                    VxTrace.issue(VxTrace.Type.DECIMAL, "onScanFailed-errorCode", errorCode);

            }
        }
    };


    /**
     * Turns each byte into two uppercase hex digits, high nibble first, so {0x0A, 0xC5} becomes
     * "0AC5" and an empty array gives an empty string; masking with 0xFF keeps negative bytes from
     * indexing outside hexArray.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for ( int j = 0; j < bytes.length; j++ ) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Without BLE support the constructor shows a toast and returns early, leaving
     * bluetoothScanner null; start() then only traces that and still arms the five-second stop.
     */
    public VxBeaconScanner(Activity activity, VxPrinter.Type printerType, ArrayList<String> uuids, VxBeaconScannerCallback vxBeaconScannerCallback) {
        beaconUUIDs = uuids;
        this.vxBeaconScannerCallback = vxBeaconScannerCallback;
        this.printerType = printerType;

        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(activity, "BLE Not Supported", Toast.LENGTH_SHORT).show();
            return;
        }

        final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            // getBluetoothLeScanner can return null while Bluetooth is off, a case startScanning
            // tolerates.
            bluetoothScanner = bluetoothAdapter.getBluetoothLeScanner();

            // Only asks the user to enable Bluetooth; the answer is delivered to the activity
            // under REQUEST_ENABLE_BT.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        } else {
            Toast.makeText(activity, "Bluetooth scanning failed to initialize", Toast.LENGTH_SHORT).show();
        }
    }

    public void start() {
        startScanning();
    }

    public void stop() {
        stopScanning();
    }

    public ArrayList<VxBeacon> getResponseList() {
        return responseList;
    }

    public boolean isScanningActive() {
        return isScanning;
    }

    private void startScanning() {
        if (isScanning) return;
        // Clearing both lists first means each scan reports only beacons seen during that scan.
        rangedList.clear();
        responseList.clear();
        isScanning = true;
        if (bluetoothScanner != null) {
            bluetoothScanner.startScan(btScanCallback);
        } else {
            VxTrace.issue(VxTrace.Type.STRING, "bluetoothScanner", "null");
        }
        // A Handler built without arguments binds to the calling thread's Looper, so start() must
        // run on a thread that has one, normally the main thread.
        mHandler = new Handler();
        stopTask = new Runnable() {
            @Override
            public void run() {
                stopScanning();
            }
        };
        // A scan lasts at most 5000 ms before stopScanning is called automatically.
        mHandler.postDelayed(stopTask, 5000);
    }

    private void stopScanning() {
        if (isScanning) {
            if (mHandler != null) {
                // Cancels the pending timeout so the timer does not fire after a manual stop.
                mHandler.removeCallbacks(stopTask);
            }
            if (bluetoothScanner != null) {
                bluetoothScanner.stopScan(btScanCallback);
            }
            if (vxBeaconScannerCallback != null) {
                vxBeaconScannerCallback.scanningStopped();
            }
            isScanning = false;
        }
    }

    private void sendCallbackList() {
        if (vxBeaconScannerCallback != null) {
            // Passes the live responseList, so the receiver also sees entries added later.
            vxBeaconScannerCallback.rangedBeaconList(responseList);
        }
    }

    /**
     * Duplicates are found by major and minor only, ignoring uuid: adding 258/7 when 258/7 is
     * present refreshes that entry's timestamp and discards the new record, while 258/8 is
     * appended.
     */
    private static void addRecordToList(VxBeacon beaconRecord, List<VxBeacon> beaconList) {
        for (VxBeacon record : beaconList) {
            if (record.major == beaconRecord.major && record.minor == beaconRecord.minor) {
                long timeInMilliSeconds = System.currentTimeMillis();
                record.timeStamp = new java.util.Date(timeInMilliSeconds);
                return;
            }
        }
        beaconList.add(beaconRecord);
    }

    /**
     * txPower is the frame's measured power and rssi the received strength, both negative dBm, so
     * the ratio grows as the signal weakens. Example: txPower -59 and rssi -59 give ratio 1.0 and
     * 0.89976 + 0.111 = 1.011; rssi -30 gives ratio about 0.508, whose tenth power is about
     * 0.0011.
     */
    private static double calculateDistance(int txPower, double rssi) {
        if (rssi == 0) {
            return -1.0; // if we cannot determine accuracy, return -1.
        }
        double ratio = rssi * 1.0 / txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio,10);
        }
        else {
            double accuracy = (0.89976) * Math.pow(ratio,7.7095) + 0.111;
            return accuracy;
        }
    }

    /**
     * Logs the raw advertisement, classifies it with getPacketType and decodes it with
     * getBeaconForPacket; returns null for a missing scan record or a packet that is not an
     * iBeacon.
     */
    private VxBeacon getBeaconRecordFromScanResult(ScanResult result) {

        ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord == null) {
            VxTrace.issue(VxTrace.Type.STRING, "onScanResult", "Invalid scanRecord");
            return null;
        }
        Message.issue("************************************************************************ onScanResult START");
        Message.issue("describeContents            --> " + result.describeContents());
        Message.issue("BluetoothDevice             --> " + result.getDevice());
        Message.issue("Device Name                 --> " + result.getDevice().getName());
        Message.issue("getRssi                     --> " + result.getRssi());
        Message.issue("getTimestampNanos           --> " + result.getTimestampNanos());
        Message.issue("hashCode                    --> " + result.hashCode());
        Message.issue("toString                    --> " + result.toString());
        Message.issue("************************************************************************ onScanResult END");
        byte[] scanBytes = scanRecord.getBytes();
        VxTrace.issue(VxTrace.Type.STRING, "getBeaconRecordFromScanBytes", bytesToHex(scanBytes));
        BluetoothPacketType packetType = getPacketType(result);
        VxBeacon beaconRecord = getBeaconForPacket(packetType, result);
        if (beaconRecord != null) {
            Message.issue(String.format("beaconRecord.UUID (%s)   Major (%d)   Minor (%d)", beaconRecord.uuid, beaconRecord.major, beaconRecord.minor));
        } else {
            Message.issue("Beacon record NULL");
        }
        return beaconRecord;
    }

    private BluetoothPacketType getPacketType(ScanResult result) {
        BluetoothPacketType packetType = BluetoothPacketType.UNKNOWN;
        ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord == null) {
            return packetType;
        }
        byte[] scanBytes = scanRecord.getBytes();
        // Nine bytes are needed to read indexes 7 and 8; shorter or missing data counts as
        // UNKNOWN.
        if (scanBytes == null || scanBytes.length < 9) {
            VxTrace.issue(VxTrace.Type.STRING, "BluetoothPacketType", "UNKNOWN");
            return packetType;
        }
        // iBeacon packets carry type 0x02 and length 0x15 at bytes 7 and 8
        int Byte7 = scanBytes[7] & 0xff;
        int Byte8 = scanBytes[8] & 0xff;
        if (Byte7 == 2 && Byte8 == 21) {
            packetType = BluetoothPacketType.IBEACON;
            VxTrace.issue(VxTrace.Type.STRING, "BluetoothPacketType", "iBeacon");
        } else {
            VxTrace.issue(VxTrace.Type.STRING, "BluetoothPacketType", "UNKNOWN");
        }
        return packetType;
    }

    private VxBeacon getBeaconForPacket(BluetoothPacketType packetType, ScanResult result) {
        VxBeacon beaconRecord = null;
        switch (packetType) {
            case UNKNOWN:
                break;
            case IBEACON:
                beaconRecord = extractIbeacon(result);
                break;
            case RFIDEAS_IBEACON:
            case EDDYSTONE_UID:
                break;
        }
        return beaconRecord;
    }

    private VxBeacon extractIbeacon(ScanResult result) {
        VxBeacon beaconRecord = new VxBeacon();
        ScanRecord scanRecord = result.getScanRecord();
        // When the scan record is missing, the empty beacon created above is returned rather than
        // null.
        if (scanRecord != null) {
            byte[] scanBytes = scanRecord.getBytes();
            // Index 29 is the last byte read, so 30 bytes is the minimum frame length.
            if (scanBytes == null || scanBytes.length < 30) {
                VxTrace.issue(VxTrace.Type.STRING, "getBeaconRecordFromScanBytes", "iBeacon record too short");
                return null;
            }
            byte[] uuid = new byte[16];
            // Bytes 9 to 24 hold the 16-byte UUID, formatted below as 8-4-4-4-12 hex groups joined
            // by dashes.
            System.arraycopy(scanBytes, 9, uuid, 0, 16);
            String hexString = bytesToHex(uuid);
            //// 012345678901234567890123456789012
            beaconRecord.uuid = hexString.substring(0, 8) + "-" +
                                hexString.substring(8, 12) + "-" +
                                hexString.substring(12, 16) + "-" +
                                hexString.substring(16, 20) + "-" +
                                hexString.substring(20, 32);
            // Major and minor are big-endian 16-bit values: bytes 0x01, 0x02 give 1 * 256 + 2 =
            // 258, so each ranges from 0 to 65535.
            int major = (scanBytes[25] & 0xff) * 0x100 + (scanBytes[26] & 0xff);
            int minor = (scanBytes[27] & 0xff) * 0x100 + (scanBytes[28] & 0xff);
            beaconRecord.major = major;
            beaconRecord.minor = minor;
            // Byte 29 is the measured power, a signed byte in dBm: read unsigned, less 256, so
            // rssi falls in -256..-1; a byte of 0xC5 (197) gives -59.
            beaconRecord.rssi = (scanBytes[29] & 0xff) - 256;
            VxTrace.issue(VxTrace.Type.STRING, "getBeaconRecordFromScanBytes", "UUID: " + beaconRecord.uuid  + "          major: " + beaconRecord.major + "          minor: " + beaconRecord.minor);

            if (beaconRecord.rssi != 0) {
                VxTrace.issue(VxTrace.Type.STRING, "getBeaconRecordFromScanBytes", "RSSI --> " + beaconRecord.rssi);
                // Argument order matters: the frame's measured power is the txPower reference, and
                // the live RSSI from the scan result is the signal compared against it.
                beaconRecord.accuracy = calculateDistance(beaconRecord.rssi, result.getRssi());
                Message.issue("accuracy     --> " + beaconRecord.accuracy);
            }
        }
        return beaconRecord;
    }

    /**
     * Runs under the write lock from onScanResult. With a validator callback the decision is
     * synchronous, and accepted beacons go straight into responseList without a rangedBeaconList
     * call; otherwise a printer-list request is sent and its result arrives later in
     * processPrinterListReturned.
     */
    private void convertBeaconToPrinter(VxBeacon Beacon) {
        VxTrace.issue(VxTrace.Type.ENTRY);
        if(vxBeaconScannerCallback.isBeaconValidator) {
            if (vxBeaconScannerCallback.isBeaconValidPrinter(Beacon)) {
                if (!VxBeacon.isBeaconInList(Beacon, responseList)) {
                    responseList.add(Beacon);
                }
            }
        } else {
            VxRequest vxRequest = new VxRequest(new MxPrinterList());
            ((MxPrinterList) vxRequest.requestObject).printerType = printerType;
            ((MxPrinterList) vxRequest.requestObject).listType = VxPrinter.ListType.BEACONS;

            ((MxPrinterList) vxRequest.requestObject).beacon = Beacon;
            // The search key is uuid, major and minor separated by spaces; a beacon with major 258
            // and minor 7 gives its UUID followed by " 258 7".
            String searchField = Beacon.uuid + " " + Beacon.major + " " + Beacon.minor;
            ((MxPrinterList) vxRequest.requestObject).searchType = VxPrinter.SearchType.BEACON;
            ((MxPrinterList) vxRequest.requestObject).searchString = searchField;
            vxRequest.requestResponseCallback = new RequestResponseCallback() {
                @Override
                public void requestReturned(VxRequest vxRequest, VxResponse response) {
                    // A reply without a list is logged and ignored, so nothing is added for that
                    // beacon.
                    if (response.list == null) {
                        Message.issue("Request response object not returned");
                        return;
                    }
                    processPrinterListReturned(vxRequest, response);
                }
            };

            // A failed issue is only logged; the beacon stays in rangedList and no retry is made
            // here.
            if (!vxRequest.issue()) {
                Message.issue("convertBeaconToPrinter request FAILED for UUID: " + Beacon.uuid + " " + "major: " + Beacon.major + "minor: " + Beacon.minor);
            }
        }
        VxTrace.issue(VxTrace.Type.EXIT);
    }

    private void processPrinterListReturned(VxRequest vxRequest, VxResponse response) {
        if (vxRequest != null) {
            VxTrace.issue(VxTrace.Type.STRING, "vxRequest.vxTridType", vxRequest.vxTridType.getTrid());

            ArrayList<?> list = response.list;
            // Only the first printer in the reply is examined; an empty list returns without
            // notifying the callback.
            if (list.size() == 0) return;
            VxPrinter printer = (VxPrinter) list.get(0);
            if (printer != null) {
                VxTrace.issue(VxTrace.Type.STRING, "processPrinterReturned - vpsid", printer.vpsid);
                VxTrace.issue(VxTrace.Type.STRING, "processPrinterReturned - name", printer.name);
                // make sure the right printer was returned before proceeding:
                // when the response for the request came back it is possible that another request had been submitted...

                if (((MxPrinterList) vxRequest.requestObject).beacon.uuid.equalsIgnoreCase(printer.iBeaconUuid) &&
                        ((MxPrinterList) vxRequest.requestObject).beacon.major == Integer.parseInt(printer.iBeaconMajor) &&
                        ((MxPrinterList) vxRequest.requestObject).beacon.minor == Integer.parseInt(printer.iBeaconMinor)) {

                    // The beacon is copied from the request before the printer is attached, and
                    // the callback fires for every matching reply, even when the beacon was
                    // already in responseList.
                    VxBeacon beaconRecordToAdd = new VxBeacon(((MxPrinterList) vxRequest.requestObject).beacon);
                    beaconRecordToAdd.printer = printer;
                    if (!VxBeacon.isBeaconInList(beaconRecordToAdd, responseList)) {
                        responseList.add(beaconRecordToAdd);
                    }
                    sendCallbackList();
                } else {
                    // On a mismatch both sides' uuid, major and minor are traced and nothing is
                    // added.
                    VxTrace.issue(VxTrace.Type.STRING, "processPrinterListReturned", "Printer returned does not match requested Beacon");
                    VxTrace.issue(VxTrace.Type.STRING, ((MxPrinterList) vxRequest.requestObject).beacon.uuid, printer.iBeaconUuid);
                    VxTrace.issue(VxTrace.Type.DECIMAL, ((MxPrinterList) vxRequest.requestObject).beacon.major, printer.iBeaconMajor);
                    VxTrace.issue(VxTrace.Type.DECIMAL, ((MxPrinterList) vxRequest.requestObject).beacon.minor, printer.iBeaconMinor);
                }
            }
        } else {
            VxTrace.issue(VxTrace.Type.STRING, "processPrinterListReturned", "vxRequest == null");
        }
    }
}
