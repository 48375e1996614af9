package com.zaldetec.puzzle.free.wood.wabisabi;

/**
 * Errors in IDs.
 */
public enum IDsError
{
    /** The operation is done successfully. */
    NOT_ERR,

    /** IDs class is not initialized yet. */
    NOT_INIT,

    /** IDs class hasn't been got yet. */
    NOT_GOT,

    /** Error happens during initialization. */
    INIT_ERR
}
