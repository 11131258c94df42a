/*
 * Names five phases a game can be in, from lobby to stopping.
 */
package rensabex.oitc;

public enum GameState {
	LOBBY, INGAME, STARTING, STOPPING, PREGAME;
}
