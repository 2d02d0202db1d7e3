/*
 * Uploads a list of picture files one after another to the info server for a category comment.
 * Each picture gets its own progress view, and each returned image reference is recorded in the
 * owning activity. Every picture shares one request envelope, which is signed, turned into JSON,
 * gzipped and encoded into a single rd field. Progress and error toasts reach the UI through
 * publishProgress or runOnUiThread.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.calsabex.food.R;
import com.calsabex.food.bean.TopicPicRes;
import com.calsabex.food.config.ApiConfig;
import com.calsabex.food.helper.Logger;
import com.calsabex.food.http.HttpUploader;
import com.calsabex.food.http.UploadException;
import com.calsabex.food.net.RequestCodec;
import com.calsabex.food.imagecache.CacheCallback;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.ProcessImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CategoryPicUploadTask extends AsyncTask<List<String>, String, Void> {
    final CategoryDetailCommentActivity activity;

    CategoryPicUploadTask(CategoryDetailCommentActivity activity)
    {
        super();
        this.activity = activity;
    }

    protected Void doInBackground(List<String>... picList)
    {
        return uploadImages(picList);
    }

    protected void onProgressUpdate(String values[])
    {
        reportProgress(values);
    }

    /**
     * Only the first list passed to execute is used. Its size becomes the activity's picCount,
     * which later decides when uploadIndex is moved past the end.
     */
    protected Void uploadImages(List<String>... picList)
    {
        final List<String> picPaths = picList[0];
        activity.picCount = picPaths.size();
        Map map = new HashMap();
        map.put("model", "0");
        map.put("cid", activity.cid);
        map.put("sessionkey", AppPrefs.getSession(activity));
        map.put("tittle", activity.title);
        map.put("appkey", "YOUR_APP_KEY");
        Logger.log("CategoryDetailCommentActivity", "URL=>" + ApiConfig.infoUrl);
        map.put("method", "info.img.upload");
        map.put("sig", RequestCodec.sign("info.img.upload"));
        // the logged copy leaves out the session and app keys
        Map logMap = new HashMap(map);
        logMap.remove("sessionkey");
        logMap.remove("appkey");
        Logger.log("CategoryDetailCommentActivity", "JSON\u53c2\u6570=>" + RequestCodec.mapToJson(logMap));
        // The envelope is built once before the loop and reused for every picture, so all uploads
        // carry the same signature and fields.
        String encoded = RequestCodec.gzipAndEncode(RequestCodec.mapToJson(map));
        Map uploadParams = new HashMap();
        uploadParams.put("rd", encoded);
        String result = null;
        // resumes from the last picture that was not uploaded yet; after a failed picture the
        // index stays on it, so a later run retries it
        boolean failed = false;
        // Once failed is set, uploadIndex is frozen even though later pictures are still
        // attempted. For example, with three pictures where index 1 fails, the loop still tries
        // index 2 but uploadIndex stays 1.
        for (int i = activity.uploadIndex; i < picPaths.size(); i++)
        {
            if (!failed)
                activity.uploadIndex = i;
            int position = i;
            if (isCancelled())
                break;
            // index is a final copy of the loop position so the anonymous callback can capture it.
            final int index = position;
            // The cell is looked up in picLayout by an Integer tag equal to its position. Its
            // progress view is stored on the activity so the callbacks below update that cell.
            View cell = activity.picLayout.findViewWithTag(position);
            activity.processImageView = (ProcessImageView)cell.findViewById(R.id.process_image_view);
            String picPath = picPaths.get(position);
            final File file = new File(picPath);
            result = null;
            try {
                String response = HttpUploader.getInstance().upload(ApiConfig.infoUrl, uploadParams, picPath, "image", new CacheCallback() {

                @Override
                public void onFinish() {
                    // Publishes the count done and the total as strings, e.g. "2" and "3" after
                    // the second of three pictures.
                    publishProgress(new String[] {(index + 1) + "", picPaths.size() + ""});
                }

                @Override
                public void onProgress(long l) {
                    // Converts bytes sent into a percentage of the file size, e.g. 512 of 2048
                    // bytes gives 25.
                    activity.processImageView.setProgress((int)(((double)l / file.length()) * 100D));
                }
                });
                // The reply is handled as the reverse of the request encoding, decoded and
                // gunzipped into JSON text. An UploadException leaves result null, which is
                // treated below as a network failure.
                result = RequestCodec.decodeAndGunzip(response);
                Logger.log("CategoryDetailCommentActivity", "rd\u62c6\u7bb1\u6570\u636e=>" + result);
            } catch (UploadException uploadException) {
                uploadException.printStackTrace();
            }
            if (!TextUtils.isEmpty(result)) {
                TopicPicRes parsed = TopicPicRes.fromReply(result);
                if (parsed != null && "success".equals(parsed.getResult()))
                {
                    // When the last picture succeeds, uploadIndex moves to picCount, so a later
                    // run's loop starts past the end and uploads nothing.
                    if (activity.uploadIndex == activity.picCount - 1)
                    {
                        activity.uploadIndex = activity.picCount;
                    }
                        activity.processImageView.setProgress(100);
                        // The returned image reference is stored under the local path, but only
                        // for paths already present in picUrlMap.
                        if (activity.picUrlMap.containsKey(picPath))
                        activity.uploadedPics.put(picPath, parsed.getImg());
                }
                else {
                    failed = true;
                    // Only an explicit error result shows the server's message. A reply that fails
                    // to parse or has any other result marks the failure without a toast.
                    if (parsed != null && "error".equals(parsed.getResult()))
                    {
                        final TopicPicRes errRes = parsed;
                        activity.runOnUiThread(new Runnable()
                        {

                            public void run()
                            {
                                    CustomToast.showMessage(activity, errRes.getError_msg());
                            }

                            }
                        );
                    }
                }
            } else
            {
                failed = true;
                activity.runOnUiThread(new Runnable()
                {

                    public void run()
                    {
                        CustomToast.showMessage(activity, "\u670d\u52a1\u5668\u6216\u7f51\u7edc\u5f02\u5e38");
                    }
                }
                );
            }
        }

        return null;
    }

    protected void reportProgress(String values[])
    {
        super.onProgressUpdate(values);
    }
}
