/*
 * Runs doInBackground on a new thread for each execute call and passes its result to onPostExecute
 * on the UI thread through LVDOAdUtil.runOnUiThread.
 */
package com.elviza.android.ads;

public abstract class AsyncTask<Params, Result> {

    private void deliverResult(final Result result) {
        LVDOAdUtil.runOnUiThread(() -> onPostExecute(result));
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final void execute(final Params... params) {
        new Thread() {
            public void run() {
                Result result = doInBackground(params);
                deliverResult(result);
            }
        }.start();
    }
}
