/*
 * Static facade that answers, setting by setting, whether that setting is managed, by passing the
 * given context straight to the matching VxAppRestrictions method and returning its result
 * unchanged. The groups cover the login fields, the user-option display and each user option, the
 * print-option display and each print option, and the debug options. The one exception is
 * isSaveToLocationAllowed, which consults nothing.
 */
package com.prilavio.vpsxprint;

import android.content.Context;

import com.prilavio.vpsxprint.appconfig.VxAppRestrictions;

public class VxManaged {

    /**
     * The URL, user id and password checks each map one to one onto their VxAppRestrictions
     * counterpart.
     */
    public static boolean isUrl( Context parentContext ) {
        return ( VxAppRestrictions.isUrlManaged(parentContext) );
    }

    public static boolean isUserid( Context parentContext ) { return( VxAppRestrictions.isUseridManaged( parentContext ) ); }

    public static boolean isPassword( Context parentContext ) {
        return (VxAppRestrictions.isPasswordManaged( parentContext ));
    }

    /**
     * Covers showing the user options as a whole; each isUserOpt method below asks about a single
     * option.
     */
    public static boolean isDisplayUserOptions( Context parentContext ) {
        return (VxAppRestrictions.isUserOptDisplayManaged( parentContext ));
    }

    public static boolean isUserOptSaveDocAfterPrint( Context parentContext ) {
        return( VxAppRestrictions.isUserOptSaveDocAfterPrintManaged( parentContext ) );
    }

    public static boolean isUserOptSaveDocAfterScan( Context parentContext ) {
        return( VxAppRestrictions.isUserOptSaveDocAfterScanManaged( parentContext ) );
    }

    public static boolean isUserOptShowPrinterStatus( Context parentContext ) {
        return( VxAppRestrictions.isUserOptShowPrinterStatusManaged(parentContext) );
    }

    public static boolean isUserOptDefaultPrinter( Context parentContext ) {
        return( VxAppRestrictions.isUserOptDefaultPrinterManaged(parentContext) );
    }

    public static boolean isUserOptImportPrompt(Context parentContext) {
        return( VxAppRestrictions.isUserOptImportPromptManaged(parentContext) );
    }

    public static boolean isUserOptScanPrompt(Context parentContext) {
        return( VxAppRestrictions.isUserOptScanPromptManaged(parentContext) );
    }

    public static boolean isUserOptShowNearbyPrinters(Context parentContext) {
        return( VxAppRestrictions.isUserOptShowNearbyPrintersManaged(parentContext) );
    }

    public static boolean isUserOptAutoScanNearbyPrinters(Context parentContext) {
        return( VxAppRestrictions.isUserOptAutoScanNearbyPrintersManaged(parentContext) );
    }

    /**
     * Asks only whether the nearby range setting is managed, not what its value is.
     */
    public static boolean isUserOptNearbyRange(Context parentContext) {
        return( VxAppRestrictions.isUserOptNearbyRangeManaged(parentContext) );
    }

    /**
     * Print option display, followed by one check each for color, orientation, paper size and
     * two-sided.
     */
    public static boolean isDisplayPrintOptions( Context parentContext ) {
        return (VxAppRestrictions.isPrintOptDisplayManaged( parentContext ));
    }

    public static boolean isPrintOptColorManaged( Context parentContext ) {
        return (VxAppRestrictions.isPrintOptColorManaged( parentContext ));
    }

    public static boolean isPrintOptOrientationManaged( Context parentContext ) {
        return (VxAppRestrictions.isPrintOptOrientationManaged( parentContext ));
    }

    public static boolean isPrintOptPaperSizeManaged( Context parentContext ) {
        return (VxAppRestrictions.isPrintOptPaperSizeManaged( parentContext ));
    }

    public static boolean isPrintOptTwoSidedManaged( Context parentContext ) {
        return (VxAppRestrictions.isPrintOptTwoSidedManaged( parentContext ));
    }

    /**
     * Debug option display, then debug logging.
     */
    public static boolean isDisplayDebugOptions( Context parentContext ) {
        return (VxAppRestrictions.isDebugOptDisplayManaged( parentContext ));
    }

    public static boolean isDebugLogging( Context parentContext ) {
        return (VxAppRestrictions.isDebugOptDebugLoggingManaged( parentContext ));
    }

    /**
     * Takes a location but returns true for every one without reading it, so no location is
     * blocked here.
     */
    public static boolean isSaveToLocationAllowed(VxAppRestrictions.Location location )
    {
        return( true );
    }
}
