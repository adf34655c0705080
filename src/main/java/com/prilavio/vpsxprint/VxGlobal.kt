/*
 * Defines app-wide constants: broadcast action names, activity request and result codes, intent
 * extra keys, delay times, permission request codes and print-activity notification codes. Sender
 * and receiver must use the same constant for each side to match. Numbers differ within each
 * group, while different groups reuse them, such as 1 being both a request code and a result code.
 */
package com.prilavio.vpsxprint

object VxGlobal {

    // Please prepend package name to make everyone happy
    const val SESSION_ID_WEBSERVER = "WEB_SERVER_AUTH_SESSID"
    /**
     * A receiver gets one of these broadcasts only when it registers for exactly the same action
     * string.
     */
    const val NOTIFY_LOGON_COMPLETED = "com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED"
    const val NOTIFY_INVALID_USRPWD = "com.hp.mobileconnector.NOTIFY_INVALID_USRPWD"
    const val NOTIFY_PRINT_ACTIVITY = "com.hp.mobileconnector.NOTIFY_PRINT_ACTIVITY"
    const val NOTIFY_REFRESH_MSG_VIEW = "com.hp.mobileconnector.NOTIFY_REFRESH_MESSAGE_VIEW"
    const val NOTIFY_MXSYSINFO_UPDATED = "com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED"

    // Activity request and result codes

    const val ACTIVITY_REQUEST_SELECT_PRINTER = 1
    const val ACTIVITY_REQUEST_SELECT_PRINT_OPTIONS = 2
    const val ACTIVITY_REQUEST_SCAN_DOCUMENT = 3
    const val ACTIVITY_REQUEST_SCAN_QRCODE = 6
    const val ACTIVITY_REQUEST_SELECT_LOCATION = 7
    const val ACTIVITY_REQUEST_SELECT_FLOOR_PLAN_PRINTER = 8

    /**
     * Result codes share numbers with request codes (1 and 6), which works because
     * onActivityResult receives them as separate parameters.
     */
    const val ACTIVITY_RESULT_ITEM_SELECTED = 1
    const val ACTIVITY_RESULT_QRCODE_SCANNED = 4
    const val ACTIVITY_RESULT_PRINT_RELEASE_SELECTED = 5
    const val ACTIVITY_RESULT_RETRY = 6

    // Common Intent Extras
    const val INTENT_EXTRA_INDEX = "extraIndex"
    /**
     * The key used to put an extra must match the key used to read it, or the reader finds no
     * value.
     */
    const val INTENT_EXTRA_VX_LOCATION = "vxLocation"
    const val INTENT_EXTRA_JOB_QUEUE_TYPE = "jobQueueType"
    const val INTENT_EXTRA_MX_PRINTER = "mxPrinter"
    const val INTENT_EXTRA_MX_DOCUMENT = "mxDocument"
    const val INTENT_EXTRA_DOCUMENT_NAME = "documentName"
    const val INTENT_EXTRA_MX_MCON_OPTIONS = "mxMconOptions"
    const val INTENT_EXTRA_MX_PRINT_OPTIONS = "mxPrintOptions"
    const val INTENT_EXTRA_PRINT_COPIES = "printCopies"
    const val INTENT_EXTRA_PRINT_ACTIVITY_REQUEST_CODE = "printActivityRequestCode"
    const val INTENT_EXTRA_PRINTER_TYPE = "printerType"
    const val INTENT_EXTRA_BOOLEAN = "genericBoolean"
    const val INTENT_EXTRA_PRINTER_LIST = "printerList"
    const val INTENT_EXTRA_HIDE_PRINT_OPTS = "hidePrintOptions"
    const val INTENT_EXTRA_AUTO_SELECT_PRINTER = "autoSelectPrinter"
    const val INTENT_EXTRA_QRCODE_VALUE = "qrCodeValue"
    const val INTENT_EXTRA_ALERT_ID = "alertID"
    const val INTENT_EXTRA_LOCATION_PATH = "locationPath"
    const val INTENT_EXTRA_VPSX_ID = "vpsxId"
    const val INTENT_EXTRA_SELECTION_LIST = "selectionList"
    const val INTENT_EXTRA_DISPLAYED_LIST = "displayedList"
    const val INTENT_EXTRA_SELECTION_TYPE = "displayType"

    /**
     * In milliseconds, so 2 seconds.
     */
    const val RUNNABLE_DELAY_PROGRESS_LAYOUT = 2000
    /**
     * One minute in milliseconds: 1000 * 60 = 60000.
     */
    const val RUNNABLE_DELAY_LIST_REFRESH = 1000 * 60

    // Permission Request Codes
    const val PERMISSION_REQUEST_CODE_CAMERA = 2
    /**
     * Comes back with the permission result so the handler can tell camera and location requests
     * apart.
     */
    const val PERMISSION_REQUEST_CODE_LOCATION = 3


    // Print Activity Notification Codes

    // Please ensure to assign unique codes in the event number is added to a list
    const val PRINT_ACTIVITY_NOTIFY_CODE_EXIT = 1
    const val PRINT_ACTIVITY_NOTIFY_CODE_UPDATE_DOC = 2
    const val PRINT_ACTIVITY_NOTIFY_CODE_HIDE_PRINT_PROGRESS = 3

}
