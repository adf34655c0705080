/*
 * Bundles what a parsed reply can carry: a fault item, a list, one Parcelable item, and the
 * parser.
 */
package com.prilavio.vpsxprint.requests;

import android.os.Parcelable;

import java.util.ArrayList;

public class VxResponse {
    public VxFaultItem vxFaultItem = null;
    public ArrayList<?> list = null;
    public Parcelable item = null;
    public VxXmlParser xmlParser;
}
