// Stand-in for Android_CN_OAID (served only outside the registries reached here): the device ids
// it reads from the platform; no vendor OAID service exists on this device, so none is reported.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
