/*
 * Launches the system camera as soon as its view is created, asking it to write the photo to a new
 * JPEG in the scan folder's Original subfolder, and reports the outcome to the hosting activity.
 * The host is cast both to ScanInterface, which receives onBitmapSelect or onCancel, and to
 * ScanImageActivity. The originalUris list of ScanImageActivity supplies the next picture number
 * and records each captured file. The file Uri is kept in a field between the launch and the
 * result callback.
 */
package com.prilavio.vpsxprint.scan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.screens.views.VxInterface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

@SuppressWarnings("ALL")
public class ScanCameraFragment extends Fragment {

    private static final int START_CAMERA_REQUEST_CODE = 2;
    private ScanInterface scanner;
    private View view;
    private Uri fileUri;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_scan_camera, container, false);
        scanner = (ScanInterface) getActivity();
        if (scanner != null && !(getActivity() instanceof ScanInterface)) {
            getActivity().finish();
            return null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Bundle bundle = getArguments();
        // Without arguments there is no folder to save into, so the camera is not started and the
        // bare view is returned.
        if (bundle == null) return view;

        // get the file storage folder
        String scanDir = bundle.getString("scanFolder");

        // create proper file URI and store file in working directory
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Pictures are numbered from the count already captured; with two originals recorded, the
        // file is IMG_3_<timestamp>.jpg.
        int picId = ((ScanImageActivity) Objects.requireNonNull(getActivity())).originalUris.size() + 1;
        String fileString = scanDir + "/Original/IMG_" + picId + "_" + timeStamp + ".jpg";
        File file = new File(fileString);
        fileUri = Uri.fromFile(file);

        Uri photoURI;
        try {
            // The camera app gets a content Uri from the FileProvider to write into, while the
            // plain file Uri in fileUri is what this fragment later decodes and records.
            photoURI = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                    "com.hp.mobileconnector.fileprovider", file);
        } catch (Exception e) {
            new MaterialAlertDialogBuilder(getActivity())
                    .setTitle(R.string.Error)
                    .setMessage(e.getMessage())
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            VxInterface.returnToMainMenu(getActivity());
                        }
                    })
                    .setCancelable(false)
                    .show();
            return null;
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(intent, START_CAMERA_REQUEST_CODE);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Any non-OK result, or a result for another request code, is reported as a cancel.
        if (resultCode == Activity.RESULT_OK && requestCode == START_CAMERA_REQUEST_CODE) {
            if (fileUri != null && fileUri.getPath() != null) {
                // Decoding the file confirms the camera actually wrote an image; if it did not,
                // nothing is recorded and neither callback runs.
                Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath());
                if (bitmap != null) {
                    ((ScanImageActivity) Objects.requireNonNull(getActivity())).originalUris.add(fileUri);
                    scanner.onBitmapSelect(fileUri);
                }
            }
        } else {
            scanner.onCancel();
        }
    }
}
