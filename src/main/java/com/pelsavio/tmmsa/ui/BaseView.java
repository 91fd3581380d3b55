package com.pelsavio.tmmsa.ui;

/**
 * Represents a view in MVP model.
 */
public interface BaseView {
}
