/*
 * Declares one setter through which a host receives a BackHandledFragment.
 */
package com.caldenex.qye.iml;

import com.caldenex.qye.abst.BackHandledFragment;

public interface BackHandlerInterface {  
    public abstract void setSelectedFragment(BackHandledFragment selectedFragment);  
}
