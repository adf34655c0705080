/*
 * Asks for a guest MFP release code for one printer and reads the reply. The caller sets guestId,
 * printerName and vpsid. issueRequest sends them with the current session ID, device ID and locale
 * under GUEST_MFP_RELEASE_CODE. parse fills mfphost, code and expireDate until the
 * MFPsecure_GuestAddResponse end tag. There is no session check here and no mapping of version -1,
 * so the name must match and the version must be exactly 0.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;

import java.net.URLEncoder;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class GuestMfpCode extends RequestObject
{
  public String guestId;
  public String expireDate;
  /**
   * Outputs filled by parse from MFPHost, MFPData and ExpireDate.
   */
  public String mfphost;
  public String code;
  /**
   * Input appended without URL encoding.
   */
  public String vpsid;
  /**
   * Input sent URL-encoded as prtname. A null value throws inside the try, and false is returned.
   */
  public String printerName;
  /*
  ------------------------------------------------------
  parse
  ------------------------------------------------------
  */
  public void parse(VxXmlParser vxXmlParser,XmlPullParser parser)
  {
    try
    {
      int eventType = parser.getEventType();
      String elementText = "";
      while (eventType != XmlPullParser.END_DOCUMENT)
      {
        String rawText = parser.getName();
        switch (eventType)
        {
          case XmlPullParser.START_TAG:
            elementText = "";
            break;
          case XmlPullParser.TEXT:
            elementText = parser.getText().trim();
            break;
          case XmlPullParser.END_TAG:
            if (rawText.equalsIgnoreCase("MFPsecure_GuestAddResponse"))
            {
              // The wrapper end tag only stops the loop. Nothing is persisted to Config here.
              return;

            } else
              parseResponse(rawText, elementText);
            break;
          default:
            break;
        }
        eventType = parser.next();
      }
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void parseResponse(String rawText, String text)
  {
    // The three checks are independent ifs, and since the names differ at most one of them matches
    // a given tag.
    if (rawText.equalsIgnoreCase("MFPHost"))
    {
      this.mfphost = text;
    }
    if (rawText.equalsIgnoreCase("MFPData"))
    {
      this.code = text;
    }
    if (rawText.equalsIgnoreCase("ExpireDate"))
    {
      this.expireDate = text;

    }
  }

  /*
  -------------------------------------------------------------------------------
  Issue
  -------------------------------------------------------------------------------
  */
  public boolean issueRequest( final VxRequest vxRequest )
  {
    VxTrace.issue( VxTrace.Type.LOCATION );
    vxRequest.vxTridType = VxTrid.Type.GUEST_MFP_RELEASE_CODE;
    if ( !super.issueRequest( vxRequest ) )
      return false;

    String tridStr = VxTrid.getTrid( vxRequest.vxTridType ).supportedTrid;
    // A -1 here is left as it is, so it goes to the unknown-version path.
    int tridVersion = VxTrid.getTrid( vxRequest.vxTridType ).bestVersion;
    VxTrace.issue( VxTrace.Type.STRING, "TRID", tridStr );
    VxTrace.issue( VxTrace.Type.STRING, "TRIDVER", tridVersion );
    final Locale loc = VxApplication.getContext().getResources().getConfiguration().locale;
    try
    {
      /*
      -------------------------------------------------------------------------------
      Compose and Issue Request
      -------------------------------------------------------------------------------
      &trid=<trid>&tridver=<tridver>&sessid=<sessid>&usid=<HPSXUserID>&deviceid=<DeviceID>&locale=<locale>&prtname=<printername>&vpsid=<vpsid>
      */
      if ( tridStr.equalsIgnoreCase( VxTrid.Type.GUEST_MFP_RELEASE_CODE.getTrid() ) && tridVersion == 0 )
      {
        vxRequest.issue( "&trid=" + tridStr
            + "&tridver=" + Integer.toString( tridVersion )
            + "&sessid=" + VxApplication.getUserSession().sessionId
            + "&usid=" + URLEncoder.encode( this.guestId, "UTF-8" )
            + "&deviceid=" + VxApplication.getMobileDeviceUserInfo().deviceId
            + "&locale=" + loc
            + "&prtname=" + URLEncoder.encode( this.printerName, "UTF-8" )
            + "&vpsid=" + this.vpsid
        );
        return true;
      }
      vxRequest.processUnknownRequestVersion( tridVersion );
      // On a mismatch, the callback, if set, receives a type "5" fault with the InvalidTrid text.
      if ( vxRequest.requestResponseCallback != null )
      {
        final VxResponse vxResponse = new VxResponse();
        vxResponse.vxFaultItem = new VxFaultItem();
        vxResponse.vxFaultItem.faultType = "5";
        vxResponse.vxFaultItem.faultString = VxApplication.getContext().getResources().getString(R.string.InvalidTrid);
        vxRequest.requestResponseCallback.requestReturned( vxRequest, vxResponse );

      }
    }
    catch ( Exception e )
    {
      // Failures are logged and the method returns false.
      Message.logException( "GuestMfpCodeRequest", "", e );
    }
    return false;
  }
}
