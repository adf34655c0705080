/*
 * Lets a caller be handed a VxRequest together with its VxResponse in one call.
 */
package com.prilavio.vpsxprint.callbacks;

import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxResponse;

public interface RequestResponseCallback {
    void requestReturned(VxRequest request, VxResponse response);
}
