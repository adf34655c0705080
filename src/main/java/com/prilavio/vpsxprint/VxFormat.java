package com.prilavio.vpsxprint;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class VxFormat {

    /**
     * Converts density-independent pixels to pixels for this context's display. For example, 16 dp
     * on a display with density 2.0 gives 32.0 px.
     */
    public static float convertDpToPixels( Context context, int dp ){

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, metrics );
        return px;
    }

    /**
     * Masks a value for display by keeping the first three characters and starring the rest, so
     * "secret" becomes "sec***". Values shorter than four characters are fully starred, and null
     * or empty gives "".
     */
    public static String getSensitiveDisplay( String value )
    {
        StringBuilder display = new StringBuilder();

        if(TextUtils.isEmpty( value ))
            return( "" );

        if( value.length() < 4 ) {
            for (int i = 0; i < value.length(); i++) {
                display.append("*");
            }
        }
        else {
            display = new StringBuilder( value.substring( 0, 3 ) );
            for (int i = 3; i < value.length(); i++) {
                display.append("*");
            }
        }

        return( display.toString() );
    }

    /**
     * Removes "&parameter=value" from the url and keeps any later "&..." parameters. Only the
     * first match is removed, and a parameter directly after "?" has no "&" before it, so it is
     * not matched.
     */
    public static String removeUrlParameter( String parameter, String url )
    {
        int index = url.indexOf("&"+parameter+"=");
        if( index != -1 ) {
            Message.issue( "**** " + parameter + " Suppressed ****" );
            String preParameter = url.substring( 0, index );
            String postParameter = url.substring( index + parameter.length() );
            int endIndex = postParameter.indexOf( "&" );
            // The parameter may be the last one in the url
            if( endIndex != -1 )
                url = preParameter + postParameter.substring( endIndex );
            else
                url = preParameter;
        }

        return( url );
    }

    /**
     * Removes the first element whose text starts with "<tag", up to the first "</tag>" that
     * follows it; the XML is unchanged when there is none.
     */
    public static String removeXmlTag( String tag, String xml )
    {
        String beginTag = "<"+tag;
        String endTag = "</"+tag+">";
        int index = xml.indexOf(beginTag);
        if( index != -1 ) {
            Message.issue( "**** " + tag + " Suppressed ****" );
            String preParameter = xml.substring( 0, index );
            String postParameter = xml.substring( index );
            int endIndex = postParameter.indexOf( endTag );
            // The element may have no separate closing tag
            if( endIndex != -1 )
                xml = preParameter + postParameter.substring( endIndex + endTag.length() );
        }

        return( xml );
    }
}
