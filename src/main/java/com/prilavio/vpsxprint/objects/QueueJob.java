/*
 * Holds one print-queue job as a set of string fields and builds a list of such jobs from an XML
 * queue response. parse walks the pull-parser events and routes each closing element. Before any
 * item starts, closing elements go to the VxPrinter held in vxXmlParser.parseItemExtra. After that
 * they go to parseResponse, which fills this instance's fields and, on each closing item, appends
 * a copy to the caller's list and clears the fields. The instance is thus reused as a scratch
 * record while the list holds independent snapshots. Jobs also pass through Parcels, and
 * getExtension drives getThumbnail's choice of file-type icon.
 */
package com.prilavio.vpsxprint.objects;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxFile;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.requests.VxXmlParser;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class QueueJob implements Parcelable {
    /**
     * Every field starts as "", so the spoolId length check and getExtension work on a job that
     * was never filled.
     */
    public String spoolId = "";
    private String index = "";
    public String jobStatus = "";
    private String dtype = "";
    public String fileName = "";
    private String owner = "";
    private String host = "";
    private String dataType = "";
    private String size = "";
    private String origin = "";
    public String pages = "";
    public String copies = "";
    public String remoteQueue = "";
    private String color = "";
    private String duplex = "";

    public QueueJob() {
    }

    /**
     * Arguments follow the field order, which is also the parcel order; printStatus fills
     * jobStatus and prnQueue fills remoteQueue.
     */
    public QueueJob(String spoolId, String index, String printStatus, String dtype, String fileName, String owner, String host, String dataType, String size, String origin, String pages, String copies, String prnQueue, String color, String duplex) {
        this.spoolId = spoolId;
        this.index = index;
        this.jobStatus = printStatus;
        this.dtype = dtype;
        this.fileName = fileName;
        this.owner = owner;
        this.host = host;
        this.dataType = dataType;
        this.size = size;
        this.origin = origin;
        this.pages = pages;
        this.copies = copies;
        this.remoteQueue = prnQueue;
        this.color = color;
        this.duplex = duplex;
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field
     * means changing both, or values shift into the wrong fields.
     */
    private QueueJob(Parcel parcel) {
        spoolId = parcel.readString();
        index = parcel.readString();
        jobStatus = parcel.readString();
        dtype = parcel.readString();
        fileName = parcel.readString();
        owner = parcel.readString();
        host = parcel.readString();
        dataType = parcel.readString();
        size = parcel.readString();
        origin = parcel.readString();
        pages = parcel.readString();
        copies = parcel.readString();
        remoteQueue = parcel.readString();
        color = parcel.readString();
        duplex = parcel.readString();
    }

    /**
     * Writes all fifteen fields as strings; their order is the contract with the private Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int writeFlags) {
        out.writeString(spoolId);
        out.writeString(index);
        out.writeString(jobStatus);
        out.writeString(dtype);
        out.writeString(fileName);
        out.writeString(owner);
        out.writeString(host);
        out.writeString(dataType);
        out.writeString(size);
        out.writeString(origin);
        out.writeString(pages);
        out.writeString(copies);
        out.writeString(remoteQueue);
        out.writeString(color);
        out.writeString(duplex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Parcel framework to rebuild single jobs and typed arrays of jobs.
     */
    public static final Parcelable.Creator<QueueJob> CREATOR = new Parcelable.Creator<QueueJob>() {
        public QueueJob createFromParcel(Parcel in) {
            return new QueueJob(in);
        }

        public QueueJob[] newArray(int size) {
            return new QueueJob[size];
        }
    };

    /**
     * Snapshots the scratch record so the list entry keeps its values after parseResponse clears
     * this instance's fields for the next item.
     */
    private static QueueJob copyJob(QueueJob job) {
        return new QueueJob(
                job.spoolId,
                job.index,
                job.jobStatus,
                job.dtype,
                job.fileName,
                job.owner,
                job.host,
                job.dataType,
                job.size,
                job.origin,
                job.pages,
                job.copies,
                job.remoteQueue,
                job.color,
                job.duplex);
    }

    /**
     * Consumes events from the parser's current position until END_DOCUMENT or the closing
     * PQueList tag, adding jobs to queueJobList in document order. The list is not cleared first.
     * Any end tag seen before the first item start needs vxXmlParser.parseItemExtra to be a
     * VxPrinter.
     */
    public void parse(VxXmlParser vxXmlParser, XmlPullParser parser, List<QueueJob> queueJobList) {
        try {
            int eventType;
            String name;
            String text = "";
            // Becomes true at the first item start and is never reset, so every end tag after
            // that, including any that follow the items, is routed to parseResponse.
            boolean itemTag = false;

            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equalsIgnoreCase("item")) {
                        itemTag = true;
                    }
                    // Resetting on every start tag ties text to the latest element, so an empty
                    // <Owner/> stores "" instead of the previous element's text.
                    text = "";
                }
                else if (eventType == XmlPullParser.TEXT) {
                    // Trimming turns " 12 " into "12" and reduces indentation whitespace between
                    // tags to "".
                    text = parser.getText().trim();
                }
                else if (eventType == XmlPullParser.END_TAG) {
                    //  Check for end of response and return
                    if (name.equalsIgnoreCase("PQueList")) {
                        // Returning here leaves the parser on the closing PQueList tag, so nothing
                        // after it is read.
                        return ;
                    }
                    if (!itemTag) {
                        //  Other information unassociated with the printer queue part of the XML
                        ((VxPrinter)vxXmlParser.parseItemExtra).parseResponse(vxXmlParser.vxRequest, 0, null, null, name, text);
                    }
                    else {
                        //  Parse the QueJob information in the XML
                        this.parseResponse(name, text, queueJobList);
                    }
                }
                //  MOVE TO THE NEXT EVENT IN THE XML
                eventType = parser.next();
            }
        }
        catch (Exception ex) {
            // Any exception ends parsing here with a stack trace. Jobs already added stay in the
            // list, and the caller receives no error signal.
            ex.printStackTrace();
        }
    }

    /**
     * Element names are matched case-insensitively and unknown names are ignored. Fields are
     * cleared after each item, so an element missing from one item stays empty.
     * A closing "item" adds a copy only when spoolId is non-empty. The duplicate check compares
     * only with the last list entry, so repeated adjacent spool ids collapse but a repeat further
     * back is added again.
     */
    private void parseResponse(String itemName, String text, List<QueueJob> queueJobList) {
        // Each branch stores the trimmed text of the element that just closed, so a repeated
        // element within one item overwrites the earlier value and the last one wins. The
        // duplicate test on a closing item ignores case: spoolId "a12" right after a listed "A12"
        // is dropped.
        if (itemName.equalsIgnoreCase("SpoolId")) {
            spoolId = text;
        }
        else if (itemName.equalsIgnoreCase("Index")) {
            index = text;
        }
        else if (itemName.equalsIgnoreCase("JobStatus")) {
            jobStatus = text;
        }
        else if (itemName.equalsIgnoreCase("DType")) {
            dtype = text;
        }
        else if (itemName.equalsIgnoreCase("FileName")) {
            fileName = text;
        }
        else if (itemName.equalsIgnoreCase("Owner")) {
            owner = text;
        }
        else if (itemName.equalsIgnoreCase("Host")) {
            host = text;
        }
        else if (itemName.equalsIgnoreCase("DataType")) {
            dataType = text;
        }
        else if (itemName.equalsIgnoreCase("Size")) {
            size = text;
        }
        else if (itemName.equalsIgnoreCase("Origin")) {
            origin = text;
        }
        else if (itemName.equalsIgnoreCase("Pages")) {
            pages = text;
        }
        else if (itemName.equalsIgnoreCase("Copies")) {
            copies = text;
        }
        else if (itemName.equalsIgnoreCase("RmtQueue")) {
            remoteQueue = text;
        }
        else if (itemName.equalsIgnoreCase("Color")) {
            color = text;
        }
        else if (itemName.equalsIgnoreCase("Duplex")) {
            duplex = text;
        }
        else if (itemName.equalsIgnoreCase("item")) {
            //  Minimum data required for the QueueJob has been parsed so add the job to the queue list
            if (this.spoolId.length() > 0 && (queueJobList.size() == 0 || !this.spoolId.equalsIgnoreCase(queueJobList.get(queueJobList.size() - 1).spoolId))) {
                //  The current queue job is not already in the list so add it.
            queueJobList.add(copyJob(this));
            }
            // Start the next item from empty fields so omitted tags do not carry over.
            spoolId = index = jobStatus = dtype = fileName = owner = host = dataType = size = "";
            // The parser instance keeps these values between items, which is why the list must
            // receive copies.
            origin = pages = copies = remoteQueue = color = duplex = "";
        }
    }

    /**
     * Returns null rather than an icon when the display version is RELEASE_3 or the file name
     * yields no extension, so callers must handle a null drawable. Other extensions map
     * case-insensitively to a type icon, and any extension not listed, such as "zip", gets
     * extn_unknown.
     */
    public Drawable getThumbnail(Context context) {

        Drawable thumbnail = null;
        VxTrace.issue(VxTrace.Type.LOCATION);
        Message.issue(Message.getCallerLocation());
        if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_3) {
            return thumbnail;
        }
        
            String extension = getExtension();
            Message.issue("loadDocPreview : extension - " + extension);

            if (extension.isEmpty()) {
                return thumbnail;
            } else if (extension.equalsIgnoreCase("doc") ||
                    extension.equalsIgnoreCase("docx")) {
                thumbnail = ContextCompat.getDrawable(context, R.drawable.extn_doc);
            } else if (extension.equalsIgnoreCase("jpg") ||
                    extension.equalsIgnoreCase("jpeg")) {
                thumbnail = ContextCompat.getDrawable(context, R.drawable.extn_jpg);
            } else if (extension.equalsIgnoreCase("pdf")) {
                thumbnail = ContextCompat.getDrawable(context, R.drawable.extn_pdf);
            } else if (extension.equalsIgnoreCase("png")) {
                thumbnail = ContextCompat.getDrawable(context, R.drawable.extn_png);
            } else if (extension.equalsIgnoreCase("txt")) {
                thumbnail = ContextCompat.getDrawable(context, R.drawable.extn_txt);
            } else if (extension.equalsIgnoreCase("xls") ||
                    extension.equalsIgnoreCase("xlsx")) {
                thumbnail = ContextCompat.getDrawable(context, R.drawable.extn_xls);
            } else {
                thumbnail = ContextCompat.getDrawable(context, R.drawable.extn_unknown);
            }

        return thumbnail;
    }

    /**
     * The extension is the text after the last '.' of the file's URL form. For example,
     * "report.PDF" gives "PDF", and "a b.pdf" becomes ".../a%20b.pdf" and gives "pdf". It is ""
     * if URL conversion fails, the name has no '.' after the last '/', or it ends in '.'.
     */
    public String getExtension() {

        String extension = "";

        VxFile mobileConnectorFile = new VxFile(fileName);
        URL url = null;

        try {
            url = mobileConnectorFile.toURI().toURL();
        } catch (Exception e) {
        }

        if (url != null) {
            String urlText = url.toString();
            int dot = urlText.lastIndexOf(".");
            if (dot > urlText.lastIndexOf("/")) {
                extension = urlText.substring(dot + 1);
            }
        }

        return extension;
    }
}
