/*
 * Declares a final class with no fields or methods, so instances carry no state.
 */
package com.zaldetec.puzzle.free.wood;

public final class ScoreHolder {
}
