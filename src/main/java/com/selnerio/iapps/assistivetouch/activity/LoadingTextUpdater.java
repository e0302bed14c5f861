/*
 * Runnable that sets the activity's loading label to `text` when run; both fields must be set
 * before it is posted.
 */
package com.selnerio.iapps.assistivetouch.activity;

class LoadingTextUpdater implements Runnable {
    PhoneBoostActivity activity;
    CharSequence text;

    @Override
    public void run() {
        this.activity.loadingText.setText(this.text);
    }
}
