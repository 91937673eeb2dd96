/*
 * Selects which of the two bounds formulas GridPuzzle.getBounds applies.
 */
package app.melsaren.railwaythomastrain.pustaka.puzzle;

public enum Orientation {
    Portrait, Landscape
}
