/*
 * Runs the guest authentication exchange in two steps. First, issueRequest sends
 * GUEST_AUTHENTICATE with the guestId and authenticationCode the caller set beforehand. Then parse
 * walks the pull-parser events of the reply, keeping the latest trimmed text and passing each end
 * tag to parseResponse. At the Server_GuestUserAuthenticateResponse end tag, parse writes the
 * expire date and both tokens to Config, saves them and stops.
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

public class GuestAuthentication extends RequestObject
{
  /**
   * Input the caller sets before issuing. It is sent URL-encoded as usid, and a null value makes
   * encoding throw, so issueRequest returns false.
   */
  public String guestId;
  public String expireDate;
  /**
   * Input sent URL-encoded as authcode. The same null rule as guestId applies.
   */
  public String authenticationCode;
  public String accessToken;
  public String refreshToken;
  /*
  ------------------------------------------------------
  parse
  ------------------------------------------------------
  */
  public void parse(VxXmlParser vxXmlParser,XmlPullParser parser)
  {
    try
    {
      // Parsing starts from the parser's current event, wherever the caller left it.
      int eventType = parser.getEventType();
      String elementText = "";
      while (eventType != XmlPullParser.END_DOCUMENT)
      {
        String rawText = parser.getName();
        switch (eventType)
        {
          case XmlPullParser.START_TAG:
            // The text is cleared only at start tags. After <A><B>x</B></A>, the end of A still
            // sees "x".
            elementText = "";
            break;
          case XmlPullParser.TEXT:
            elementText = parser.getText().trim();
            break;
          case XmlPullParser.END_TAG:
            if (rawText.equalsIgnoreCase("Server_GuestUserAuthenticateResponse"))
            {
              // Values gathered so far are written together and saved. Any element absent from the
              // reply leaves its field null when it is written. Returning here leaves the parser
              // on this end tag.
              Config.setGuestExpireDate(expireDate);
              Config.setAccessToken(accessToken);
              Config.setRefreshToken(refreshToken);
              Config.save(VxApplication.getContext());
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
      // Parse errors are printed and swallowed, which can leave the fields partly filled.
      e.printStackTrace();
    }
  }

  private void parseResponse(String rawText, String text)
  {
    if (rawText.equalsIgnoreCase("ExpireDate"))
    {
      this.expireDate = text;
      // The expire date is persisted at once and again at the wrapper end tag.
      Config.setGuestExpireDate(text);
      Config.save(VxApplication.getContext());
    } else if (rawText.equalsIgnoreCase("AccessToken"))
      this.accessToken = text;
    else if (rawText.equalsIgnoreCase("RefreshToken"))
      this.refreshToken = text;
  }

  /*
  -------------------------------------------------------------------------------
  Issue
  -------------------------------------------------------------------------------
  */
  public boolean issueRequest( final VxRequest vxRequest )
  {
    VxTrace.issue( VxTrace.Type.LOCATION );
    vxRequest.vxTridType = VxTrid.Type.GUEST_AUTHENTICATE;
    if ( !super.issueRequest( vxRequest ) )
      return false;

    String tridStr = VxTrid.getTrid( vxRequest.vxTridType ).supportedTrid;
    int tridVersion = VxTrid.getTrid( vxRequest.vxTridType ).bestVersion;
    VxTrace.issue( VxTrace.Type.STRING, "TRID", tridStr );
    VxTrace.issue( VxTrace.Type.STRING, "TRIDVER", tridVersion );
    // Appended through toString without URL encoding, for example "en_US".
    final Locale loc = VxApplication.getContext().getResources().getConfiguration().locale;
    // A best version of -1 is treated as version 0, so composing still goes ahead when the name
    // matches.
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
      if ( tridStr.equalsIgnoreCase( VxTrid.Type.GUEST_AUTHENTICATE.getTrid() ) && tridVersion == 0 )
      {
        vxRequest.issue( "&trid=" + tridStr
            + "&tridver=" + Integer.toString( tridVersion )
            + "&usid=" + URLEncoder.encode( this.guestId, "UTF-8" )
            + "&deviceid=" + VxApplication.getMobileDeviceUserInfo().deviceId
            + "&authcode="+ URLEncoder.encode( authenticationCode, "UTF-8" )
            + "&locale=" + loc
        );
        return true;
      }
      vxRequest.processUnknownRequestVersion( tridVersion );
      // On a mismatch, the callback, if one is set, also receives a fault response of type "5"
      // carrying the InvalidTrid text. Exceptions caught below do not reach it.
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
      Message.logException( "GuestAuthenticationRequest", "", e );
    }
    return false;
  }
}
