// Stand-in for com.google.mlkit:camera (no registry serves it), used so the app's code can run in
// its host Robolectric. There is no camera: a started source hands its DetectionTaskCallback the
// detection results that a test shows it with CameraXSource.show(...), as a device's camera would
// for a frame in which the detector found those barcodes.
package com.google.mlkit.vision.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.view.PreviewView;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraXSource {
    private static final List<CameraXSource> STARTED = Collections.synchronizedList(new ArrayList<>());

    private final CameraSourceConfig config;
    private final PreviewView previewView;

    public CameraXSource(CameraSourceConfig config, PreviewView previewView) {
        this.config = config;
        this.previewView = previewView;
    }

    public void start() {
        if (!STARTED.contains(this)) STARTED.add(this);
    }

    public void stop() {
        STARTED.remove(this);
    }

    public void close() {
        STARTED.remove(this);
    }

    /** Test hook: the camera sees a frame with these barcodes; each started source gets them. */
    public static void show(List<Barcode> barcodes) {
        Runnable deliver = () -> {
            List<CameraXSource> sources;
            synchronized (STARTED) {
                sources = new ArrayList<>(STARTED);
            }
            for (CameraXSource source : sources) {
                if (!STARTED.contains(source)) continue; // stopped by an earlier callback
                @SuppressWarnings("unchecked")
                DetectionTaskCallback<List<Barcode>> callback =
                        (DetectionTaskCallback<List<Barcode>>) source.config.callback;
                callback.onDetectionTaskReceived(Tasks.forResult(new ArrayList<>(barcodes)));
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) deliver.run();
        else new Handler(Looper.getMainLooper()).post(deliver);
    }

    /** Test hook: the camera sees one QR code holding this text. */
    public static void show(String rawValue) {
        show(Collections.singletonList(qrCode(rawValue)));
    }

    /** A QR-code Barcode with this text as raw and display value, boxed at (100,100)-(300,300). */
    public static Barcode qrCode(String rawValue) {
        return new Barcode(new QrSource(rawValue));
    }

    /** Whether any source is started (the camera is running). */
    public static boolean isRunning() {
        return !STARTED.isEmpty();
    }

    private static final class QrSource implements BarcodeSource {
        private final String value;

        QrSource(String value) { this.value = value; }

        @Override public int getFormat() { return Barcode.FORMAT_QR_CODE; }
        @Override public int getValueType() { return Barcode.TYPE_TEXT; }
        @Override public Rect getBoundingBox() { return new Rect(100, 100, 300, 300); }
        @Override public Barcode.CalendarEvent getCalendarEvent() { return null; }
        @Override public Barcode.ContactInfo getContactInfo() { return null; }
        @Override public Barcode.DriverLicense getDriverLicense() { return null; }
        @Override public Barcode.Email getEmail() { return null; }
        @Override public Barcode.GeoPoint getGeoPoint() { return null; }
        @Override public Barcode.Phone getPhone() { return null; }
        @Override public Barcode.Sms getSms() { return null; }
        @Override public Barcode.UrlBookmark getUrl() { return null; }
        @Override public Barcode.WiFi getWifi() { return null; }
        @Override public String getDisplayValue() { return value; }
        @Override public String getRawValue() { return value; }
        @Override public byte[] getRawBytes() { return value == null ? null : value.getBytes(java.nio.charset.StandardCharsets.UTF_8); }
        @Override public Point[] getCornerPoints() {
            return new Point[] { new Point(100, 100), new Point(300, 100), new Point(300, 300), new Point(100, 300) };
        }
    }
}
