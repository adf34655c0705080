/*
 * Reads a tree-selection field of a scan form from the pull parser and keeps only whether it
 * selects files. parse collects each element's trimmed text and passes every end tag to
 * parseResponse until the Field end tag, so nested TreeSource elements are read past without being
 * stored.
 */
package com.prilavio.vpsxprint.securescan.objects;

import android.os.Parcelable;

import com.prilavio.vpsxprint.requests.VxXmlParser;

import org.xmlpull.v1.XmlPullParser;

public class TreeField extends Field implements Parcelable{


    /**
     * Package-private, and false until an IsFileSelect element with text "true" in any letter case
     * is parsed.
     */
    boolean isFileSelect;
    /*
    <Field d3p1:type="TreeField">
  <Height>50</Height>
  <ID>3d98f6ec-baa8-4356-8542-9f7c68f5c405</ID>
  <IsMandatory>false</IsMandatory>
  <Title>Select Folder</Title>
  <Width>100</Width>
  <Wrap>false</Wrap>
  <Context i:nil="true" xmlns:d4p1="http://www.w3.org/2001/XMLSchema-instance"/>
  <Format i:nil="true" xmlns:d4p1="http://www.w3.org/2001/XMLSchema-instance"/>
  <Icon i:nil="true" xmlns:d4p1="http://www.w3.org/2001/XMLSchema-instance"/>
  <IsEnabled>true</IsEnabled>
  <IsFileSelect>true</IsFileSelect>
  <TreeSource>
    <d4p1:root d4p1:type="DriveTreeNode">
      <d4p1:Children i:nil="true"/>
      <d4p1:IsFile>false</d4p1:IsFile>
      <d4p1:IsLeaf>false</d4p1:IsLeaf>
      <d4p1:IsRoot>true</d4p1:IsRoot>
      <d4p1:Name>Network</d4p1:Name>
      <d4p1:Path i:nil="true"/>
    </d4p1:root>
  </TreeSource>
</Field>
    */

    public void parse(VxXmlParser vxXmlParser, XmlPullParser xpp) {
        try {
            int eventType = xpp.getEventType();
            String value = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = xpp.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    // Reset so a self-closing element, such as Context with i:nil, reports an
                    // empty string.
                    value = "";
                } else if (eventType == XmlPullParser.TEXT) {
                    value = xpp.getText().trim();
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (tag.equalsIgnoreCase("Field")) {
                        // Returning leaves the parser on the Field end tag so the caller continues
                        // after this field.
                        return;
                    }

                    parseResponse(tag, value);
                }

                eventType = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void parseResponse(String key, String value) {

        if(key.equalsIgnoreCase("IsFileSelect")) {
            isFileSelect = Boolean.parseBoolean(value);
            return;
        }

    }
}
