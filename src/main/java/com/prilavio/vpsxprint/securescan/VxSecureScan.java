package com.prilavio.vpsxprint.securescan;

import com.prilavio.vpsxprint.securescan.objects.Field;

import java.util.List;

/**
 * The secure scan session of the signed-in user: the scan server, its session id, the device
 * licence figures that MobileDeviceUserInfo reports, and the fields of the job being filled in.
 */
public class VxSecureScan {
    public String server;
    public String sessionId;
    public boolean licensed;
    public boolean licenseDisabled;
    public int maxRefCount;
    public int refCount;
    public boolean systemLicAvailable;
    public List<Field> scanFields;
}
