package com.zaldetec.puzzle.free.wood.wabisabi;

/**
 * CUID types enum.
 */
public enum CUIDType
{
    /** Google Advertising ID. */
    GAID,

    /** UUID. */
    UUID,

    /** Identifier for Advertisers. */
    IDFA,

    /** Identifier for Vendor. */
    IDFV,

    /** NULL */
    NULL
}
