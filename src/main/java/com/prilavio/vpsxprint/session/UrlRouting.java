/*
 * Holds the state of a URL-driven routing request: whether it is active, its type, and the names
 * and resolved objects of a pull printer and a PPQ printer. getPullPrinter and getPpqPrinter each
 * issue a server request and report through UrlOptionsCallback, replacing the stored printer only
 * when the returned name matches the requested one, ignoring case. An invalid-session fault sends
 * the user to login and reports failure. A static table maps build flavours to redirect URIs.
 */
package com.prilavio.vpsxprint.session;

import android.content.Context;
import android.text.TextUtils;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.callbacks.UrlOptionsCallback;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.requests.MxPrinter;
import com.prilavio.vpsxprint.requests.MxPrinterList;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;

import java.util.HashMap;

public class UrlRouting {
    /**
     * Filled once in the static block; only the "hpadvance" entry is read, by getLegacyRedirect.
     */
    private static final HashMap<String, String> FLAVOR_REDIRECT_MAP = new HashMap<>();

    public boolean active;
    public String type;

    public String pullPrinterName;
    public String ppqPrinterName;
    public VxPrinter pullPrinter;
    public VxPrinter ppqPrinter;
    
    public UrlRouting() {
        clear();
    }
    
    /**
     * Printers are reset to new empty VxPrinter objects rather than null.
     */
    public void clear() {
        active = false;
        type = "";
        pullPrinterName = "";
        ppqPrinterName = "";
        pullPrinter = new VxPrinter();
        ppqPrinter = new VxPrinter();
    }

    public static String getLegacyRedirect() {
        // "INVALID" is returned both for the mapped value and when the key is absent.
        return FLAVOR_REDIRECT_MAP.getOrDefault("hpadvance", "INVALID");
    }

    static {
        FLAVOR_REDIRECT_MAP.put("hpadvanceintune", "INVALID");
        FLAVOR_REDIRECT_MAP.put("hpadvance", "INVALID");
        FLAVOR_REDIRECT_MAP.put("appstore", "com.prilavio.vpsxprint://route");
        FLAVOR_REDIRECT_MAP.put("intune", "com.prilavio.vpsxprint.intune://route");
        FLAVOR_REDIRECT_MAP.put("blackberry", "com.prilavio.vpsxprint.blackberry://route");
    }

    /**
     * An inactive route counts as valid; an active one needs type "PrintRelease", ignoring case,
     * so active with "" gives false.
     */
    public boolean isValidType() {
        if (!active)
            return true;

        if (TextUtils.isEmpty(type))
            return false;
        
        return type.equalsIgnoreCase("PrintRelease");
    }
    
    /**
     * Same test as isValidType except that an inactive route gives false.
     */
    public boolean isPrintRelease() {
        if (!active)
            return false;

        if (TextUtils.isEmpty(type))
            return false;
        
        return type.equalsIgnoreCase("PrintRelease");
    }

    /**
     * Request all info about the named pull printer
     */
    public void getPullPrinter(Context context, UrlOptionsCallback urlOptionsCallback) {

        // The lookup is built from the pullPrinter object, not from pullPrinterName, so that
        // object must already carry the name to search for.
        VxRequest request = new VxRequest(new MxPrinter(VxPrinter.ListType.BASIC, VxPrinter.Type.PULL, pullPrinter));

        request.requestResponseCallback = (request1, response) -> {

            // An invalid-session fault is checked before anything else and ends in a login
            // redirect.
            if (response.vxFaultItem.faultString.contains("Invalid session id")) {
                VxInterface.routeToLogin(null);
                urlOptionsCallback.requestReturned(false);
                return;
            }

            if ((response.item instanceof VxPrinter)) {
                // On a case-insensitive name match, the stored printer is replaced by the server's
                // fuller object.
                if (((VxPrinter) response.item).name.equalsIgnoreCase(UrlRouting.this.pullPrinter.name)) {
                    UrlRouting.this.pullPrinter = (VxPrinter) response.item;  // take the printer as it comes back from the MD
                } else {
                    Message.issue("getPullPrinter - Printer name does not match requested");

                    urlOptionsCallback.requestReturned(false);
                    VxNotificationView.post(context.getResources().getString(R.string.PullPrinterNotFound), null);
                    return;
                }
            } else {
                Message.issue("getPullPrinter - Request response object not returned OR Invalid request response object type");
                urlOptionsCallback.requestReturned(false);
                VxNotificationView.post(context.getResources().getString(R.string.PrinterNotFound), null);
                return;
            }

            urlOptionsCallback.requestReturned(true);
        };

        // If the request cannot be issued, the callback is told false right away.
        if (!request.issue()) {
            Message.issue("getPullPrinter request FAILED for " + pullPrinter.name);
            urlOptionsCallback.requestReturned(false);
        }
    }

    /**
     * Request all info about the named PPQ printer
     */
    public void getPpqPrinter(Context context, UrlOptionsCallback urlOptionsCallback) {

        // The PPQ printer is found through a print-release printer list that hides duplicate
        // names, searched by ppqPrinterName.
        VxRequest request = new VxRequest(new MxPrinterList());

        ((MxPrinterList) request.requestObject).printerType = VxPrinter.Type.PERSONAL_PRINT_QUEUE;
        ((MxPrinterList) request.requestObject).printer.name = ppqPrinterName;
        ((MxPrinterList) request.requestObject).printer.vpsid = ""; // no vpsid for ppq
        ((MxPrinterList) request.requestObject).listFilter = VxPrinter.ListFilter.HIDE_DUPLICATE_NAMES.getFlagValue();
        ((MxPrinterList) request.requestObject).listType = VxPrinter.ListType.PRINT_RELEASE;

        request.requestResponseCallback = (request1, response) -> {

            if (response.vxFaultItem.faultString.contains("Invalid session id")) {
                VxInterface.routeToLogin(null);
                urlOptionsCallback.requestReturned(false);
                return;
            }

            VxPrinter ppqPrinter = null;

            // Only the first list entry is examined; a null or empty list leaves ppqPrinter null
            // and falls into the not-found branch.
            if (response.list != null && !response.list.isEmpty()) {
                if (!(response.list.get(0) instanceof VxPrinter)) {
                    Message.issue("UrlOptions - PPQ Printer - Invalid request response object type");
                    urlOptionsCallback.requestReturned(false);
                    VxNotificationView.post(context.getResources().getString(R.string.PrinterNotFound), null);
                    return;
                }
                ppqPrinter = (VxPrinter) response.list.get(0);
            }
            // For example, a request for "Floor2" accepts a first entry named "floor2" but rejects
            // "Floor3".
            if (ppqPrinter == null || !ppqPrinter.name.equalsIgnoreCase(ppqPrinterName)) {
                Message.issue("UrlOptions - PPQ Printer Not Found");
                urlOptionsCallback.requestReturned(false);
                VxNotificationView.post(context.getResources().getString(R.string.PpqPrinterNotFound), null);
                return;
            }

            // The local variable shadows the field, so the field is set through UrlRouting.this.
            UrlRouting.this.ppqPrinter = ppqPrinter;  // use the ppq printer as it comes back from the Mx
            urlOptionsCallback.requestReturned(true);
        };
        boolean issued = request.issue();
        if (!issued) {
            urlOptionsCallback.requestReturned(false);
        }
    }
}
