/*
 * Serves an HTTP response from a file in app storage when that file exists, and otherwise fetches
 * it through HttpMessage and writes it to that file. A cached read returns at once while a
 * background thread fetches again and rewrites the file only if the body changed. Callers
 * therefore get the earlier response until their next call.
 */
package com.elviza.android.ads;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;

class CachedHttpMessage extends HttpMessage {

    private static final String TAG2 = "CachedHttpMessage";

    private String cacheFileName;

    private Context context;

    CachedHttpMessage(Context context, String cacheFileName, String baseUrl) throws MalformedURLException {
        super(baseUrl);
        this.cacheFileName = cacheFileName;
        this.context = context;
    }

    CachedHttpMessage(String baseUrl) throws MalformedURLException {
        super(baseUrl);
    }

    @Override
    public String getString() throws IOException {
        String storageDir = context.getFilesDir().getAbsolutePath();
        File cacheFile = new File(storageDir + "/" + cacheFileName);

        // Return any old cached response right away.
        // kick off request to "refresh" cache.
        final StringBuilder jsonStringBuilder = new StringBuilder(12000);
        // Lines are appended with no separator, so newlines in the stored body are dropped from
        // what is returned.
        if (cacheFile.exists()) {
            String line;
            BufferedReader br = new BufferedReader(new FileReader(cacheFile));
            while ((line = br.readLine()) != null) {
                jsonStringBuilder.append(line);
            }
            br.close();

            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        // The refresh compares the new body with the text just read, and an
                        // identical body skips the write.
                        saveResponse(cacheFile, jsonStringBuilder.toString());
                    } catch (Exception e) {
                        ChocolateLogger.e(TAG2, "getString() failed: ", e);
                    }
                }
            };
            t.start();

            ChocolateLogger.d(TAG2, "returning cached response: " + jsonStringBuilder.length());
            return jsonStringBuilder.toString();
        } else {
            ChocolateLogger.d(TAG2, "fetching remote data");
            return saveResponse(cacheFile, null);
        }
    }

    private String saveResponse(File cacheFile, String cachedResult) throws IOException {
        String result = super.getString();
        // With no cached text, as on the first fetch, the comparison is skipped and the result is
        // always written.
        if (cachedResult != null && result != null && cachedResult.equals(result)) {
            ChocolateLogger.d(TAG2, "no need to save response again (same as cache): " + cachedResult.length());
            return cachedResult;
        }

        FileWriter fw = new FileWriter(cacheFile);
        fw.write(result);
        fw.flush();
        fw.close();

        ChocolateLogger.d(TAG2, "saved response into cache: " + (result == null ? 0 : result.length()));
        return result;
    }
}
