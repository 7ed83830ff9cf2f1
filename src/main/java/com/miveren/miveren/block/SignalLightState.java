/*
 * Lists six states a signal light can display, including OFF.
 */
package com.miveren.miveren.block;

public enum SignalLightState {
    RED, YELLOW, BLUE, OFF, RIGHT_ARROW, STRAIGHT_LEFT
}
