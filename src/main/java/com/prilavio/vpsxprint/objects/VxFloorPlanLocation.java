/*
 * Pairs a printer with its position on a floor plan. The constructor copies the printer's
 * coordinates into both x/y and actualX/actualY and starts with tag id 0, no pulsing and no
 * beacon.
 */
package com.prilavio.vpsxprint.objects;

import android.graphics.Point;

public class VxFloorPlanLocation {
    public int printerTagId;
    public VxPrinter printerInfo;
    public boolean isPulsing;
    public int x;
    public int y;
    public int actualX;
    public int actualY;
    public VxBeacon beacon;

    public VxFloorPlanLocation(VxPrinter printerInfo) {

        this.printerInfo = printerInfo;

        Point printerCoords = printerInfo.getPrinterCoordinates();

        this.x = printerCoords.x;
        this.y = printerCoords.y;
        this.actualX = x;
        this.actualY = y;
        this.printerTagId = 0;
        this.isPulsing = false;
        this.beacon = null;
    }

    public enum SelectionType {
        SELECT,
        PRINT_RELEASE,
        SELECT_OR_PRINT_RELEASE
    };
}
