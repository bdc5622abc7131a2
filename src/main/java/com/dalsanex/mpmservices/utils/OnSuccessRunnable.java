/*
 * Marks a Runnable as a success callback; adds no methods.
 */
package com.dalsanex.mpmservices.utils;

public interface OnSuccessRunnable extends Runnable
{

}
