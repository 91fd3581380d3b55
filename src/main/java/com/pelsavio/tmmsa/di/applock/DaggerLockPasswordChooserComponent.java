/*
 * Builds the object graph that gives a LockPasswordChooserActivity its presenter. The Builder
 * collects a LockPasswordChooserModule and an AppComponent, and build() checks both before passing
 * itself to the private constructor. The constructor's initialize() runs once and chains the
 * module's presenter factory, a caching provider and two member injectors. inject() then runs that
 * chain on each activity it is given.
 */
package com.pelsavio.tmmsa.di.applock;

import com.pelsavio.tmmsa.di.AppComponent;
import com.pelsavio.tmmsa.ui.BasePresenterActivity;
import com.pelsavio.tmmsa.ui.BasePresenterActivity_MembersInjector;
import com.pelsavio.tmmsa.ui.applock.LockPasswordChooserActivity;
import com.pelsavio.tmmsa.ui.applock.LockPasswordChooserPresenter;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class DaggerLockPasswordChooserComponent implements LockPasswordChooserComponent {
  private Provider<LockPasswordChooserPresenter> presenterProvider;
  private MembersInjector<BasePresenterActivity<LockPasswordChooserPresenter>> basePresenterActivityMembersInjector;
  private MembersInjector<LockPasswordChooserActivity> lockPasswordChooserActivityMembersInjector;
  private DaggerLockPasswordChooserComponent(Builder builder) {  
    // The assert runs only when the JVM has assertions enabled, and build() is the only caller,
    // always passing itself.
    assert builder != null;
    initialize(builder);
  }
  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // the presenter is created once and reused for this component
    this.presenterProvider = dagger.internal.DoubleCheck.provider(LockPasswordChooserPresenterFactory.create(builder.lockPasswordChooserModule));
    // The no-op first argument stands for the base class's own supertype, which has nothing to
    // inject.
    this.basePresenterActivityMembersInjector =
        BasePresenterActivity_MembersInjector.create(MembersInjectors.noOp(), presenterProvider);
    // LockPasswordChooserActivity declares no injected fields of its own, so its injector just
    // forwards to the base-class one.
    this.lockPasswordChooserActivityMembersInjector =
        MembersInjectors.delegatingTo(basePresenterActivityMembersInjector);
  }

  @Override
  public void inject(LockPasswordChooserActivity activity) {  
    lockPasswordChooserActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private LockPasswordChooserModule lockPasswordChooserModule;
  
    private AppComponent appComponent;
  
    private Builder() {  
    }
  
    /**
     * The setters may be called in either order, but both must run first, or build() fails here
     * with IllegalStateException rather than later during injection.
     */
    public LockPasswordChooserComponent build() {  
      if (lockPasswordChooserModule == null) {
        throw new IllegalStateException("lockPasswordChooserModule must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerLockPasswordChooserComponent(this);
    }
  
    public Builder lockPasswordChooserModule(LockPasswordChooserModule lockPasswordChooserModule) {  
      if (lockPasswordChooserModule == null) {
        throw new NullPointerException("lockPasswordChooserModule");
      }
      this.lockPasswordChooserModule = lockPasswordChooserModule;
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
