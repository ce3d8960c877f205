/*
 * Replaces the Uri values in a request's params with server file paths before the request is
 * built. The calls must come in order: setUris records every Uri with a null path, upload sends
 * them one at a time through FileCacheMgr and stores each returned path, and after success
 * buildJsonParams swaps each Uri for its path. The singleton holds the map and the callback
 * between these calls.
 */
package com.priratra.globallibs.business;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import core.AppContext;
import core.Logger;
import callback.ResultCallback;
import callback.UploadCallback;
import com.prilevio.word.R;

public class ImageUploader
{
    private static ImageUploader instance;
    /**
     * A null value means the Uri has not been sent yet. The same Uri listed twice becomes one key,
     * so it is sent only once.
     */
    HashMap<Uri, String> uriToPath = new HashMap<>();
    /**
     * true sends each Uri through downloadFromUri, and false through uploadFromUri.
     */
    public boolean useAlternateApi = false;

    /**
     * Set by upload and cleared by setUris. Both result branches of uploadNext call it.
     */
    ResultCallback<Boolean> callback;

    public static ImageUploader getInstance()
    {
        if (instance == null)
        {
            instance = new ImageUploader();
        }
        return instance;
    }

    /**
     * Registers every Uri and Uri[] value in params with a null path and ignores other values.
     * Entries from earlier calls are dropped, so an upload sends only what it was given.
     */
    public void setUris(HashMap<String, Object> params)
    {
        if (params == null)
        {
            return;
        }
        callback = null;
        uriToPath.clear();
        for (Map.Entry<String, Object> entry : params.entrySet())
        {
            Object value = entry.getValue();

            if (value instanceof Uri)
            {
                Uri uri = (Uri) value;
                uriToPath.put(uri, null);
            }
            else if (value instanceof Uri[])
            {
                for (Uri uri : (Uri[]) value)
                {
                    uriToPath.put(uri, null);
                }
            }
        }
    }

    public JSONObject buildJsonParams(HashMap<String, Object> params)
    {
        if (params == null)
        {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet())
        {
            String key = entry.getKey();
            Object value = entry.getValue();
            try
            {
                if (value instanceof Uri)
                {

                    Uri uri = (Uri) entry.getValue();
                    // A Uri with no stored path gives null, and JSONObject.put with a null value
                    // removes the key instead of writing it.
                    jsonObject.put(key, uriToPath.get(uri));
                }
                else if (value instanceof Uri[])
                {

                    Uri[] uris = (Uri[]) entry.getValue();
                    JSONArray array = new JSONArray();
                    for (Uri uri : uris)
                    {
                        array.put(uriToPath.get(uri));
                    }
                    jsonObject.put(key, array);
                }
                else if (value instanceof String[])
                {

                    // Copied into a JSONArray so that each string goes out as an array element.
                    String[] strings = (String[]) entry.getValue();
                    JSONArray array = new JSONArray();
                    for (String str : strings)
                    {
                        array.put(str);
                    }
                    jsonObject.put(key, array);
                }
                else
                {

                    // Any other value is put as it is. If put throws, for example on a NaN or
                    // infinite number, the catch logs the error and this key is left out.
                    jsonObject.put(key, entry.getValue());
                }
            }
            catch (Exception e)
            {
                Logger.logError(e);
            }
        }
        return jsonObject;
    }

    public void upload(ResultCallback<Boolean> resultCallback)
    {
        callback = resultCallback;
        uploadNext();
    }

    private void uploadNext()
    {
        // Each pass rescans from the start and sends the first Uri whose path is still null. For
        // Uris A and B: A is sent, its success stores a path and rescans; B is sent; B's success
        // finds none left and reports success.
        for (Map.Entry<Uri, String> entry : uriToPath.entrySet())
        {
            Uri uri = entry.getKey();
            String path = entry.getValue();
            if (path == null)
            {
                if (useAlternateApi)
                {
                    FileCacheMgr.getInstance().downloadFromUri(uri, new UploadCallback()
                    {
                        @Override
                        public void onSuccess(String filePath)
                        {
                            // Storing the path before re-entering is what moves the scan on.
                            // Without it the same Uri would be sent again.
                            uriToPath.put(uri, filePath);
                            uploadNext();
                        }

                        @Override
                        public void onError(Object error)
                        {
                            // Stops the chain. Paths already stored stay in the map, so calling
                            // upload again resumes at the first Uri still missing.
                            callback.onError(AppContext.context.getString(R.string.upload_failed));
                        }
                    });
                }
                else
                {
                    FileCacheMgr.getInstance().uploadFromUri(uri, new UploadCallback()
                    {
                        @Override
                        public void onSuccess(String filePath)
                        {
                            uriToPath.put(uri, filePath);
                            uploadNext();
                        }

                        @Override
                        public void onError(Object error)
                        {
                            callback.onError(AppContext.context.getString(R.string.upload_failed));
                        }
                    });
                }
                // Leaves the loop at once, so only one transfer is in flight at a time.
                return;
            }
        }
        // Also reached at once when the map is empty or every path is already set.
        callback.onSuccess(true);
    }
}
