package com.zaldetec.puzzle.free.wood.session;

/**
 * The placeholder class.
 */
public final class SessionPlaceholder
{

}
