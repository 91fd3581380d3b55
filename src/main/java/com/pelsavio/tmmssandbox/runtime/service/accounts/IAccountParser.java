/*
 * Contract for reading a service's meta-data XML and building Resources for a package.
 * AppAccountParser implements it and returns null from getParser when anything fails.
 */
package com.pelsavio.tmmssandbox.runtime.service.accounts;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

public interface IAccountParser {
    public XmlResourceParser getParser(Context context, ServiceInfo service, String serviceName);
    public Resources getResources(Context context, ApplicationInfo app) throws Exception;
}
