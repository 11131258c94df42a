/*
 * Arena phases; signs show text only for LOBBY, STARTING and INGAME.
 */
package rensabex.oitc.Game;

public enum GameState {
    LOBBY,
    INGAME,
    STARTING,
    STOPPING, PREGAME

}
