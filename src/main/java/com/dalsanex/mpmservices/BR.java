/*
 * Declares BR with a single int id, _all, fixed at zero.
 */
package com.dalsanex.mpmservices;

public class BR {
    public static final int _all = 0;
}
