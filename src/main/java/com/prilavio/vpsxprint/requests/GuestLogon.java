/*
 * Logs on as a guest (GUEST_LOGON) and installs the new session. issueRequest sends the caller-set
 * guestId with the guest auth code stored in Config. parse collects SessID and UserID from the
 * reply. At the Server_GuestUserLogonResponse end tag, parse logs off any existing session, stores
 * the new session ID and user ID in the user session, and broadcasts a refresh notice.
 */
package com.prilavio.vpsxprint.requests;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;

import java.net.URLEncoder;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class GuestLogon extends RequestObject
{
  /**
   * Input sent as usid when issuing. During parse it is replaced by the UserID from the reply.
   */
  public String guestId;
  /**
   * Filled from SessID during parse. If the reply has no SessID, it stays null and null is written
   * into the user session.
   */
  private String sessionId;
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
            if (rawText.equalsIgnoreCase("Server_GuestUserLogonResponse"))
            {
              // The logoff is issued while the old session ID is still in the user session, before
              // the lines below overwrite it.
              if(!TextUtils.isEmpty(VxApplication.getUserSession().sessionId))
              {
                new VxRequest(new VxLogoff()).issue();
              }
              VxApplication.getUserSession().sessionId = sessionId;
              VxApplication.getUserSession().userId = guestId;
              final Context cxt = VxApplication.getContext();
              // setPackage limits the broadcast to this app's own package.
              cxt.sendBroadcast(new Intent("com.hp.mobileconnector.NOTIFY_REFRESH_MESSAGE_VIEW").setPackage(cxt.getPackageName()));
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
    // Tags other than SessID and UserID are ignored. Text carried over from a previous element
    // follows the same rule as in the other guest parsers.
    if (rawText.equalsIgnoreCase("SessID"))
      this.sessionId = text;
    else if (rawText.equalsIgnoreCase("UserID"))
      this.guestId = text;
  }

  /*
  -------------------------------------------------------------------------------
  Issue
  -------------------------------------------------------------------------------
  */
  public boolean issueRequest( final VxRequest vxRequest )
  {
    VxTrace.issue( VxTrace.Type.LOCATION );
    vxRequest.vxTridType = VxTrid.Type.GUEST_LOGON;
    if ( !super.issueRequest( vxRequest ) )
      return false;

    String tridStr = VxTrid.getTrid( vxRequest.vxTridType ).supportedTrid;
    int tridVersion = VxTrid.getTrid( vxRequest.vxTridType ).bestVersion;
    VxTrace.issue( VxTrace.Type.STRING, "TRID", tridStr );
    VxTrace.issue( VxTrace.Type.STRING, "TRIDVER", tridVersion );
    // Sent through toString without encoding, for example "en_US".
    final Locale loc = VxApplication.getContext().getResources().getConfiguration().locale;
    // A version of -1 is mapped to 0, so only a name mismatch skips composing.
    if(tridVersion == -1){
      tridVersion = 0;
    }
    try
    {
      /*
      -------------------------------------------------------------------------------
      Compose and Issue Request
      -------------------------------------------------------------------------------
      &trid=<trid>&tridver=<tridver>&usid=<HPSXUserID>&deviceid=<DeviceID>&authcode=<authcode>&locale=<locale>
      */
      if ( tridStr.equalsIgnoreCase( VxTrid.Type.GUEST_LOGON.getTrid() ) && tridVersion == 0 )
      {
        // The authcode is read from Config, not from this object. A null stored code makes
        // encoding throw and the method returns false.
        vxRequest.issue( "&trid=" + tridStr
            + "&tridver=" + Integer.toString( tridVersion )
            + "&usid=" + URLEncoder.encode( this.guestId, "UTF-8" )
            + "&deviceid=" + VxApplication.getMobileDeviceUserInfo().deviceId
            + "&authcode="+ URLEncoder.encode( Config.getGuestAuthCode(), "UTF-8" )
            + "&locale=" + loc
        );
        return true;
      }
      vxRequest.processUnknownRequestVersion( tridVersion );
      // On a mismatch, a type "5" fault with the InvalidTrid text goes to the callback when one is
      // set.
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
      // Encoding and other failures end here with a false result.
      Message.logException( "GatewayLogonRequest", "", e );
    }
    return false;
  }
}
