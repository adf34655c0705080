/*
 * Debug tracing routed through Message.issueWithTraceIndex and done only while
 * Config.getDebugLogging() is true. ENTRY, EXIT and LOCATION log a fixed label and ignore values.
 * The value types pick a printf pattern, fill it with values given as a name and then a value, and
 * log the result as a Variable line.
 */
package com.prilavio.vpsxprint;

import com.prilavio.vpsxprint.appconfig.Config;

public class VxTrace {

    public enum Type {
        ENTRY,
        EXIT,
        LOCATION,
        CHAR,
        DECIMAL,
        FLOAT,
        INTEGER,
        OCTAL,
        STRING,
        UNSIGNED_DECIMAL,
        HEX,
        BOOLEAN
    }

    public static void issue( Type type, Object... values )
    {
        if( Config.getDebugLogging() ) {
            String formatString = null;
            switch (type) {
                case ENTRY:
                    Message.issueWithTraceIndex( "Method Entry ", 5);
                    break;

                case EXIT:
                    Message.issueWithTraceIndex( "Method Exit  ", 5);
                    break;

                case LOCATION:
                    Message.issueWithTraceIndex( "Location     ", 5);
                    break;

                case STRING:
                    formatString = "'%s' = '%s'";
                    break;

                case BOOLEAN:

                    // BOOLEAN builds its text at once; for example, the values debug and true give
                    // 'debug' = 'TRUE'. It needs at least two values with a Boolean second, and
                    // this line is outside the try.
                    formatString = String.format( "'%s' = '%s'", values[0], (Boolean)values[1] ? "TRUE" : "FALSE");
                    break;

                case CHAR:
                    formatString = "'%s' = '%c'";
                    break;

                case DECIMAL:
                    formatString = "'%s' = '%d'";
                    break;

                case FLOAT:
                    formatString = "'%s' = '%f'";
                    break;

                case INTEGER:
                    formatString = "'%s' = '%d'";
                    break;

                case OCTAL:
                    formatString = "'%s' = '%o'";
                    break;

                case UNSIGNED_DECIMAL:
                    // Uses the same %d as DECIMAL and INTEGER, so a negative value prints with its
                    // sign.
                    formatString = "'%s' = '%d'";
                    break;

                case HEX:
                    formatString = "'%s' = '%x'";
                    break;

                default:
                    Message.issueWithTraceIndex("Invalid trace type (%d)", 5, type.ordinal() );
                    break;
            }
            if (formatString != null) {
                String output;
                // With no values the bare pattern is logged; for example, STRING gives '%s' =
                // '%s'.
                if( values.length == 0 )
                    output = formatString;
                else
                {
                    try {
                        // STRING with the values label and x gives 'label' = 'x'. A missing
                        // argument or a value the specifier rejects is caught, and the bare
                        // pattern is logged instead.
                        output = String.format( formatString, values );
                    } catch (Exception e) {
                        output = formatString;
                    }
                }
                Message.issueWithTraceIndex( "Variable      (%s)",5, output );
            }
        }
    }
}
