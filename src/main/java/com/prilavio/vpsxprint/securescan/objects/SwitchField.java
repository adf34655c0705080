/*
 * A Field subtype that adds no state or behaviour of its own.
 */
package com.prilavio.vpsxprint.securescan.objects;

public class SwitchField extends Field {

    public SwitchField(){ }

}
