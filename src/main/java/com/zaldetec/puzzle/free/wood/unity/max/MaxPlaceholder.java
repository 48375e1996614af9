package com.zaldetec.puzzle.free.wood.unity.max;

/**
 * The placeholder class.
 */
public final class MaxPlaceholder
{

}
