package com.pelsavio.tmmsa.ui;

/**
 * APIs of app list in UI layer
 */
public interface SandboxListView {

    /**
     * isAppListLoading is true while the app list is still loading.
     */
    void setLoading(boolean isAppListLoading);

    void setRange(int range, int args);

    boolean isEditing();

    int getCount();

    void updateItem(int col, int item);

    void setChecked(boolean checked);

    void setEnabled(boolean enabled);
}
