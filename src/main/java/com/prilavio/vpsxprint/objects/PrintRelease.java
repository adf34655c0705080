/*
 * Fetches the output-queue jobs of a chosen printer and groups them by queue name.
 * issueNodeJobList sends a NodeJobList request, and its response callback runs processResponse
 * before notifying the caller. processResponse rebuilds two parallel lists: queue names, and the
 * jobs for the name at the same index. getPpqJobList and isPpqFound look up names in those lists
 * case-insensitively. Both iterate printerArray, which stays null until the first response is
 * processed. getPrinterArray turns the session's lists into printers carrying job counts.
 */
package com.prilavio.vpsxprint.objects;

import android.text.TextUtils;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.callbacks.NodeJobsCallback;
import com.prilavio.vpsxprint.requests.NodeJobList;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxResponse;

import java.util.ArrayList;

public class PrintRelease
{
    /**
     * issueNodeJobList empties this before each request, and processResponse then replaces it with
     * the response's list.
     */
    private ArrayList<NodeJob> responseArray;      // Array of NodeJob objects.
    private VxPrinter printer;                      // Current selected Printer object.
    private ArrayList<String> printerArray;        // An array of all printer queues. Each element
    // corresponds to a job array in printerJobArrays.
    private ArrayList<ArrayList<NodeJob>> printerJobArrays;

    //-----------------------------------------------------------------------------------------------
    // Construct an array of printers from the current print release object.
    //-----------------------------------------------------------------------------------------------
    public ArrayList<VxPrinter> getPrinterArray()
    {
        ArrayList<VxPrinter> printerArray = new ArrayList<>();
        // This reads the session-wide PrintRelease, not this instance, so the result reflects the
        // session's latest response whichever instance is asked.
        PrintRelease printRelease = VxApplication.getUserSession().printRelease;
        ArrayList<String> printerNames = printRelease.printerArray;
        if (printerNames != null)
        {
            for (String name : printerNames)
            {
                VxPrinter printer = new VxPrinter();
                printer.name = name;

                ArrayList<NodeJob> jobArray = printRelease.getPpqJobList(name);
                if (jobArray != null)
                {
                    // The count is stored as text. For example, a queue holding three jobs gets
                    // "3".
                    printer.outputQueueCount = String.valueOf(jobArray.size());
                    printerArray.add(printer);
                }
            }
        }
        return printerArray;
    }

    //---------------------------------------------------------------------------------------
    // Issue the Node Job List request.
    //---------------------------------------------------------------------------------------
    public void issueNodeJobList(VxPrinter printer, final NodeJobsCallback completionCallback) {

        // Without a printer no request is sent, and the callback is told false at once.
        if (printer != null)
        {
            this.printer = printer;
        }
        else {
            Message.issue("--cmw-- issueNodeJobList - printer not specified");
            if (completionCallback != null)
                completionCallback.requestReturned(false);
            return;
        }

        if (responseArray == null) {
            responseArray = new ArrayList<>();
        }
        else {
            // Clear the array before repopulating.
            responseArray.clear();
        }

        // Build the server request to retrieve the node job list.
        VxRequest request = new VxRequest(new NodeJobList());
        ((NodeJobList) request.requestObject).printer = printer;
        ((NodeJobList) request.requestObject).queueType = PrintRelease.QueueType.OUTPUT.getValue();

        // On completion, process the response and notify the caller.
        request.requestResponseCallback = (request1, response) -> {
            // The arrays are rebuilt before the callback runs, so the caller can read the new
            // grouping as soon as it is told true.
            processResponse(response);
            if (completionCallback != null)
                completionCallback.requestReturned(true);
        };

        // Issue the server request to retrieve the node job list.
        if (!request.issue() && completionCallback != null)
            completionCallback.requestReturned(false);
    }

    //-----------------------------------------------------------------------------------------------
    // Process response returned from the server.
    //-----------------------------------------------------------------------------------------------
    private void processResponse(VxResponse response) {

        // The cast assumes the response list holds NodeJob items. Creating fresh lists below drops
        // groupings from any earlier response.
        responseArray = (ArrayList<NodeJob>) response.list;
        printerArray = new ArrayList<>();
        printerJobArrays = new ArrayList<>();

        // Update the PrintRelease.printerArray and PrintRelease.printerJobArrays arrays.
        int index;
        // Example: jobs on queues A, B and a give names [A, B] and job lists [[job1, job3],
        // [job2]], because names match regardless of case.
        for (NodeJob job : responseArray) {
            if (!isPpqFound(job.queueName)) {
                printerArray.add(job.queueName);
            }

            index = 0;
            for (String name : printerArray) {
                if (name.equalsIgnoreCase(job.queueName))
                    break;
                index++;
            }

            // A new name is always appended last, so its index equals the old list size. Adding
            // exactly one job list keeps both lists the same length.
            if (printerJobArrays.size() < index + 1) {
                printerJobArrays.add(new ArrayList<>());
            }

            ArrayList<NodeJob> jobArray = printerJobArrays.get(index);
            jobArray.add(job);
        }
    }

    //-----------------------------------------------------------------------------------------------
    // Locate the array of jobs for the specified queue.
    //-----------------------------------------------------------------------------------------------
    public ArrayList<NodeJob> getPpqJobList(String queueName)
    {
        // A null or empty name returns null without searching. An unknown name also returns null,
        // after the loop.
        if (TextUtils.isEmpty(queueName))
            return null;

        int index = 0;
        for (String name : printerArray)
        {
            if (queueName.equalsIgnoreCase(name))
            {
                return printerJobArrays.get(index);
            }
            index++;
        }

        return null;
    }

    //-----------------------------------------------------------------------------------------------
    // Check if PPQ name is available or not.
    //-----------------------------------------------------------------------------------------------
    public boolean isPpqFound(String queueName)
    {
        // The comparison ignores case, matching the grouping rule used in processResponse.
        for (String name : printerArray)
        {
            if (queueName.equalsIgnoreCase(name))
            {
                return true;
            }
        }
        return false;
    }

    //-----------------------------------------------------------------------------------------------
    // Queue type enumeration.
    //-----------------------------------------------------------------------------------------------
    public enum QueueType
    {
        /**
         * getValue of OUTPUT, 0, is the queueType that issueNodeJobList sends with its request.
         */
        OUTPUT(0),
        RETAINED(1);

        private final int value;
        QueueType(int theValue) {
            this.value = theValue;
        }

        public int getValue() {
            return this.value;
        }
    }

    //-----------------------------------------------------------------------------------------------
    // Queue status enumeration.
    //-----------------------------------------------------------------------------------------------
    public enum Status
    {
        SPOOLING(0),
        WAITING(1),
        PRINTING(2),
        PRINTED(3),
        PRINTED_ERROR(4),
        HELD(5),
        HELD_ERROR(6),
        NON_SELECTABLE(7),
        TRANSFERRED(8);

        private final int value;
        Status(int theValue) {
            this.value = theValue;
        }

        public int getValue() {
            return this.value;
        }
    }
}
