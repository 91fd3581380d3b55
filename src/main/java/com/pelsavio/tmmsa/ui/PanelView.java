/*
 * A visibility setter plus expanded and checked state queries for a panel.
 */
package com.pelsavio.tmmsa.ui;

public interface PanelView {

    void setVisible(boolean visible);

    boolean isExpanded();

    boolean isChecked();
}
