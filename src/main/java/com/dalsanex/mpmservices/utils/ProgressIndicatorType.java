/*
 * Chooses how progress is shown: as a wheel, a pie, or indeterminate.
 */
package com.dalsanex.mpmservices.utils;

public enum ProgressIndicatorType
{
    WHEEL,
    PIE,
    INDETERMINATE
}
