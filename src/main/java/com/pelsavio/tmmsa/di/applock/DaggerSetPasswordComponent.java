/*
 * Gives a SetPasswordActivity its SetPasswordPresenter. The Builder requires a SetPasswordModule
 * and an AppComponent, and build() checks both. The constructor's initialize() wraps the module's
 * presenter factory in a caching provider and hands that provider to SetPasswordPresenterInjector.
 * inject() runs that injector on the activity.
 */
package com.pelsavio.tmmsa.di.applock;

import com.pelsavio.tmmsa.di.AppComponent;
import com.pelsavio.tmmsa.ui.applock.SetPasswordActivity;
import com.pelsavio.tmmsa.ui.applock.SetPasswordPresenter;
import com.pelsavio.tmmsa.ui.applock.SetPasswordPresenterInjector;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class DaggerSetPasswordComponent implements SetPasswordComponent {
  private Provider<SetPasswordPresenter> presenterProvider;
  /**
   * Unlike the other presenter components, this one injects through SetPasswordPresenterInjector
   * directly, not through the BasePresenterActivity injector and a delegating wrapper.
   */
  private MembersInjector<SetPasswordActivity> setPasswordActivityMembersInjector;
  private DaggerSetPasswordComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }
  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // the presenter is created once and reused for this component
    this.presenterProvider = dagger.internal.DoubleCheck.provider(SetPasswordPresenterFactory.create(builder.setPasswordModule));
    // The no-op first argument stands for the activity's supertype, which has nothing to inject
    // here.
    this.setPasswordActivityMembersInjector =
        SetPasswordPresenterInjector.create(MembersInjectors.noOp(), presenterProvider);
  }

  /**
   * Repeated calls set the same cached presenter instance.
   */
  @Override
  public void inject(SetPasswordActivity activity) {  
    setPasswordActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private SetPasswordModule setPasswordModule;
  
    private AppComponent appComponent;
  
    private Builder() {  
    }
  
    /**
     * Both setters must be called first; a missing value throws IllegalStateException here rather
     * than failing later.
     */
    public SetPasswordComponent build() {  
      if (setPasswordModule == null) {
        throw new IllegalStateException("setPasswordModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerSetPasswordComponent(this);
    }
  
    public Builder setPasswordModule(SetPasswordModule setPasswordModule) {  
      if (setPasswordModule == null) {
        throw new NullPointerException("setPasswordModule");
      }
      this.setPasswordModule = setPasswordModule;
      return this;
    }
  
    public Builder appComponent(AppComponent appComponent) {  
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }
  }
}
