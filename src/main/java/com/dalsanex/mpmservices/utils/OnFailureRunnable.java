/*
 * Callback that receives a Bundle describing what failed.
 */
package com.dalsanex.mpmservices.utils;

import android.os.Bundle;

public interface OnFailureRunnable
{
    void run(Bundle error);
}
