/*
 * Shows an upload-progress screen and starts uploading a document for a scan job as soon as it is
 * created. The job id, the document and a save flag come from the launching intent, and a Job
 * object built from them runs the upload. The cancel button and the back key share one path. While
 * the job has no upload request, that path closes the screen at once. Otherwise a Yes/No dialog
 * asks first, and Yes cancels the request, posts a notice, clears the session's incoming document
 * and closes the screen.
 */
package com.prilavio.vpsxprint.scan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.objects.VxDocument;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.securescan.objects.Job;

public class ScanUploadActivity extends AppCompatActivity {
    private Context mContext;
    private Activity activity;
    private Job job;
    private String jobId;
    private VxDocument uploadDocument;
    private boolean saveDocAfterScan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_upload);
        VxInitialize.initializeActivity(this);
        mContext = this;
        activity = this;
        setTitle("");
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.scan_upload_layout);
        // The light-theme background and colours are applied first, and the dark-mode branch below
        // overwrites all three.
        layout.setBackgroundResource(R.drawable.shape_scan_upload_light);
        TextView progressText = (TextView) findViewById(R.id.progress_text);
        progressText.setTextColor(ContextCompat.getColor(this, R.color.medium_gray));
        Button cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        if (VxInterface.isDarkMode(activity)) {
            layout.setBackgroundResource(R.drawable.shape_scan_upload_dark);
            progressText.setTextColor(ContextCompat.getColor(this, R.color.gray));
            cancelButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
        try {
            jobId = getIntent().getStringExtra("JobID");
            uploadDocument = getIntent().getParcelableExtra("UploadDocument");
            // When the intent has no such extra, this defaults to true.
            saveDocAfterScan = getIntent().getBooleanExtra("SaveDocAfterScan", true);
        } catch (Exception ignored) {
            // If reading any extra throws, the screen closes without creating a job or starting an
            // upload.
            finish();
            return;
        }
        // The job holds only the id from the intent, and cancellation later reads its
        // uploadRequest field.
        job = new Job();
        job.id = jobId;
        // The upload receives the file derived from the document, the document itself, and the
        // save flag.
        job.upload(this, VxDocument.getFileFromDocumentObject(uploadDocument), uploadDocument, saveDocAfterScan);
    }

    public void cancelButtonClicked(View v) {
        // A null job or upload request means there is nothing to cancel, so the screen just closes
        // without asking.
        if (job == null || job.uploadRequest == null) {
            finish();
        } else {
            try {
                new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.CancelScan)
                    .setPositiveButton(R.string.Yes, (dialog, whichButton) -> {
                        // This runs only when the user taps Yes, so choosing No leaves the upload
                        // running and the screen open.
                        job.uploadRequest.cancel();
                        VxNotificationView.post(mContext.getResources().getString(R.string.ScanCancelled), null);
                        // After the field is cleared, a later cancel or back press takes the
                        // direct-finish branch.
                        job.uploadRequest = null;
                        // Clears the document held on the shared user session along with the
                        // upload.
                        VxApplication.getUserSession().incomingDocument = null;
                        finish();
                    }).setNegativeButton(R.string.No, null).show();
            } catch (Exception ignored) { }
        }
    }

    @Override
    public void onBackPressed() {
        if (job == null || job.uploadRequest == null) {
            finish();
        } else {
            // This goes through cancelButtonClicked, which shows its own confirmation
            // before cancelling.
            cancelButtonClicked(null);
        }
    }
}
