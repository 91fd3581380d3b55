/*
 * Injector for LockScreenActivity that performs no injection: initialize() sets nothing up and
 * inject() runs a no-op injector. The Builder still demands an AppComponent, while the module is
 * optional.
 */
package com.pelsavio.tmmsa.di.applock;

import com.pelsavio.tmmsa.di.AppComponent;
import com.pelsavio.tmmsa.ui.applock.LockScreenActivity;
import dagger.internal.MembersInjectors;

public final class DaggerLockScreenComponent implements LockScreenComponent {
  private DaggerLockScreenComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }
  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
  }

  @Override
  public void inject(LockScreenActivity activity) {  
    // LockScreenActivity has no members to inject
    MembersInjectors.<LockScreenActivity>noOp().injectMembers(activity);
  }

  public static final class Builder {
    private LockScreenModule lockScreenModule;
  
    private AppComponent appComponent;
  
    private Builder() {  
    }
  
    /**
     * A missing module is not an error here: a default LockScreenModule is created, which works
     * because that class has no state and a no-argument constructor.
     */
    public LockScreenComponent build() {  
      if (lockScreenModule == null) {
        this.lockScreenModule = new LockScreenModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException("appComponent must be set");
      }
      return new DaggerLockScreenComponent(this);
    }
  
    public Builder lockScreenModule(LockScreenModule lockScreenModule) {  
      if (lockScreenModule == null) {
        throw new NullPointerException("lockScreenModule");
      }
      this.lockScreenModule = lockScreenModule;
      return this;
    }
  
    /**
     * Null is rejected at once with NullPointerException, and calling again replaces the earlier
     * value.
     */
    public Builder appComponent(AppComponent appComponent) {  
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }
  }
}
