/*
 * Holds just a service component name, set once by the constructor, with no derived fields.
 */
package com.pelsavio.tmmssandbox.runtime.service.am;

public class SandboxServiceInfo {
    public String name;

    public SandboxServiceInfo(String name) {
        this.name = name;
    }
}
