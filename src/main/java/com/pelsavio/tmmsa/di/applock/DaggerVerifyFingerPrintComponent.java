/*
 * Gives a VerifyFingerPrintActivity its FingerPrintPresenter, along the same path as the
 * lock-screen fingerprint component. The Builder's VerifyFingerPrintModule feeds a presenter
 * factory, and initialize() wraps it in a caching provider and the BasePresenterActivity injector.
 * inject() applies that chain to the activity.
 */
package com.pelsavio.tmmsa.di.applock;

import com.pelsavio.tmmsa.ui.BasePresenterActivity;
import com.pelsavio.tmmsa.ui.BasePresenterActivity_MembersInjector;
import com.pelsavio.tmmsa.ui.applock.FingerPrintPresenter;
import com.pelsavio.tmmsa.ui.applock.VerifyFingerPrintActivity;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class DaggerVerifyFingerPrintComponent implements VerifyFingerPrintComponent {
  /**
   * The cached presenter belongs to this component instance; building a second component calls the
   * module again and yields a different presenter.
   */
  private Provider<FingerPrintPresenter> presenterProvider;
  private MembersInjector<BasePresenterActivity<FingerPrintPresenter>> basePresenterActivityMembersInjector;
  private MembersInjector<VerifyFingerPrintActivity> verifyFingerPrintActivityMembersInjector;
  private DaggerVerifyFingerPrintComponent(Builder builder) {  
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
    // The activity declares no injected fields itself, so injection is just passed on to the
    // base-class injector.
    this.verifyFingerPrintActivityMembersInjector =
        MembersInjectors.delegatingTo(basePresenterActivityMembersInjector);
  }

  @Override
  public void inject(VerifyFingerPrintActivity activity) {  
    verifyFingerPrintActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private VerifyFingerPrintModule verifyFingerPrintModule;
  
    private Builder() {  
    }
  
    /**
     * Only the fingerprint module is required; without it build() throws IllegalStateException.
     */
    public VerifyFingerPrintComponent build() {  
      if (verifyFingerPrintModule == null) {
        throw new IllegalStateException("verifyFingerPrintModule must be set");
      }
      return new DaggerVerifyFingerPrintComponent(this);
    }
  
    /**
     * Rejects null at once and replaces any module set before.
     */
    public Builder verifyFingerPrintModule(VerifyFingerPrintModule verifyFingerPrintModule) {  
      if (verifyFingerPrintModule == null) {
        throw new NullPointerException("verifyFingerPrintModule");
      }
      this.verifyFingerPrintModule = verifyFingerPrintModule;
      return this;
    }
  }
}
