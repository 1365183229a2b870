/*
 * Runnable posted after a successful message sync that refreshes the HomeFragment's message hint.
 */
package com.ixrirel.guanjia.ui.fragment;

class SyncSuccessRunnable
        implements Runnable
{
    final MessageSyncCallback owner;
    SyncSuccessRunnable(MessageSyncCallback owner){
        this.owner = owner;
    }
    public void run()
    {
        owner.fragment.updateMessageHint();
    }
}
