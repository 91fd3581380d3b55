/*
 * Forwards calls made on the telephony binder interface to the object the FakeService base class
 * holds in mOldObj, after letting the base class adjust each call's arguments. The two overrides
 * hand the base class a service name and the binary name of the ITelephony Stub class, and
 * installHook, reached through either install method, does the installing. Each public handler
 * takes the (proxy, method, args) triple of a reflective invocation. Most pass the fixed level in
 * mApiLevel and the args array to replaceCallingPackageAfterApi, then invoke the same Method on
 * mOldObj and return its result unchanged. Four identity getters instead hand the whole call to
 * replaceCallingPackage, and hasIccCardUsingSlotId turns a failed call into false.
 */
package com.pelsavio.tmmssandbox.hook.aosp.com.android.phone;

import com.pelsavio.tmmssandbox.hook.FakeService;

import java.lang.reflect.Method;

/**
 * Holds no state of its own beyond mApiLevel; the target object mOldObj comes from FakeService, so
 * a handler can forward only once that field is set, because Method.invoke on a null target for an
 * instance method throws NullPointerException.
 */
public class TMPhoneInterfaceManager extends FakeService {

    /**
     * Fixed at 15 and passed by every forwarding handler, including those whose names end in
     * ForApi17, ForApi23 or ForApi24. It is not read from the running device, so changing it
     * changes the first argument of every replaceCallingPackageAfterApi call in this class at
     * once.
     */
    private final int mApiLevel = 15;

    /**
     * Paired with getServiceStub: this string and the Stub class name below are the only facts
     * this class gives the base class about the service it stands in for.
     */
    @Override
    protected String getServiceName() {
        return "phone";
    }

    /**
     * Uses the binary name, with '$' before the nested Stub class, which is the form Class.forName
     * expects. Written with a '.' there instead, the name would not resolve if it were looked up
     * by reflection.
     */
    @Override
    protected String getServiceStub() {
        return "com.android.internal.telephony.ITelephony$Stub";
    }

    /**
     * Both install methods call super.installHook() unchanged, so the API level in the name
     * selects no different behaviour here. The boolean is whatever installHook reports.
     */
    public boolean installForApi15() {
        return super.installHook();
    }

    /**
     * Identical to installForApi15; either one can be called, with the same effect.
     */
    public boolean installForApi17() {
        return super.installHook();
    }

    /**
     * Template shared by nearly every handler below. The arguments go to
     * replaceCallingPackageAfterApi first, and its return value is ignored. Any change it makes to
     * the call must therefore be made through the args array or base-class state before invoke
     * reads them, which is why the two steps cannot be swapped.
     */
    public Object answerRingingCall(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        // Calls the same interface Method on mOldObj with the possibly rewritten args and returns
        // the result as is. Primitive results come back boxed, and a void method yields null. An
        // exception thrown by the target arrives wrapped in InvocationTargetException and
        // propagates to the caller.
        return method.invoke(mOldObj, args);
    }

    /**
     * No handler of this kind filters anything. Whatever the caller asked for, state-changing
     * operations included, is forwarded to mOldObj once the argument step has run.
     */
    public Object call(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object disableDataConnectivity(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object disableLocationUpdates(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object enableDataConnectivity(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object enableLocationUpdates(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object endCall(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object enableVideoCalling(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getActivePhoneType(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getAllCellInfoForApi17(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getCalculatedPreferredNetworkType(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    /**
     * When the interface method takes no parameters, args can be null, because
     * java.lang.reflect.Proxy passes null for such calls. Method.invoke accepts null for a
     * zero-parameter method, so forwarding still works, though replaceCallingPackageAfterApi
     * receives that null first.
     */
    public Object getCallState(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getCdmaEriIconIndex(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getCdmaEriIconMode(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getCdmaEriText(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getCdmaMdn(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getCdmaMin(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getCellLocation(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getDataActivity(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getDataEnabled(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getDataState(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getDefaultSim(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    /**
     * Unlike the forwarding handlers, the device ID getters do not invoke mOldObj themselves. The
     * proxy, method and arguments all go to replaceCallingPackage, and its return value becomes
     * the result, so any forwarding or substitution for these calls is decided in the base class.
     */
    public Object getDeviceId(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    /**
     * Same delegation as getDeviceId; the slot index stays inside args, which
     * replaceCallingPackage receives whole along with the Method.
     */
    public Object getDeviceSoftwareVersionForSlot(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object getImeiForSlot(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object getLine1AlphaTagForDisplay(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getLine1NumberForDisplay(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getLocaleFromDefaultSim(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getLteOnCdmaMode(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getMergedSubscriberIds(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getNeighboringCellInfo(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getNetworkType(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getPcscfAddress(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getPreferredNetworkType(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getVoiceMessageCount(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object handlePinMmi(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object hasIccCard(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object invokeOemRilRequestRaw(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object isDataConnectivityPossible(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object isHearingAidCompatibilitySupported(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object isIdle(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    /**
     * Per-subscriber variants get exactly the same treatment as their plain counterparts. No
     * subscriber id or slot argument is inspected anywhere in this class; it travels in args
     * untouched unless the base-class argument step changes it.
     */
    public Object isIdleForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object isImsRegistered(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object isOffhook(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object isOffhookForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object isRadioOn(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object isRadioOnForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object isRinging(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object isRingingForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object isSimPinEnabled(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object isTtyModeSupported(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object isVideoCallingEnabled(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object isVideoTelephonyAvailable(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object isVolteAvailable(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object isWifiCallingAvailable(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object isWorldPhone(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object needMobileRadioShutdown(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object needsOtaServiceProvisioning(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object nvReadItem(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object nvResetConfig(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object nvWriteCdmaPrl(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object nvWriteItem(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object sendEnvelopeWithStatus(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object setCellInfoListRate(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object setDataEnabled(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object setImsRegistrationState(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object setLine1NumberForDisplayForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object setNetworkSelectionModeAutomatic(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object setNetworkSelectionModeManual(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object setOperatorBrandOverride(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object setPreferredNetworkType(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object setRadio(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object setRadioCapability(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object setRoamingOverride(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object setVoiceMailNumber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object shutdownMobileRadios(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object silenceRinger(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    /**
     * PIN and PUK strings pass through args to mOldObj without being read or changed by this
     * class. Only the base-class argument step can touch them.
     */
    public Object supplyPin(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object supplyPinReportResult(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object supplyPuk(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object supplyPukReportResult(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object toggleRadioOnOff(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object updateServiceLocation(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object answerRingingCallForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object checkCarrierPrivilegesForPackage(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object checkCarrierPrivilegesForPackageAnyPhone(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object disableLocationUpdatesForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object enableLocationUpdatesForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object endCallForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object factoryReset(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getActivePhoneTypeForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getCallStateForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getCarrierPackageNamesForIntentAndPhone(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getCarrierPrivilegeStatus(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getCdmaEriIconIndexForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getCdmaEriIconModeForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getCdmaEriTextForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getCellNetworkScanResults(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    /**
     * Despite the ForApi24 suffix, the level passed is still the constant 15. Every handler in the
     * file passes that same value, so no handler can get different argument treatment from the
     * others through that parameter.
     */
    public Object getDataNetworkTypeForApi24(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getDataNetworkTypeForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    /**
     * Despite the identity-related name, this one takes the ordinary path, the level-based
     * argument step and then a direct invoke on mOldObj, unlike getDeviceId, which goes through
     * replaceCallingPackage.
     */
    public Object getDeviceIdForApi23(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getLteOnCdmaModeForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    /**
     * The last of the four handlers routed through replaceCallingPackage, with getDeviceId,
     * getDeviceSoftwareVersionForSlot and getImeiForSlot. Adding a getter to that group means
     * delegating the same way, not adding the argument step here as well.
     */
    public Object getMeidForSlot(Object who, Method method, Object[] args) throws Throwable {
        return replaceCallingPackage(who, method, args);
    }

    public Object getModemActivityInfo(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getNetworkTypeForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getRadioAccessFamily(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getSubIdForPhoneAccount(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getTetherApnRequired(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getVoiceMessageCountForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object getVoiceNetworkTypeForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object handlePinMmiForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    /**
     * The only handler that does not let a failed forward propagate. A failure becomes a plain
     * false result, so a caller cannot tell a failed call from a slot with no card.
     */
    public Object hasIccCardUsingSlotId(Object who, Method method, Object[] args) throws Throwable {
        // Stays outside the try block, so a failure while rewriting arguments still propagates
        // instead of turning into false.
        replaceCallingPackageAfterApi(mApiLevel, args);
        // Autoboxed to Boolean.FALSE; it is returned whenever invoke throws, and it is the only
        // value this handler supplies itself.
        Object result = false;
        try {
            // InvocationTargetException, IllegalAccessException and IllegalArgumentException are
            // all Exceptions. A failure inside the target, a reflective access problem or an
            // argument mismatch therefore each leave result as false, while an Error is not caught
            // and still propagates.
            result = method.invoke(mOldObj, args);
        } catch (Exception e) {
            // report no card if the call fails
        }
        // Either the target's own result or false. The caught exception is dropped without
        // logging, so its cause is not visible from here.
        return result;
    }

    public Object iccCloseLogicalChannelForApi21(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object iccExchangeSimIOForApi21(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    /**
     * The channel opened through this call and then used by the transmit and close handlers is
     * tracked by the target service alone. This class keeps no record of open channels between
     * calls, since it has no per-call state.
     */
    public Object iccOpenLogicalChannel(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object iccTransmitApduBasicChannel(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object iccTransmitApduLogicalChannel(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object IccOpenLogicalChannelResponse(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object canChangeDtmfToneLengthForApi23(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object dial(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object setRadioForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object setRadioPower(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object supplyPinForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object supplyPinReportResultForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object supplyPukForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object supplyPukReportResultForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    public Object toggleRadioOnOffForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }

    /**
     * Any handler added after this one should follow one of the shown patterns. Those are argument
     * step then invoke on mOldObj, full delegation to replaceCallingPackage, or the
     * hasIccCardUsingSlotId form when a failure should map to a default value.
     */
    public Object updateServiceLocationForSubscriber(Object who, Method method, Object[] args) throws Throwable {
        replaceCallingPackageAfterApi(mApiLevel, args);
        return method.invoke(mOldObj, args);
    }
}
