/*
 * Rewrites the arguments and results of activity-manager calls made by an app running in the
 * sandbox, so that activities, service bindings, broadcast receivers, intent senders and content
 * providers are routed through SandboxManager to proxy components of the host package. Hook code
 * passes call arguments in. Methods such as replaceStartActivityArgs, bindServiceProxy and
 * replaceContentProviderName resolve the sandboxed target through SandboxManager, then put a proxy
 * intent, a wrapped connection or a proxy authority in place of the original. Static maps keep the
 * wrappers made for service connections and intent receivers so that later unbind or lookup calls
 * can find them. holderClass caches the first provider holder type seen, and each TMIntentReceiver
 * is built with whatever object hookManagerObject last stored, which is null if it was never
 * called.
 */
package com.pelsavio.tmmssandbox.hook.alarm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ApplicationErrorReport;
import android.app.ApplicationErrorReport.CrashInfo;
import android.app.IServiceConnection;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Printer;
import android.util.StringBuilderPrinter;

import com.pelsavio.tmmssandbox.IntentForwardingActivity;
import com.pelsavio.tmmssandbox.IntentForwardingReceiver;
import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.TmmsSandbox.SandboxPolicyHandler;
import com.pelsavio.tmmssandbox.hook.HookBase;
import com.pelsavio.tmmssandbox.hook.HookUtils;
import com.pelsavio.tmmssandbox.hook.ReflectProxyHandler;
import com.pelsavio.tmmssandbox.hook.aosp.android.app.TMHandlerCallback;
import com.pelsavio.tmmssandbox.hook.aosp.android.content.TMContentProviderNative;
import com.pelsavio.tmmssandbox.hook.aosp.stub.TMIntentReceiver;
import com.pelsavio.tmmssandbox.hook.aosp.stub.TMServiceConnection;
import com.pelsavio.tmmssandbox.hook.impl.content.ContentServiceImpl;
import com.pelsavio.tmmssandbox.runtime.SandboxManager;
import com.pelsavio.tmmssandbox.runtime.service.SandboxServiceManager;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxProviderInfo;
import com.pelsavio.tmmssandbox.util.Constants;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;
import com.pelsavio.tmmssandbox.util.SandboxUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * All state is static and shared by every caller in the process, and none of the maps or lists is
 * synchronized here.
 */
public class ActivityHookHelper {
	/**
	 * Set from the first non-null holder in replaceReturnedContentProvider and then used for every
	 * reflective field access in cloneProviderHolder and hookProvider, so those two work only
	 * after that first call.
	 */
	private static Class holderClass;
    /**
     * Stored by hookManagerObject and passed to each new TMIntentReceiver; it is null until
     * hookManagerObject runs.
     */
    private static Object hookObject;

    /**
     * One default-constructed ServiceInfo instance exposed to other classes.
     */
    public static final ServiceInfo EMPTY_SERVICE_INFO = new ServiceInfo();

	/**
	 * The IIntentSender interface is loaded by name and used as the constructor parameter type
	 * when buildForwardingIntent wraps a raw sender in a public IntentSender; it stays null if
	 * loading fails.
	 */
	public static Class intentSenderClass;
	
	static {
		try {
			// A ClassNotFoundException is only logged, so the class still initializes.
			intentSenderClass = Class.forName("android.content.IIntentSender");
		} catch (ClassNotFoundException e) {
			SandboxLogger.logWarning("ActivityManagerUtils", "clinit error", e);
		}
	}

	/**
	 * Hash codes of intents that checkBindIntent answers with null a single time; each match is
	 * removed when it is used.
	 */
	public static final List<Integer> pendingIntentHashes = new ArrayList<Integer>();
	/**
	 * Source of the random suffix in the actions built by buildProxyIntentWithInfo.
	 */
	private static Random random = new Random();

	/**
	 * Keyed by the caller's original connection, filled by bindServiceProxy and drained by
	 * unbindServiceConnection.
	 */
	private static Map<IServiceConnection, TMServiceConnection> connectionProxies = new HashMap<IServiceConnection, TMServiceConnection>();
    /**
     * Keyed by the receiver's binder; an entry is dropped when that binder dies.
     */
    private static Map<Object, TMIntentReceiver> receiverProxies = new HashMap<Object, TMIntentReceiver>();

    /**
     * Returns null when the connection has no wrapper, either because bindServiceProxy never
     * wrapped it or because it was already unbound. Otherwise it drops the map entry, tells
     * SandboxManager to unbind, and returns the wrapper even if that remote call failed.
     */
    public static IServiceConnection unbindServiceConnection(IServiceConnection connection) {
        TMServiceConnection proxyConnection = connectionProxies.remove(connection);
        if (proxyConnection == null) {
            return null;
        } else {
            try {
                // connection.asBinder() is the same binder that bindServiceProxy passed to
                // amsBindService, so both calls refer to one binding.
                SandboxManager.getInstance().amsUnbindService(
                        connection.asBinder());
            } catch (RemoteException e) {
                SandboxLogger.logWarning("ActivityManagerUtils",
                        "unbindService remote error", e);
            }

            SandboxLogger.logVerbose(
                    "ActivityManagerUtils",
                    "unbindService: " + proxyConnection.getInfo().processName
                            + " " + proxyConnection.getIntent().getAction());

            return proxyConnection;
        }
    }

    /**
     * Returns null for a null receiver, the receiver itself when it has no binder, and otherwise
     * one TMIntentReceiver per binder, reused on later calls with the same binder.
     */
    public static IIntentReceiver replaceIntentReceiver(
            IIntentReceiver receiver, final String pkgName) {
        if (receiver == null) {
            return null;
        }

        final IBinder binder = receiver.asBinder();
        if (binder == null) {
            return receiver;
        }

        // The lookup uses the binder, not the receiver object, so any receiver that returns this
        // binder gets the cached wrapper.
        TMIntentReceiver proxyReceiver = receiverProxies.get(binder);
        if (proxyReceiver == null) try {
            // A death recipient is registered only when the proxy is created. When the binder
            // dies, its cache entry is removed so that a dead binder maps to no proxy.
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    binder.unlinkToDeath(this, 0);
                    receiverProxies.remove(binder);
                }
            }, 0);
        } catch (RemoteException e) {
            SandboxLogger.logWarning("ActivityManagerUtils",
                    "replaceIntentReceiver linkToDeath error", e);
        }

        // If linkToDeath failed, the wrapper is still created and cached, but no death recipient
        // will remove it.
        if (proxyReceiver == null) {
            proxyReceiver = new TMIntentReceiver(hookObject, receiver, pkgName);
            receiverProxies.put(binder, proxyReceiver);
        }

        return proxyReceiver;
    }
    
    /**
     * cloneFilter copies only the action, data, type, package, component and categories, not the
     * extras or flags. setClass then replaces the component with the forwarding target in the host
     * app, and the full pending intent travels as an extra.
     */
    private static Intent buildForwardingIntent(int hookType, Intent pendingIntent, Class<?> target, Object oldIntentSender) {
		Intent forwardingIntent = pendingIntent.cloneFilter();
		forwardingIntent.setClass(TmmsSandbox.getApplication(),
				target);
		forwardingIntent.putExtra("EXTRA_PENDING_INTENT", pendingIntent);
		// Only an activity sender marks the forwarding intent with the intent-sender type.
		if (hookType == ActivityManager.INTENT_SENDER_ACTIVITY) {
			forwardingIntent.putExtra("EXTRA_FORWARDING_INTENT_TYPE",
					Constants.FORWARDING_TYPE_FOR_INTENT_SENDER);
		}
		
		// Wrapping the raw sender in a public IntentSender lets it be stored as a parcelable
		// extra. replaceIntentSender and replaceSenderTarget read it back.
		if (oldIntentSender != null) {
			IntentSender targetSender = (IntentSender) ReflectionUtils.newInstance(IntentSender.class,
					new Object[] { oldIntentSender },
					new Class<?>[] { intentSenderClass } 
					);
			forwardingIntent.putExtra("EXTRA_OLD_INTENT_SENDER",
					targetSender);
		}
		
		return forwardingIntent;
	}
    
    /**
     * Asks SandboxManager which proxy class should receive a pending intent of this sender type. A
     * null name, or a class that cannot be loaded, gives null. A RemoteException is thrown to the
     * caller.
     */
    public static Intent replaceGetSenderIntent(int hookType, Intent intent, Object oldIntentSender) throws RemoteException {

		try {
			String proxyReceiver = SandboxManager.getInstance()
					.amsQueryPendingProxyName(intent, hookType);
			
			if (proxyReceiver != null) {
				// Class.forName uses this class's loader, so the proxy class must be present in
				// this process.
				Class<?> pendingClass = Class
						.forName(proxyReceiver);

				return buildForwardingIntent(hookType, intent, pendingClass, oldIntentSender); 
			}
		} catch (ClassNotFoundException e) {
			SandboxLogger.logWarning("ActivityManagerUtils",
					"replaceGetSenderIntent find class error", e);
		}
		
		return null;
    }

    /**
     * Builds a new explicit intent for proxy component pName in the 64-bit or the 32-bit host
     * package, choosing by whether pName contains "ProxyProcess64", and carries the whole original
     * intent as an extra.
     */
    public static Intent buildProxyIntent(String pName, Intent oldIntent) {
        Intent intent = new Intent();
        // Masking with Integer.MAX_VALUE clears only the sign bit. For example, flags 0x80000010
        // become 0x00000010.
        intent.setFlags(oldIntent.getFlags() & Integer.MAX_VALUE);
        if (pName.contains("ProxyProcess64")) {
            intent.setClassName(TmmsSandbox.get64BitsPkgName(), pName);
        } else {
            intent.setClassName(TmmsSandbox.get32BitsPkgName(), pName);
        }
        intent.putExtra("com.pelsavio.tmmssandbox.extra.oldintent", oldIntent);
        return intent;
    }

    /**
     * Adds the resolved ServiceInfo to the proxy intent and sets an action made from the service
     * name, a random int and pName. For example, the result could be "Svc_-1234@ProxyProcess1", so
     * binds to the same service differ by action unless the random values match.
     */
    public static Intent buildProxyIntentWithInfo(String pName,
            Intent oldIntent, ServiceInfo info) {
        Intent intent = buildProxyIntent(pName, oldIntent);
        intent.putExtra("com.pelsavio.tmmssandbox.targetinfo", info);

        // generate an action which unique to intent
        String filterAction = info.name + "_" + random.nextInt() + "@" + pName;
        intent.setAction(filterAction);
        return intent;
    }

    /**
     * Reads the hidden mTarget from the public sender and asks SandboxManager for its intent. If
     * that intent carries the original sender stored by buildForwardingIntent, the original is
     * returned; in every other case the input sender is returned.
     */
    public static IntentSender replaceIntentSender(IntentSender sender, Object iSender) {
        Object pendingInfo = ReflectionUtils.getField(IntentSender.class,
                "mTarget", sender);
        Intent pendingInfoIntent = getIntentForIntentSender(pendingInfo, iSender);
        	if (pendingInfoIntent == null) {        		
    		// do nothing if can't get intent from sender
    		SandboxLogger.logError("ActivityManagerUtils", "can't getIntentForIntentSender: " + pendingInfo);        	        
        } else {
	        // if Exist Old Intent Sender, return it. else return sender intent
	        IntentSender oldSender = pendingInfoIntent.getParcelableExtra("EXTRA_OLD_INTENT_SENDER");
	        if (oldSender != null) {
	            sender = oldSender;
	        }
        }

        return sender;
    }

	/**
	 * A content URI is rewritten in place inside the one-element array, and kept only when
	 * replaceUri reports a change. Any other scheme, including none, always becomes a file URI
	 * built from the path returned for the decoded path.
	 */
	private static Uri replaceUriPath(Uri uri) {
		SandboxLogger.logDebug("ActivityManagerUtils", "replaceUriPath: " + uri);
		// A null uri is returned unchanged.
		if (uri != null) {
			if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
				Uri[] uris = new Uri[] { uri };
				if (ContentServiceImpl.replaceUri(uris, 0)) {
					uri = uris[0];
					SandboxLogger.logInfo("ActivityManagerUtils",
							"replaceUriPath for provider: " + uri);
				}																									
			} else {
				String targetPath = uri.getPath(); 
				// The path is mapped through the IO handler for the target package. The returned
				// path always becomes a file URI, whatever the original scheme was.
				String newPath = TmmsSandbox.getIOHandler().replacePath(TmmsSandbox.getTargetPackageName(), targetPath);
				uri = Uri.fromFile(new File(newPath));										
			}
		}

		return uri;
	}

	/**
	 * There are three results. Null means the caller keeps its original intent and connection;
	 * this also happens after a RemoteException, because pair is still null. A pair of nulls comes
	 * from a null keep or an unresolved service. A filled pair holds the proxy intent and the
	 * wrapped connection.
	 */
	public static Pair<Intent, IServiceConnection> bindServiceProxy(Intent intent, IServiceConnection connection, int flags) {
		Pair<Intent, IServiceConnection> pair = null;
		 
		// if allow bindService, wrap the argument, and get true Intent
		Boolean keep = checkBindIntent(intent);
		// keep is null for a null intent, a recorded hash or a host-package component; true means
		// a GMS blacklisted action; false means the bind is routed through the sandbox.
		if (keep == null) {
			SandboxLogger.logWarning("ActivityManagerUtils",
					"bindService keep: " + intent);
			return new Pair<Intent, IServiceConnection>(null, null);
		} else if (keep) {
			return null; // let's use original Intent
		}

		// forward to SandboxManagerService
		try {
			ServiceInfo info = SandboxManager.getInstance()
					.pmsResolveServiceInfo(intent, 0);
			if (info == null) {
				// service can't be find
				return new Pair<Intent, IServiceConnection>(null, null);
			}
			// Because info is non-null here, isGmsService checks only the component blacklist.
			if (isGmsService(intent, info)) {
				// this service need keep
				return null;
			}
			TMServiceConnection proxyConnection = new TMServiceConnection(info,
					connection);
			// The wrapper is recorded before amsBindService runs, keyed by the same connection
			// object that unbindServiceConnection later receives.
			connectionProxies.put(connection, proxyConnection);
			// amsBindService returns the proxy component name that becomes the explicit target of
			// the new intent.
			String pName = SandboxManager.getInstance()
					.amsBindService(info, connection.asBinder(), flags);

			Intent newIntent = buildProxyIntentWithInfo(pName, intent, info);
			// The wrapper keeps the proxy intent, and unbindServiceConnection logs its action.
			proxyConnection.setIntent(newIntent);

			SandboxLogger.logVerbose("ActivityManagerUtils", "bindService: "
					+ info.processName + " " + newIntent.getAction());

			pair = new Pair<Intent, IServiceConnection>(newIntent,
					proxyConnection);
		} catch (RemoteException e) {
			SandboxLogger.logWarning("ActivityManagerUtils",
					"bindService remote error", e);
		}

		return pair;
	}

	/**
	 * Maps amsStopService codes as follows: -1 gives true, 0 (not started) gives false, and any
	 * other value stops the service locally through SandboxServiceManager and gives true. A
	 * RemoteException leaves false, so the result is never null.
	 */
	public static Boolean stopServiceToken(ComponentName className, int startId) {
        
		Boolean success = false;
        try {
            int result = SandboxManager.getInstance().amsStopService(
                    className, startId);
            if (result == -1) {
                success = true;
            } else if (result == 0) {
                // ignored
                success = false;
                SandboxLogger.logDebug("ActivityManagerUtils",
                        "stopServiceToken ignored because not started: "
                                + className);
            } else {
                SandboxServiceManager.getInstance().stopService(className);
                success = true;
            }
        } catch (RemoteException e) {
            SandboxLogger.logWarning("ActivityManagerUtils",
                    "stopServiceToken remote error", e);
        }
        return success;
    }

	/**
	 * Returns null for a null intent, for a recorded hash, or for an explicit component in either
	 * host package. It returns true for a GMS blacklisted action and false for everything else;
	 * bindServiceProxy turns null into a pair of nulls.
	 */
	public static Boolean checkBindIntent(Intent intent) {
		if (intent == null) {
			return null;
		}

		// an intent whose hash code was recorded is let through once
		if (pendingIntentHashes.remove(Integer.valueOf(intent.hashCode()))) {
			return null;
		}

		if (Constants.GMS_BLACK_LIST_ACTIONS.contains(intent.getAction())) {
			return true;
		} else if (isSandboxComponent(intent)) { // particular case
			return null;
		}
		return false;
	}

	/**
	 * Handles the holder the system returned for a provider request that
	 * replaceContentProviderName may have rewritten. If the holder's authority equals the proxy
	 * authority, a copy describing the original provider is returned with a wrapped provider.
	 * Otherwise, on API 18 and above, the holder's own provider is wrapped and null is returned. A
	 * null holder also gives null.
	 */
	public static Object replaceReturnedContentProvider(
			Pair<ProviderInfo, SandboxProviderInfo> providerInfoPair,
			Object holder) throws Throwable {
        
	    SandboxProviderInfo pairProvider = null;
    
		// collect the providerInfo
		if (holder != null) {
			// Only the first holder's class is cached, and all later holders are read through that
			// class.
			if (holderClass == null) {
				holderClass = holder.getClass();
			}

			if (providerInfoPair != null) {				
				ProviderInfo holderInfo = (ProviderInfo) ReflectionUtils
						.getField(holderClass, "info", holder);
                
				ProviderInfo oldInfo = providerInfoPair.first;
				pairProvider = providerInfoPair.second;
				
				SandboxLogger.logDebug("ActivityManagerUtils", "replaceReturnedContentProvider: " + holderInfo + " " + oldInfo);	
				if (holderInfo != null && pairProvider != null) {
					SandboxLogger.logDebug("ActivityManagerUtils", "replaceReturnedContentProvider: " + holderInfo + " " + oldInfo + " " + pairProvider + " " +
					holderInfo.authority + " " + pairProvider.authority);
					// A matching authority means the proxy provider came back. The caller receives
					// a copy built with the original ProviderInfo, while the hook is given the
					// original authority.
					if (TextUtils.equals(holderInfo.authority, pairProvider.authority)) {
						Object holderCopy = cloneProviderHolder(holder, oldInfo);
						hookProvider(holderCopy, holder, pairProvider,
								oldInfo.authority);
						return holderCopy;    
					}
				}
			}
			// hook the original one
			if (Build.VERSION.SDK_INT >= 18) {
				hookProvider(holder, null, pairProvider, null);
			}
		}

		return null;
	}

    /**
     * Builds a new holder through its ProviderInfo constructor and copies provider,
     * noReleaseNeeded and, from API 16, connection from the original. Reflection exceptions are
     * thrown to the caller.
     */
    private static Object cloneProviderHolder(Object holder, ProviderInfo info)
            throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException {
        Object holderCopy = holderClass.getConstructor(ProviderInfo.class)
                .newInstance(info);
        ReflectionUtils.setField(holderClass, "provider", holderCopy,
                ReflectionUtils.getField(holderClass, "provider", holder));
        if (Build.VERSION.SDK_INT >= 16) {
            ReflectionUtils.setField(holderClass, "connection", holderCopy,
                    ReflectionUtils.getField(holderClass, "connection", holder));
        }
        ReflectionUtils.setField(holderClass, "noReleaseNeeded", holderCopy,
                ReflectionUtils.getField(holderClass, "noReleaseNeeded", holder));
        return holderCopy;
    }
    
	/**
	 * Works like replaceIntentSender but on raw hidden sender objects. When an original sender was
	 * stored, it returns that sender's mTarget; otherwise it returns the input.
	 */
	public static Object replaceSenderTarget(Object sender, Object intentSender) {        
		Intent pendingInfoIntent = getIntentForIntentSender(sender, intentSender);
		if (pendingInfoIntent == null) {
			// if no intent can be found for the sender, return it unchanged
			SandboxLogger.logError("ActivityManagerUtils", "can't getIntentForIntentSender: " + sender);
			return sender;
		}
		
		IntentSender oldSender = pendingInfoIntent.getParcelableExtra("EXTRA_OLD_INTENT_SENDER");
		if (oldSender != null) {
			sender = ReflectionUtils.getField(IntentSender.class, "mTarget", oldSender);
		}
        return sender;
	}
    
	/**
	 * Dumps the crash info through the hidden dump(Printer, String) into a StringBuilder, with
	 * each line prefixed "SandboxAppCrash ", and logs it. Any exception is logged and not
	 * rethrown.
	 */
	public static void handleApplicationCrash(CrashInfo crashInfo) {
		try {
            Class<CrashInfo> crashInfoClass = ApplicationErrorReport.CrashInfo.class;
            StringBuilder errorSb = new StringBuilder();
            ReflectionUtils.invoke(crashInfoClass, "dump", crashInfo, new Object[] {
                    new StringBuilderPrinter(errorSb), "SandboxAppCrash " }, new Class[] { Printer.class, String.class });

			SandboxLogger.logWarning("ActivityManagerUtils",
					"handleApplicationCrash crashInfo dump: " + errorSb);
		} catch (Exception e) {
			SandboxLogger.logWarning("ActivityManagerUtils",
					"handleApplicationCrash error", e);
		}
	}

    public static void hookManagerObject(Object o) {
        hookObject = o;
    }

    /**
     * Replaces the holder's provider with a dynamic proxy that dispatches to
     * TMContentProviderNative or an override hook, and gives holderCopy the same proxy. Nothing
     * changes when the provider is null. replaceReturnedContentProvider passes the copy first and
     * the original second, so both end up sharing one proxy.
     */
    static private void hookProvider(Object holder, Object holderCopy,
            SandboxProviderInfo oldInfo, String authority) {

        Object orgProvider = ReflectionUtils.getField(holderClass, "provider",
                holder);
        if (orgProvider != null) {
            HookBase customReplacedProviderHook = null;
            try {
                // An override class must have a constructor taking (Object, SandboxProviderInfo,
                // String). Any failure is logged, and the default TMContentProviderNative is used
                // instead.
                if (TmmsSandbox.getOverrideHooks().containsKey(
                		TMContentProviderNative.class)) {
                    customReplacedProviderHook = (HookBase) ((Class) TmmsSandbox.getOverrideHooks()
                    		.get(TMContentProviderNative.class))
                            .getConstructor(Object.class,
                                    SandboxProviderInfo.class, String.class)
                            .newInstance(orgProvider, oldInfo, authority);
                }
			} catch (Exception e) {
				SandboxLogger.logWarning("ActivityManagerUtils",
						"hookProvider override TMContentProviderNative error",
						e);
            }

            HookBase contentProviderNativeHook = customReplacedProviderHook == null ? new TMContentProviderNative(
                    orgProvider, oldInfo, authority) : customReplacedProviderHook;

            ReflectProxyHandler proxyHandler = new ReflectProxyHandler(
                    contentProviderNativeHook);
            Class<?> classType = orgProvider.getClass();
            // getInterfaces lists only the interfaces declared directly by the provider's class,
            // so the proxy implements only those.
            Object newProviderProxy = Proxy.newProxyInstance(
                    classType.getClassLoader(), classType.getInterfaces(),
                    proxyHandler);

            ReflectionUtils.setField(holderClass, "provider", holder,
                    newProviderProxy);
            if (holderCopy != null) {
                ReflectionUtils.setField(holderClass, "provider", holderCopy,
                        newProviderProxy);
            }
        }
    }
    
	/**
	 * A null list is left alone. For each entry with the host package's uid, the process name is
	 * combined with SandboxManager's name through firstNonEmpty. pkgList is replaced by
	 * SandboxManager's package names with duplicates removed, in HashSet order. A RemoteException
	 * leaves earlier entries already changed.
	 */
	public static void fixRunningProcesses(List<RunningAppProcessInfo> list) throws RemoteException {
		// fix running processes:
		// processName and pkgList of sandbox processes
		// are retrieved from SandboxManager
		if (list != null) {
    		// Only entries whose uid equals the host package's uid are changed.
    		int uid = TmmsSandbox.getSandboxPackageInfo().applicationInfo.uid;
    		for (RunningAppProcessInfo process : list) {
                if (process.uid == uid) {
                    String processName = SandboxManager.getInstance().amsGetProcessNameByPid(process.pid);
                    process.processName = SandboxUtils.firstNonEmpty(process.processName, processName);
                    
                    List<String> packageNames = SandboxManager.getInstance().amsGetPackageNamesByPid(process.pid);
                    if (packageNames != null) {
                        Set<String> set = new HashSet<String>();
                        set.addAll(packageNames);
                        process.pkgList = set.toArray(new String[set.size()]);
                    }
                }
    		}
    	}
	}

	/**
	 * Passes each intent to amsStartActivity with the same token and overwrites that slot in the
	 * caller's array whenever a replacement comes back.
	 */
	public static void recordIntentSenderIntents(Intent[] intents, IBinder token) throws RemoteException {
		// call hook one by one
		for (int i = 0; i < intents.length; i++) {
			Intent intent = intents[i];
		
			Intent replace = SandboxManager.getInstance()
					.amsStartActivity(intent, token);

			if (replace != null) {
				intents[i] = replace;
			} 	    			    
		}
	}
	
	/**
	 * With no ServiceInfo, the intent's package or component package is matched against all GMS
	 * package names. With a ServiceInfo, only info.name is checked against the component
	 * blacklist.
	 */
	public static boolean isGmsService(Intent intent, ServiceInfo info) {
		boolean isGms = false;
		if (info == null) {
			if (Constants.ALL_GMS_PACKAGE_NAMES.contains(intent.getPackage())) {
				isGms = true;
			} else {
				ComponentName componentName = intent.getComponent();
				if (componentName != null
						&& Constants.ALL_GMS_PACKAGE_NAMES.contains(componentName
								.getPackageName())) {
					isGms = true;
				}
			}
		} else if (Constants.GMS_BLACK_LIST_COMPONENTS.contains(info.name)) {
			isGms = true;
		}
		
		return isGms;
	}

    /**
     * args[1] must be an Intent. Install and uninstall shortcut actions return the policy
     * handler's decision. Any other action is rewritten into args[1], and true is always returned.
     */
    public static boolean handleShortcutArgs(Object[] args)
            throws RemoteException {
        boolean wantToIntercept;
        Intent shortcut = (Intent) args[1];

        if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(shortcut
                .getAction())
                || "com.android.launcher.action.UNINSTALL_SHORTCUT"
                        .equals(shortcut.getAction())) {

            wantToIntercept = TmmsSandbox.getPolicyHandler().onCreateShortcut(shortcut,
                    TmmsSandbox.getTargetPackageName());            
        } else {
        	String action = shortcut.getAction();        
            
            String newPkgName = null;
            // From API 16, when a package is known, its name travels as plain-text ClipData
            // labeled "pkg", and any existing ClipData is saved under EXTRA_OLD_CLIPDATA first.
            if ((TmmsSandbox.getTargetPackageName() != null || shortcut.getPackage() != null) && 
            		Build.VERSION.SDK_INT >= 16) {
            	
            	// use ClipData to deliver the package name
                ClipData clip = shortcut.getClipData();
                if (clip != null) {
                    shortcut.putExtra(
                            "EXTRA_OLD_CLIPDATA", clip);
                }
            	
            	if (shortcut.getPackage() != null) {
            		newPkgName = shortcut.getPackage();
            	} else {
            		newPkgName = TmmsSandbox.getTargetPackageName();
            	}            	
                shortcut.setClipData(ClipData.newPlainText("pkg",
                		newPkgName));
            }

            // With 64-bit support, the intent goes to the 64-bit host for 64-bit packages and to
            // the main host otherwise, and it is left unchanged when no package name was found.
            // Without 64-bit support, it always goes to the main host.
            if (TmmsSandbox.is64BitsSupported()) {
            	if (newPkgName != null) {
            		if (SandboxManager.getInstance().pmsIsPackage64Bits(
            				newPkgName)) {
                        shortcut.setPackage(TmmsSandbox.get64BitsPkgName());
                    } else {
                        shortcut.setPackage(TmmsSandbox.getHostPkgName());
                    }
            	}
            } else {
                shortcut.setPackage(TmmsSandbox.getHostPkgName());
            }

            // let host do the action
            ComponentName componentName = shortcut.getComponent();            
                                
            // For an intent with no action whose component is in an available sandbox package, a
            // fake filter action is built from the package and class, and the component is cleared
            // so the intent resolves by action.
            if (action == null &&
            		componentName != null &&
            		SandboxManager.getInstance().pmsIsPackageAvailable(componentName.getPackageName())) {
            	shortcut.setAction(Constants.getFakeFilterAction(componentName.getPackageName(), componentName.getClassName()));
            	shortcut.setComponent(null);
            }
            	
            // This checks the action captured at the start, not the fake action set just above.
            if (IntentForwardingReceiver.shouldProtectBroadcastAction(action)) {
                shortcut.setAction(IntentForwardingReceiver
                        .protectBroadcastAction(action));
            }
            // hook activity
            args[1] = fixIntentByAction(shortcut);
            wantToIntercept = true;
        }

        return wantToIntercept;
    }
    
    /**
     * sender must implement IInterface; otherwise the cast throws. A RemoteException gives null.
     */
    public static Intent getIntentForIntentSender(Object sender,
            Object intentSender) {
        Intent pendingInfoIntent;

        try {
            pendingInfoIntent = SandboxManager
                    .getInstance()
                    .amsGetIntentForIntentSender(
                            ((IInterface) sender).asBinder());
        } catch (RemoteException e) {
            pendingInfoIntent = null;
            SandboxLogger.logError(
                    "ActivityManagerUtils",
                    "getIntentForIntentSender error");
        }
        return pendingInfoIntent;
    }
    
	/**
	 * Returns null for host-package components or unresolvable services, 1 when stopped, and 0
	 * when the service was not started or a RemoteException occurred.
	 */
	public static Integer stopServiceIntent(Intent intent) {
		try {
			if (isSandboxComponent(intent)) {
				SandboxLogger.logWarning("ActivityManagerUtils",
						"stopService keep: " + intent);
				return null;
			}
			ServiceInfo info = SandboxManager.getInstance()
					.pmsResolveServiceInfo(intent, 0);
			if (info != null) {
				ComponentName className = new ComponentName(info.packageName,
						info.name);
				int result = SandboxManager.getInstance().amsStopService(
						className, -1);
				if (result == -1) {
					return 1;
				} else if (result == 0) {
					// ignored
					SandboxLogger
							.logDebug(
									"ActivityManagerUtils",
									"stopService ignored because not started: "
											+ className);
					return 0;
				} else {
					String targetProcess = TmmsSandbox.getTargetProcessName();
					// A service in another process is stopped by broadcast to that process. One in
					// the target process is stopped directly. A null target process name counts as
					// another process.
					if (!info.processName.equals(targetProcess)) {
						SandboxServiceManager.getInstance()
								.sendStopServiceBroadcast(info.processName,
										className);
					} else {
						SandboxServiceManager.getInstance().stopService(
								className);
					}
					return 1;
				}
			}
		} catch (RemoteException e) {
			SandboxLogger.logWarning("ActivityManagerUtils",
					"stopService remote error", e);
			return 0;
		}

		return null;
	}

    /**
     * Returns the receiver wrapper when the object is a key in receiverProxies, meaning a binder
     * passed to replaceIntentReceiver; otherwise it returns the object itself.
     */
    public static Object replaceWithHookTarget(Object orgCallback) {
        Object reference = receiverProxies.get(orgCallback);
        return reference == null ? orgCallback : reference;
    }

    /**
     * true lets the start proceed, and false stops it. With no Intent argument the call proceeds
     * unchanged. A blocked intent, a null result from fixIntentByAction, or a null reply from
     * amsStartActivity returns false.
     */
    @TargetApi(16)
    public static boolean replaceStartActivityArgs(Object[] args)
            throws RemoteException {

        int intentIndex = HookUtils.indexOfFirstArgInstance(args, Intent.class);
        Intent intent = null;
        if (intentIndex >= 0) {
            intent = (Intent) args[intentIndex];
        } else {
            return true;
        }

        if (shouldBlockIntent(intent)) {
            return false;
        }

        TMHandlerCallback.fixHook();

        // fix intent by its action
        intent = fixIntentByAction(intent);

        if (intent == null) {
            return false;
        }
                
        // The first IBinder argument is treated as the result-to token given to amsStartActivity.
        int sourceResultToIndex = HookUtils.indexOfFirstArg(args,
                IBinder.class);
        IBinder sourceResultTo = null;
        if (sourceResultToIndex >= 0) {
            sourceResultTo = (IBinder) args[sourceResultToIndex];
        }

        // start activity
        Intent replace = SandboxManager.getInstance()
                .amsStartActivity(intent, sourceResultTo);

        if (replace == null) {
            // failed
            return false;
        }
        
        // replace the old intent extra with a copy
        Intent oldIntent = replace.getParcelableExtra("com.pelsavio.tmmssandbox.extra.oldintent");
        
        // The copy constructor puts a fresh Intent under the same key in place of the returned
        // one.
        if (oldIntent != null) {
            replace.putExtra("com.pelsavio.tmmssandbox.extra.oldintent", new Intent(oldIntent));
        }

        // setAllowFds is a hidden method, so it is called through reflection and only on the
        // replacement intent.
        ReflectionUtils.invoke(Intent.class, "setAllowFds",
                replace, new Object[] { false },
                new Class<?>[] { boolean.class });
        args[intentIndex] = replace;
        return true;
    }

    /**
     * args[1] must be the authority string. When it resolves to a sandboxed provider that has a
     * proxy, args[1] becomes the proxy authority and the pair of original info and proxy info is
     * returned. Otherwise args is untouched and null is returned.
     */
    public static Pair<ProviderInfo, SandboxProviderInfo> replaceContentProviderName(Object[] args) throws Throwable {  		
			String contentProviderName = (String) args[1];
			
    	Pair<ProviderInfo, SandboxProviderInfo> pair = null;
        ProviderInfo oldInfo = SandboxManager.getInstance().pmsResolveContentProvider(contentProviderName, 0);
        if (oldInfo != null) {
            String providerName = SandboxManager.getInstance()
                    .amsQueryProxyProviderName(oldInfo);
            if (providerName != null) {
                SandboxProviderInfo newInfo = new SandboxProviderInfo(providerName);
                args[1] = newInfo.authority;
                                                
                SandboxLogger.logVerbose(
                        "ActivityManagerUtils",
                        "replaceContentProviderName: "
                                + contentProviderName + " " + newInfo);

                pair = new Pair<ProviderInfo, SandboxProviderInfo>(oldInfo,
                        newInfo);
            }
        } else {
            SandboxLogger
                    .logVerbose(
                            "ActivityManagerUtils",
                            "replaceContentProviderName: "
                                    + contentProviderName + " "
                                    + oldInfo);
        }
            	        
        return pair;
    }
    
	/**
	 * For explicit intents, Play Store components are blocked unless the class name contains
	 * "billing" and the policy allows it, and so are packages that are neither available in the
	 * sandbox nor allowed by policy. Implicit intents are checked against action rules and then
	 * against every resolving activity. Any exception gives false.
	 */
	private static boolean shouldBlockIntent(Intent intent) {
        try {
        	SandboxPolicyHandler policyHandler = TmmsSandbox.getPolicyHandler();
            SandboxManager sandboxManager = SandboxManager.getInstance();

			ComponentName componentName = intent.getComponent();
			if (componentName != null) {
				SandboxLogger.logDebug("ActivityManagerUtils",
						"shouldBlockIntent componentName not null: "
								+ componentName);

				String packageName = componentName.getPackageName();
				if (TmmsSandbox.getPolicyHandler().shouldBlockVending()
						&& packageName.equals("com.android.vending")
						&& !componentName.getClassName().contains("billing")) {
					SandboxLogger
							.logInfo("ActivityManagerUtils",
									"shouldBlockIntent block installing app from market using component");
					return true; // disallow market activities except billing
				} else if (!sandboxManager
						.pmsIsPackageAvailable(packageName)
						&& !policyHandler
								.isOutsidePackageAccessible(
										TmmsSandbox
												.getTargetPackageName(),
										packageName, 0)) {
					return true;
				}

			} else {// can't get componentName
				String action = intent.getAction();

				SandboxLogger.logDebug("ActivityManagerUtils",
						"shouldBlockIntent componentName null, action: "
								+ action);

				if (action != null) {
					if (Constants.GMS_BLACK_LIST_ACTIONS.contains(action)) {
						SandboxLogger.logInfo("ActivityManagerUtils",
								"shouldBlockIntent block gms action: " + action);
						return true;
					} else if (action.equals(Intent.ACTION_VIEW)
							&& intent.getData() != null
							&& "market".equals(intent.getData().getScheme())) {
						SandboxLogger
								.logInfo("ActivityManagerUtils",
										"shouldBlockIntent block installing app from market using action");
						return true;
					} else if (action.contains("com.google.android.gms.settings.")) {
						SandboxLogger.logInfo("ActivityManagerUtils",
								"shouldBlockIntent block gms settings action");
						return true;
					}

					// Resolution uses the host's real package manager, so activities outside the
					// sandbox are included.
					List<ResolveInfo> infos = TmmsSandbox
							.getApplication()
							.getPackageManager()
							.queryIntentActivities(
									intent,
									0);
                    
					SandboxLogger.logInfo("ActivityManagerUtils",
							"shouldBlockIntent got " + infos.size()
									+ " resolves for intent: " + intent);

					// One inaccessible resolver blocks the whole intent, even if other resolvers
					// are allowed.
					for (int i = 0; i < infos.size(); i++) {
						ResolveInfo info = infos.get(i);
						String pkgName = info.activityInfo.applicationInfo.packageName;
						if (!sandboxManager
								.pmsIsPackageAvailable(pkgName)
								&& !policyHandler
										.isOutsidePackageAccessible(
												TmmsSandbox
														.getTargetPackageName(),
												pkgName, 0)) {
							return true;
						}
					}
				} else {
					SandboxLogger
							.logError("ActivityManagerUtils",
									"shouldBlockIntent found intent but no component nor action: "
											+ intent);
				}
			}
		} catch (Exception e) {
			SandboxLogger.logWarning("ActivityManagerUtils",
					"shouldBlockIntent error", e);
		}

		return false;
	}
	
	/**
	 * If the chooser's EXTRA_INTENT target resolves in the sandbox to an available package, the
	 * target replaces the chooser. Otherwise, or after a RemoteException, the chooser intent is
	 * returned.
	 */
	private static Intent checkChooser(Intent intent) {
		Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		
		SandboxLogger.logInfo("ActivityManagerUtils", "checkChooser for intent: " + target);
		
		boolean solved = false;
		try {
			SandboxManager sandboxManager = SandboxManager.getInstance();
			ResolveInfo resolveInfo = sandboxManager
					.pmsResolveIntent(target, 0);
			if (resolveInfo != null) {
				ActivityInfo targetInfo = resolveInfo.activityInfo;
				if (targetInfo != null
						&& sandboxManager
								.pmsIsPackageAvailable(targetInfo.packageName)) {
					solved = true;
				}
			}
		} catch (RemoteException e) {
			SandboxLogger.logWarning("ActivityManagerUtils",
					"checkChooser resolve target intent error", e);
		}

		// use the target directly if it resolves to an available package,
		// otherwise keep the chooser intent
		
		if (!solved) {
			target = intent;
		}
		
		return target;
	}

	/**
	 * The query runs after setPackage, so it is limited to the target package. Each
	 * DeviceAdminReceiver found is loaded through the sandbox class loader and has onEnabled
	 * called directly. An exception anywhere skips the rewrite, and the original intent goes on.
	 */
	private static Intent checkDeviceAdmin(Intent intent) {
		SandboxLogger.logDebug("ActivityManagerUtils", "checkDeviceAdmin: " + intent);
		try {

			Intent callback = new Intent(
					"android.app.action.DEVICE_ADMIN_ENABLED");
			callback.setPackage(TmmsSandbox.getTargetPackageName());
			List<ResolveInfo> resolveInfos = SandboxManager.getInstance()
					.pmsQueryIntentReceivers(callback, null, 0);
		
			// The broadcast is also sent through the real system after the receiver query.
			TmmsSandbox.getApplication().sendBroadcast(callback);
			
			if (resolveInfos == null) {
				SandboxLogger.logError("ActivityManagerUtils",
						"checkDeviceAdmin can't find receiver for ACTION_DEVICE_ADMIN_ENABLED");
			} else {
				for (ResolveInfo info : resolveInfos) { 
					ActivityInfo activityInfo = info.activityInfo;
					if (activityInfo != null) {
						String packageName = activityInfo.packageName;
						// A class that is not a DeviceAdminReceiver throws here, and the catch
						// below then skips the intent rewrite.
						DeviceAdminReceiver receiver = (DeviceAdminReceiver) SandboxActivityThread
								.getClassLoader(packageName).loadClass(activityInfo.name)
								.newInstance();
						SandboxLogger.logInfo("ActivityManagerUtils",
								"checkDeviceAdmin onEnabled: " + activityInfo);
						receiver.onEnabled(TmmsSandbox.getApplication(),
								callback);
					}
				}
				// disable the action
				intent.setAction(null);
				
				// The rewrite happens whenever the query returned a list, even an empty one.
				intent.setClass(TmmsSandbox.getApplication(), IntentForwardingActivity.class);				
				
				intent.putExtra("EXTRA_FORWARDING_RESULT", Activity.RESULT_OK);
			}				
		} catch (Exception e) {
			SandboxLogger.logInfo("ActivityManagerUtils",
					"checkDeviceAdmin callback DeviceAdminReceiver error", e);
		}
		
		return intent;
	}

	/**
	 * EXTRA_OUTPUT is mapped through replaceUriPath. From API 16, only the first ClipData item's
	 * URI is mapped, and the new ClipData keeps the old label but holds only that one raw URI.
	 */
	private static Intent fixOutputAndClip(Intent intent) {
		if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
			Uri uri = (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, replaceUriPath(uri));
		}
		if (Build.VERSION.SDK_INT >= 16) {
			ClipData data = intent.getClipData();
			if (data != null) {
				Uri uri = data.getItemAt(0).getUri();
				if (uri != null) {
					uri = replaceUriPath(uri);
					data = ClipData.newRawUri(data.getDescription().getLabel(),
							uri);
					intent.setClipData(data);
				}
			}
		}
		return intent;
	}
	
	/**
	 * setDataAndType keeps the existing type, which setData alone would clear.
	 */
	private static Intent fixDataUri(Intent intent) {
		Uri data = intent.getData();
		if (data != null) {
			data = replaceUriPath(data);
			intent.setDataAndType(data, intent.getType());
		}
		
		return intent;
	}
	
	/**
	 * Maps the output URI first and then the data URI.
	 */
	private static Intent fixCropIntent(Intent intent) {
		if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
			Uri uri = (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, replaceUriPath(uri));
		}
		return fixDataUri(intent);
	}

	/**
	 * Dispatches on the action, and leaves intents with any other action unchanged. For a
	 * media-scan broadcast, the package is cleared before the data URI is mapped.
	 */
	private static Intent fixIntentByAction(Intent intent) {
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
			// handle chooser
			intent = checkChooser(intent);
		} else if (DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN
				.equals(intent.getAction())) {
			// handle device admin
			intent = checkDeviceAdmin(intent);       	
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) ||
        		MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(intent.getAction()) ||
        		MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction())) {
        	//fix output uri
        	intent = fixOutputAndClip(intent);
        } else if ("com.android.camera.action.CROP".equals(intent.getAction())) {
        	intent = fixCropIntent(intent);      	
        } else if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
        	intent.setPackage(null);
        	intent = fixDataUri(intent);
    	}    	
		return intent;
	}	
	
	/**
	 * True only for an explicit component whose package is the 32-bit or the 64-bit host package.
	 */
	private static boolean isSandboxComponent(Intent intent) {
		ComponentName componentName = intent.getComponent();
		if (componentName != null) {
			String packageName = componentName.getPackageName();
			return packageName.equals(TmmsSandbox.get32BitsPkgName())
					|| packageName.equals(TmmsSandbox.get64BitsPkgName());
		} else {
			return false;
		}
	}
}
