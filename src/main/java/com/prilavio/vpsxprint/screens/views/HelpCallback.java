/*
 * Callback that HelpTag calls once a help tag has faded out and been removed from its parent.
 */
package com.prilavio.vpsxprint.screens.views;

public interface HelpCallback {
    void readyForNextHelp();
}
