/*
 * Gives a LockScreenFingerprintActivity its FingerPrintPresenter. The Builder needs only a
 * VerifyFingerPrintModule, which build() checks. The constructor's initialize() then wires the
 * module's presenter factory through a caching provider into the BasePresenterActivity injector,
 * and inject() applies that chain to the activity.
 */
package com.pelsavio.tmmsa.di.applock;

import com.pelsavio.tmmsa.ui.BasePresenterActivity;
import com.pelsavio.tmmsa.ui.BasePresenterActivity_MembersInjector;
import com.pelsavio.tmmsa.ui.applock.FingerPrintPresenter;
import com.pelsavio.tmmsa.ui.applock.LockScreenFingerprintActivity;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class DaggerLockScreenFingerprintComponent implements LockScreenFingerprintComponent {
  /**
   * Holds one presenter per component instance, so every activity injected by the same component
   * shares it. Another component built from the same module gets its own presenter.
   */
  private Provider<FingerPrintPresenter> presenterProvider;
  private MembersInjector<BasePresenterActivity<FingerPrintPresenter>> basePresenterActivityMembersInjector;
  private MembersInjector<LockScreenFingerprintActivity> lockScreenFingerprintActivityMembersInjector;
  private DaggerLockScreenFingerprintComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }
  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // the presenter is created once and reused for this component
    this.presenterProvider = dagger.internal.DoubleCheck.provider(FingerPrintPresenterFactory.create(builder.verifyFingerPrintModule));
    this.basePresenterActivityMembersInjector =
        BasePresenterActivity_MembersInjector.create(MembersInjectors.noOp(), presenterProvider);
    // The activity adds no injected fields, so its injector forwards to the base-class injector
    // that holds the presenter provider.
    this.lockScreenFingerprintActivityMembersInjector =
        MembersInjectors.delegatingTo(basePresenterActivityMembersInjector);
  }

  @Override
  public void inject(LockScreenFingerprintActivity activity) {  
    lockScreenFingerprintActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private VerifyFingerPrintModule verifyFingerPrintModule;
  
    private Builder() {  
    }
  
    /**
     * Unlike the lock-screen and password builders, this one asks for no AppComponent; only the
     * fingerprint module is required.
     */
    public LockScreenFingerprintComponent build() {  
      if (verifyFingerPrintModule == null) {
        throw new IllegalStateException("verifyFingerPrintModule must be set");
      }
      return new DaggerLockScreenFingerprintComponent(this);
    }
  
    public Builder verifyFingerPrintModule(VerifyFingerPrintModule verifyFingerPrintModule) {  
      if (verifyFingerPrintModule == null) {
        throw new NullPointerException("verifyFingerPrintModule");
      }
      this.verifyFingerPrintModule = verifyFingerPrintModule;
      return this;
    }
  }
}
