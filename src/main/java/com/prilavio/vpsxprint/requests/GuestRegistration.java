/*
 * Registers a guest user (GUEST_REGISTRATION). issueRequest sends the caller-set guestId, the
 * device ID and the locale. It adds a registration code only when the session's logon options call
 * for one. parse reads the reply up to the Server_GuestUserRegisterResponse end tag, and from it
 * only the ExpireDate is kept; that value is persisted to Config as soon as it is seen.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;

import java.net.URLEncoder;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class GuestRegistration extends RequestObject
{
  /**
   * Input sent URL-encoded as usid. A null value throws and the method returns false.
   */
  public String guestId;
  public String expireDate;
  /**
   * Input sent as regcode only when guestRegistrationCode is set. A null code is sent as an empty
   * value, giving "&regcode=".
   */
  public String code;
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
            if (rawText.equalsIgnoreCase("Server_GuestUserRegisterResponse"))
            {
              // Stops the loop. The expire date, if present, was already saved in parseResponse.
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
    if (rawText.equalsIgnoreCase("ExpireDate"))
    {
      // Only ExpireDate is read, and it is saved to Config immediately.
      this.expireDate = text;
      Config.setGuestExpireDate(text);
      Config.save(VxApplication.getContext());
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
    vxRequest.vxTridType = VxTrid.Type.GUEST_REGISTRATION;
    if ( !super.issueRequest( vxRequest ) )
      return false;

    String tridStr = VxTrid.getTrid( vxRequest.vxTridType ).supportedTrid;
    int tridVersion = VxTrid.getTrid( vxRequest.vxTridType ).bestVersion;
    VxTrace.issue( VxTrace.Type.STRING, "TRID", tridStr );
    VxTrace.issue( VxTrace.Type.STRING, "TRIDVER", tridVersion );
    final Locale loc = VxApplication.getContext().getResources().getConfiguration().locale;
    // A version of -1 is treated as 0, so composing proceeds when the name matches.
    if(tridVersion == -1){
      tridVersion = 0;
    }
    try
    {
      /*
      -------------------------------------------------------------------------------
      Compose and Issue Request
      -------------------------------------------------------------------------------
      &trid=<trid>&tridver=<tridver>&usid=<HPSXUserID>&deviceid=<DeviceID>&locale=<locale>[&regcode=<regcode>]
      */
      if ( tridStr.equalsIgnoreCase( VxTrid.Type.GUEST_REGISTRATION.getTrid() ) && tridVersion == 0 )
      {
        String request = "&trid=" + tridStr
            + "&tridver=" + Integer.toString( tridVersion )
            + "&usid=" + URLEncoder.encode( this.guestId, "UTF-8" )
            + "&deviceid=" + VxApplication.getMobileDeviceUserInfo().deviceId
            + "&locale=" + loc;
        // With the option on and code "AB12", the query ends "&locale=en_US&regcode=AB12".
        if(VxApplication.getUserSession().logonOptions.guestRegistrationCode){
          request += "&regcode="+ URLEncoder.encode( code == null ? "" : code, "UTF-8" );
        }
        vxRequest.issue(request);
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
      // Encoding failures are logged and false is returned.
      Message.logException( "GuestRegistrationRequest", "", e );
    }
    return false;
  }
}
