/*
 * Holds one STUN server entry of the call API's answer, with read-only getters for its three
 * fields.
 */
package com.global.livevideocall.retromodel;

public class StunServerModel {
    private String url;
    private String unm;
    private String psw;

    public String getUrl() {
        return url;
    }

    public String getUnm() {
        return unm;
    }

    public String getPsw() {
        return psw;
    }
}
