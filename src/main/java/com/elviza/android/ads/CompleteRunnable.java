/*
 * When run, passes the parser of one fetch task to the onComplete callback of another task's
 * listener.
 */
package com.elviza.android.ads;

class CompleteRunnable implements Runnable {
    final ChocolateAdFetcherTask task;
    final ChocolateAdFetcherTask parsedTask;

    CompleteRunnable(ChocolateAdFetcherTask task, ChocolateAdFetcherTask parsedTask) {
        this.task = task;
        this.parsedTask = parsedTask;
    }

    public void run() {
        this.task.listener.onComplete(this.parsedTask.parser);
    }
}
