/*
 * Three swipe actions: left to the animal card, and right or left to history.
 */
package com.teltetec.mobapp;

public enum SwipeAction {
    swipeLeftToAnimalCard, swipeRightToHistory, swipeLeftToHistory
}
