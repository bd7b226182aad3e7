package model;

/**
 * Where the app puts the player; only named by PlayerController.createView.
 */
public class PlayerContainer {
}
