/*
 * Uploads the chosen images one at a time on a background thread, resuming at the activity's
 * uploadIndex and updating each image's progress view. uploadImages builds one signed, gzipped
 * parameter envelope that every image shares, then posts each file and decodes the reply. On
 * success the progress bar is filled and the returned image name replaces the stored value for
 * that path in uploadedPics. On failure an error runnable is posted to the UI thread. The
 * uploadIndex, imageCount, progressView and uploadedPics fields are shared with the edit screen.
 */
package com.calsabex.food.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calsabex.food.R;
import com.calsabex.food.bean.TopicPicRes;
import com.calsabex.food.config.ApiConfig;
import com.calsabex.food.helper.Logger;
import com.calsabex.food.http.HttpUploader;
import com.calsabex.food.http.UploadException;
import com.calsabex.food.net.RequestCodec;
import com.calsabex.food.util.AppPrefs;
import com.calsabex.food.widget.ProcessImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ImageUploadTask extends AsyncTask {
    final CateringEditActivity activity;

    ImageUploadTask(CateringEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Expects a single List of file paths as the execute argument.
        return this.uploadImages((List[]) params);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        this.updateProgress((String[]) values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    // Lets the upload callback publish progress through this task.
    void reportProgress(String... values) {
        this.publishProgress(values);
    }

    protected Void uploadImages(List<String>... lists) {
        List list = lists[0];
        // imageCount is the full list size, not the number left, which is why it also serves as
        // the end value written once the last image succeeds.
        this.activity.imageCount = list.size();
        Map map = new HashMap();
        map.put("model", "0");
        map.put("cid", this.activity.category.getCid());
        map.put("sessionkey", AppPrefs.getSession(this.activity));
        map.put("tittle", this.activity.titleEdit.getText().toString());
        map.put("appkey", "YOUR_APP_KEY");
        map.put("method", "info.img.upload");
        // The signature is computed from the method name alone.
        map.put("sig", RequestCodec.sign("info.img.upload"));
        Logger.log("CateringEditActivity", "URL=>" + ApiConfig.infoUrl);
        Logger.log("CateringEditActivity", "JSON\u53c2\u6570=>" + map.keySet());
        // The parameters are serialised to JSON, gzipped and encoded once, then sent as the single
        // "rd" field with every image.
        String encoded = RequestCodec.gzipAndEncode(RequestCodec.mapToJson(map));
        Map<String, String> uploadParams = new HashMap<>();
        uploadParams.put("rd", encoded);
        // Starting from uploadIndex skips images finished in an earlier run.
        int index = this.activity.uploadIndex;
        String response = null;
        // Once set, failed stops uploadIndex from advancing for the rest of this run, but the
        // later images are still attempted.
        boolean failed = false;

        for (; index < list.size(); ++index) {
            // The index is saved before the cancel check, so a cancelled run resumes at this
            // image; after a failed image it stays there, so a later run retries that one.
            if (!failed) {
                this.activity.uploadIndex = index;
            }
            if (this.isCancelled()) {
                break;
            }

            // Each image's row is found by using its list index as the view tag; the progress view
            // is stored on the activity so the success branch below can fill it.
            this.activity.progressView = (ProcessImageView) this.activity.imageContainer.findViewWithTag(index).findViewById(R.id.iv_progress);
            String path = (String) list.get(index);
            File file = new File(path);
            // A failed upload must not leave the previous image's reply in place.
            response = null;

            try {
                // The callback gets this image's index, list and file. An UploadException leaves
                // response null, which falls into the network-error branch.
                response = RequestCodec.decodeAndGunzip(HttpUploader.getInstance().upload(ApiConfig.infoUrl, uploadParams, path, "image", new ImageUploadProgressCallback(this, index, list, file)));
                Logger.log("CateringEditActivity", "rd\u62c6\u7bb1\u6570\u636e=>" + response);
            } catch (UploadException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(response)) {
                TopicPicRes res = TopicPicRes.fromReply(response);
                // A reply that parses but is not "success" counts as a failure; only an "error"
                // result shows its own message.
                if (res != null && "success".equals(res.getResult())) {
                    // After the last image succeeds with none failed before it, the index moves
                    // past the end, so a further run uploads nothing.
                    if (this.activity.uploadIndex == this.activity.imageCount - 1) {
                        this.activity.uploadIndex = this.activity.imageCount;
                    }

                    this.activity.progressView.setProgress(100);
                    // Only paths already keyed in uploadedPics get the returned name; other paths
                    // are not added.
                    if (this.activity.uploadedPics.containsKey(path)) {
                        this.activity.uploadedPics.put(path, res.getImg());
                    }
                } else {
                    failed = true;
                    if (res != null && "error".equals(res.getResult())) {
                        this.activity.runOnUiThread(new ShowImageUploadErrorRunnable(this, res));
                    }
                }
            } else {
                failed = true;
                this.activity.runOnUiThread(new ShowImageUploadNetworkErrorRunnable(this));
            }
        }

        return null;
    }

    protected void updateProgress(String... values) {
        super.onProgressUpdate(values);
    }
}
