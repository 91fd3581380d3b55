package com.pelsavio.tmmsa.ui;

/**
 * Represents a presenter in MVP model.
 *
 * @param <TView> the view type that the presenter can provide functionality for
 */
public interface Presenter<TView extends BaseView> {

    /**
     * Load data from presenter to provide to view functionality
     */
    void loadData();
}
