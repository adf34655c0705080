/*
 * Base for fields that hold nested fields: a child list plus two flags.
 */
package com.prilavio.vpsxprint.securescan.objects;

import java.util.ArrayList;
import java.util.List;

public class ComplexField extends Field {
    boolean isDynamic;
    public List<Field> fields = new ArrayList<Field>();
    boolean parsingFields = false;
}
