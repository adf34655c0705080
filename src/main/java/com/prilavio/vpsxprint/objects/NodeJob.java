/*
 * Holds one print job's attributes as plain strings and can be passed between components as a
 * Parcelable. parse walks XML pull events up to the closing JobList tag and remembers the text of
 * the latest element. At each end tag it calls parseResponse, which assigns the matching field.
 * When an item element closes, parseResponse appends a copy of the accumulated job if it has a
 * spool id, then resets every field for the next item. getExtension and getThumbnail map the job's
 * file name to a file-type icon.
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

// --------------------------------------------------------------------------------------------------------
// This class is utilized to parse the node job data
// --------------------------------------------------------------------------------------------------------
public class NodeJob implements Parcelable
{
    /**
     * Every field holds raw tag text. The no-argument constructor starts each one as an empty
     * string, so the spoolId length check in parseResponse works on a new parser object.
     */
    public  String jobUri;
    String queueName;
    public  String spoolId;
    String globalId;
    String index;
    public  String jobStatus;
    public  String fileName;
    String owner;
    String host;
    String dataType;
    String size;
    String origin;
    public  String pages;
    public  String copies;
    public  String remoteQueue;
    String delegate;
    String color;
    String duplex;
    String createTime;
    String startTime;
    String printedTime;
    String errorTime;
    String error;

    public NodeJob()
    {
        jobUri = "";
        queueName = "";
        spoolId = "";
        globalId = "";
        index = "";
        jobStatus = "";
        fileName = "";
        owner = "";
        host = "";
        dataType = "";
        size = "";
        origin = "";
        pages = "";
        copies = "";
        remoteQueue = "";
        delegate = "";
        color = "";
        duplex = "";
        createTime = "";
        startTime = "";
        printedTime = "";
        errorTime = "";
        error = "";
    }

    /**
     * Arguments follow the field declaration order, and copyJob passes them positionally in that
     * order. Inserting a parameter means updating that call too.
     */
    public NodeJob(String url, String printer, String spool, String spoolGlobalId, String idx, String status,
                   String file, String owner, String host, String type, String size, String origin, String pages,
                   String copies, String remote, String destination, String color, String duplex, String created,
                   String started, String printed, String errorTime, String error)
    {
        this.jobUri = url;
        this.queueName = printer;
        this.spoolId = spool;
        this.globalId = spoolGlobalId;
        this.index = idx;
        this.jobStatus = status;
        this.fileName = file;
        this.owner = owner;
        this.host = host;
        this.dataType = type;
        this.size = size;
        this.origin = origin;
        this.pages = pages;
        this.copies = copies;
        this.remoteQueue = remote;
        this.delegate = destination;
        this.color = color;
        this.duplex = duplex;
        this.createTime = created;
        this.startTime = started;
        this.printedTime = printed;
        this.errorTime = errorTime;
        this.error = error;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. A mismatch would shift every
     * later value into the wrong field, so any field change must be made in both places.
     */
    private NodeJob(Parcel in)
    {
        jobUri = in.readString();
        queueName = in.readString();
        spoolId = in.readString();
        globalId = in.readString();
        index = in.readString();
        jobStatus = in.readString();
        fileName = in.readString();
        owner = in.readString();
        host = in.readString();
        dataType = in.readString();
        size = in.readString();
        origin = in.readString();
        pages = in.readString();
        copies = in.readString();
        remoteQueue = in.readString();
        delegate = in.readString();
        color = in.readString();
        duplex = in.readString();
        createTime = in.readString();
        startTime = in.readString();
        printedTime = in.readString();
        errorTime = in.readString();
        error = in.readString();
    }

    /**
     * The write order here must mirror the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(jobUri);
        dest.writeString(queueName);
        dest.writeString(spoolId);
        dest.writeString(globalId);
        dest.writeString(index);
        dest.writeString(jobStatus);
        dest.writeString(fileName);
        dest.writeString(owner);
        dest.writeString(host);
        dest.writeString(dataType);
        dest.writeString(size);
        dest.writeString(origin);
        dest.writeString(pages);
        dest.writeString(copies);
        dest.writeString(remoteQueue);
        dest.writeString(delegate);
        dest.writeString(color);
        dest.writeString(duplex);
        dest.writeString(createTime);
        dest.writeString(startTime);
        dest.writeString(printedTime);
        dest.writeString(errorTime);
        dest.writeString(error);
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild NodeJob objects and typed arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<NodeJob> CREATOR = new Parcelable.Creator<NodeJob>() {
        public NodeJob createFromParcel(Parcel in) {
            return new NodeJob(in);
        }

        public NodeJob[] newArray(int size) {
            return new NodeJob[size];
        }
    };

    //-------------------------------------------------------------------------------------------------------
    // Returns a deep copy of the provided object.
    //-------------------------------------------------------------------------------------------------------
    private static NodeJob copyJob(NodeJob src)
    {
        // Strings are immutable, so sharing the field references is enough; only the NodeJob
        // itself has to be a new object.
        return new NodeJob(src.jobUri, src.queueName, src.spoolId, src.globalId, src.index, src.jobStatus, src.fileName,
                src.owner, src.host, src.dataType, src.size, src.origin, src.pages, src.copies, src.remoteQueue, src.delegate,
                src.color, src.duplex, src.createTime, src.startTime, src.printedTime, src.errorTime, src.error);
    }

    //-------------------------------------------------------------------------------------------------------
    // Parse node job objects from a <JobList> element; each <item> holds one job.
    //-------------------------------------------------------------------------------------------------------
    public void parse(VxXmlParser requestObject, XmlPullParser parser, List<NodeJob> responseArray)
    {
        // Parsing starts from the parser's current event, so the caller must position it at or
        // inside the JobList element.
        int event = 0;
        try
        {
            event = parser.getEventType();
            // txt is reset at every start tag, so an element with no text, such as an empty Error
            // element, yields an empty string instead of the previous element's text.
            String txt = "";
            while (event != XmlPullParser.END_DOCUMENT)
            {
                // getName is null for text events; name is only dereferenced in the END_TAG
                // branch, where it is always set.
                String name = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        txt = "";
                        break;
                    case XmlPullParser.TEXT:
                        // Trimming strips the indentation and line breaks around values, so a
                        // value written across lines is stored without that surrounding
                        // whitespace.
                        txt = parser.getText().trim();
                        break;
                    case XmlPullParser.END_TAG:
                        // Returning here leaves the parser on the JobList end tag. Any job whose
                        // item end tag was not reached is not added.
                        if (name.equalsIgnoreCase("JobList")) {
                            return;
                        }
                        // Every other end tag goes to parseResponse, including container and
                        // unknown tags; names it does not match are ignored.
                        parseResponse(name, txt, responseArray);
                        break;
                }
                event = parser.next();
            }
        }
        catch (Exception e)
        {
            // A parse or I/O failure is printed and swallowed. responseArray keeps the jobs added
            // before the failure, and the caller gets no error signal.
            e.printStackTrace();
        }
    }

    //-------------------------------------------------------------------------------------------------------
    // Parse the XML tags represented by name and update the field represented by txt.
    //-------------------------------------------------------------------------------------------------------
    private void parseResponse(String name, String txt, List<NodeJob> responseArray) {
        // Tag names are compared case-insensitively and must match exactly. That is why ErrorTime
        // and Error never collide, whatever their order in this chain.
        if (name.equalsIgnoreCase("JobUri")) {
            jobUri = txt;
        }
        else if (name.equalsIgnoreCase("PrinterName")) {
            queueName = txt;
        }
        else if (name.equalsIgnoreCase("SpoolId")) {
            spoolId = txt;
        }
        else if (name.equalsIgnoreCase("Index")) {
            index = txt;
        }
        else if (name.equalsIgnoreCase("JobStatus")) {
            jobStatus = txt;
        }
        else if (name.equalsIgnoreCase("FileName")) {
            fileName = txt;
        }
        else if (name.equalsIgnoreCase("Owner")) {
            owner = txt;
        }
        else if (name.equalsIgnoreCase("Host")) {
            host = txt;
        }
        else if (name.equalsIgnoreCase("DataType")) {
            dataType = txt;
        }
        else if (name.equalsIgnoreCase("Size")) {
            size = txt;
        }
        else if (name.equalsIgnoreCase("Origin")) {
            origin = txt;
        }
        else if (name.equalsIgnoreCase("Pages")) {
            pages = txt;
        }
        else if (name.equalsIgnoreCase("Copies")) {
            copies = txt;
        }
        else if (name.equalsIgnoreCase("RmtQueue")) {
            remoteQueue = txt;
        }
        else if (name.equalsIgnoreCase("Color")) {
            color = txt;
        }
        else if (name.equalsIgnoreCase("Duplex")) {
            duplex = txt;
        }
        else if (name.equalsIgnoreCase("CreateTime")) {
            createTime = txt;
        }
        else if (name.equalsIgnoreCase("StartTime")) {
            startTime = txt;
        }
        else if (name.equalsIgnoreCase("PrintedTime")) {
            printedTime = txt;
        }
        else if (name.equalsIgnoreCase("ErrorTime")) {
            errorTime = txt;
        }
        else if (name.equalsIgnoreCase("Error")) {
            error = txt;
        }
        else if (name.equalsIgnoreCase("item")) {
            // End of job object
            if (spoolId.length() > 0) {
                // Add a deep copy of this job to the job array. These result objects are
                // used by other object references, so we cannot simply clear this object
                // and reuse it.
                responseArray.add(copyJob(this));
            }
            // Start the next item from empty fields so omitted tags do not carry over.
            jobUri = queueName = spoolId = globalId = index = jobStatus = fileName = owner = host = "";
            dataType = size = origin = pages = copies = remoteQueue = delegate = color = duplex = "";
            createTime = startTime = printedTime = errorTime = error = "";
        }
    }

    //----------------------------------------------------------------------------------------
    // Check file extension and assign corresponding image object.
    //----------------------------------------------------------------------------------------
    public Drawable getThumbnail(Context context) {
        // Records the caller's location for tracing before any work is done.
        VxTrace.issue(VxTrace.Type.LOCATION);
        Message.issue(Message.getCallerLocation());
        // For V3 client, we don't need to handle the Previews
        if(UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_3)
            return null;

        // Empty when fileName has no extension or cannot be converted to a URL.
        String extension = getExtension();
        // The extension is logged before the empty check, so logs also show files that got no
        // icon.
        Message.issue("loadDocPreview : extension - " + extension);
        // Callers get null both here and for the release-3 display version, so they must handle a
        // missing icon.
        if (extension.isEmpty()) {
            return null;
        }

        // Matching ignores case, so report.PDF gets the pdf icon. Any non-empty extension not
        // listed here, such as zip, gets the unknown icon.
        Drawable imageDrawable;
        if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx"))
            imageDrawable = ContextCompat.getDrawable(context, R.drawable.extn_doc);
        else if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg"))
            imageDrawable = ContextCompat.getDrawable(context, R.drawable.extn_jpg);
        else if (extension.equalsIgnoreCase("pdf"))
            imageDrawable = ContextCompat.getDrawable(context, R.drawable.extn_pdf);
        else if (extension.equalsIgnoreCase("png"))
            imageDrawable = ContextCompat.getDrawable(context, R.drawable.extn_png);
        else if (extension.equalsIgnoreCase("txt"))
            imageDrawable = ContextCompat.getDrawable(context, R.drawable.extn_txt);
        else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx") )
            imageDrawable = ContextCompat.getDrawable(context, R.drawable.extn_xls);
        else
            imageDrawable = ContextCompat.getDrawable(context, R.drawable.extn_unknown);

        return imageDrawable;
    }

    //----------------------------------------------------------------------------------------
    // Return the extension of the job's file name, or an empty string.
    //----------------------------------------------------------------------------------------
    public String getExtension() {
        // The name is converted to a URL first, and the extension is read from the URL string
        // rather than from fileName directly.
        URL fn = null;

        VxFile file = new VxFile(fileName);
        try {
            fn = file.toURI().toURL();
        }
        catch (Exception e) {
            // If the conversion throws for any reason, the method ends up returning an empty
            // extension.
            fn = null;
        }

        String extension = "";
        if (fn != null) {
            String filePath = fn.toString();
            int dotPos = filePath.lastIndexOf(".");
            // The dot only counts if it comes after the last slash. For /a/report.pdf this gives
            // pdf. For /a.b/readme the dot precedes the slash, giving empty, and with neither
            // character both indexes are -1, also giving empty. A trailing dot also yields empty.
            extension = dotPos > filePath.lastIndexOf("/") ? filePath.substring(dotPos + 1) : "";
        }
        return extension;
    }
}
