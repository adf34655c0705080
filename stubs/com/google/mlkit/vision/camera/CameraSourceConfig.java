// Stand-in for com.google.mlkit:camera (no registry serves it), used so the app's code can run in
// its host Robolectric: what a CameraXSource is built from (context, detector, callback, facing).
package com.google.mlkit.vision.camera;

import android.content.Context;

import com.google.mlkit.vision.interfaces.Detector;

public class CameraSourceConfig {
    final Context context;
    final Detector<?> detector;
    final DetectionTaskCallback<?> callback;
    final int facing;

    private CameraSourceConfig(Builder b) {
        context = b.context;
        detector = b.detector;
        callback = b.callback;
        facing = b.facing;
    }

    public static class Builder {
        private final Context context;
        private final Detector<?> detector;
        private final DetectionTaskCallback<?> callback;
        private int facing = 1; // 1 = back, 0 = front

        public <DetectionResultT> Builder(Context context, Detector<DetectionResultT> detector,
                DetectionTaskCallback<DetectionResultT> callback) {
            this.context = context;
            this.detector = detector;
            this.callback = callback;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public CameraSourceConfig build() {
            return new CameraSourceConfig(this);
        }
    }
}
