// Stand-in for com.google.mlkit:camera (no registry serves it), used so the app's code can run in
// its host Robolectric: the callback a started CameraXSource hands each detection task to.
package com.google.mlkit.vision.camera;

import com.google.android.gms.tasks.Task;

public interface DetectionTaskCallback<DetectionResultT> {
    void onDetectionTaskReceived(Task<DetectionResultT> detectionTask);
}
