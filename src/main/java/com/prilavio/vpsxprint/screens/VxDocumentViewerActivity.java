package com.prilavio.vpsxprint.screens;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.screens.views.VxInterface;

// This class is used to display a local document in a WebView
public class VxDocumentViewerActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Base initialization on current configuration
        VxInitialize.initializeActivity(this);

        setContentView(R.layout.activity_document_viewer);
        VxInitialize.initializeLayout(this);

        // Setup the toolbar
        VxInterface.setupToolbar(this, true);

        try
        {
            // Get the URL to load
            Bundle extras = getIntent().getExtras();
            String url = "file://";
            if (extras != null)
            {
                url += extras.getString("file");
            }

            // Load the document
            WebView viewer = findViewById(R.id.document_viewer);
            // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
            viewer.getSettings().setBuiltInZoomControls(true);
            viewer.getSettings().setDisplayZoomControls(false);

            viewer.loadUrl(url);

            // setup title to the name of the file; without any extra stuff
            setTitle(url.substring(url.lastIndexOf("/") + 1));
        }
        catch (Exception e)
        {
            Message.logException("VxDocumentViewerActivity", "", e);
        }
    }
}
