/*
 * Runnable posted after a failed message sync that refreshes the HomeFragment's message hint.
 */
package com.ixrirel.guanjia.ui.fragment;

class SyncFailureRunnable
        implements Runnable
{
    final MessageSyncCallback owner;
    SyncFailureRunnable(MessageSyncCallback owner){
        this.owner = owner;
    }
    public void run()
    {
        owner.fragment.updateMessageHint();
    }
}
