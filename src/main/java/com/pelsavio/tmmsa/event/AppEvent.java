package com.pelsavio.tmmsa.event;

/**
 * EventBus message: the sandboxed app list changed and the grid is redrawn.
 */
public class AppEvent {
}
