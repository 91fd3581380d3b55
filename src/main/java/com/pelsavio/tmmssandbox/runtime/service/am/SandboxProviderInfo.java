/*
 * Pairs a provider component name with the authority ProxyConfig maps it to, computed once in the
 * constructor; toString prints both for logging.
 */
package com.pelsavio.tmmssandbox.runtime.service.am;

import com.pelsavio.tmmssandbox.proxy.ProxyConfig;

public class SandboxProviderInfo {
    public String name;
    public String authority;


    public SandboxProviderInfo(String name) {
        this.name = name;
        this.authority = ProxyConfig.providerNameToAuthority(name);
    }

    public String toString() {
        return "SandboxProviderInfo{" +
                "name='" + name + '\'' +
                ", authority='" + authority + '\'' +
                '}';
    }
}
