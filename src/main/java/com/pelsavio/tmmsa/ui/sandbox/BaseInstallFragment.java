/*
 * Adds list-refresh hooks the hosting activity calls on the current page.
 */
package com.pelsavio.tmmsa.ui.sandbox;

public abstract class BaseInstallFragment extends BaseFragment {
    public abstract void updateSelection(int position);
    public abstract void refreshList();
}
