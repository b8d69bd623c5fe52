/*
 * The three phases the game manager moves between.
 */
package com.renmeria.managers;

public enum GameState {
    IDLE,
    RUNNING,
    COOLDOWN
}
