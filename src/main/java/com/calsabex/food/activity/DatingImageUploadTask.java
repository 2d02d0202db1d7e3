/*
 * Uploads the images chosen on DatingEditActivity one at a time on a background thread. It updates
 * a progress view for each image and records each returned URL in the activity's uploadedImages
 * map, which DatingPublishTask later joins into the post. The single execute argument is a list of
 * local file paths. The request parameters are built once, signed, compressed and encoded into one
 * "rd" field that goes with every image. Progress is shared through the activity fields
 * uploadIndex, imageCount and currentImageView.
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

/**
 * In order to upload images of dating item.
 */
class DatingImageUploadTask extends AsyncTask {

    final DatingEditActivity activity;
    DatingImageUploadTask(DatingEditActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] images) {
        // The caller passes one List<String> of paths, so only images[0] is used.
        return uploadImages((List<String>[]) images);
    }

    @Override
    protected void onProgressUpdate(Object[] progress) {
        handleProgress((String[]) progress);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Uploads each path in images[0] in order, one request per image, and stores returned URLs in
     * uploadedImages. uploadIndex is written before the cancel check, so a later run resumes at
     * the image a cancelled run stopped on; after a failed image it stays there, so a later run
     * retries it.
     */
    protected Void uploadImages(List<String>... images) {
        List<String> list = images[0];
        // imageCount is set to the list size so the success branch can tell when the last image
        // has gone through.
        activity.imageCount= list.size();
        Map<String, String> params = new HashMap<>();
        params.put("model","0");
        params.put("cid",activity.category.getCid());
        params.put("sessionkey",AppPrefs.getSession(activity));
        params.put("tittle",activity.titleEdit.getText().toString());
        params.put("appkey", "YOUR_APP_KEY");
        params.put("method","info.img.upload");
        // The signature is computed from the method name alone.
        params.put("sig", RequestCodec.sign("info.img.upload"));
        Logger.debug("DatingEditActivity", "URL=>" + ApiConfig.infoUrl);
        Logger.debug("DatingEditActivity", "JSON参数=>" + RequestCodec.mapToJson(params));
        // The parameters become JSON, then are gzipped and encoded; the resulting string is the
        // only form field sent beside the file.
        String rd = RequestCodec.gzipAndEncode(RequestCodec.mapToJson(params));
        String result;
        Map<String, String> map = new HashMap<>();
        String imgUrl;
        map.put("rd", rd);
        boolean failed = false;
        // resumes from the first image not yet uploaded
        for (int i = activity.uploadIndex; i < list.size(); i++) {
            if (!failed) activity.uploadIndex = i;
            if (isCancelled()) break;
            final int position = i;
            // Each image's view in imageContainer must be tagged with its Integer index; i is
            // autoboxed to match that tag.
            View view = activity.imageContainer.findViewWithTag(i);
            // This is stored on the activity rather than in a local because the upload callback
            // reads it to paint progress.
            activity.currentImageView = (ProcessImageView) view.findViewById(R.id.iv_test);
            String path = list.get(i);
            final File file = new File(path);
            try {
                result = HttpUploader.getInstance().upload(ApiConfig.infoUrl, map,path, "image", new CacheCallback() {
                    @Override
                    public void onProgress(long progress) {
                        // The double cast avoids integer division, which would give 0. For
                        // example, 512 of 2048 bytes sent gives 0.25 × 100 = 25.
                        activity.currentImageView.setProgress((int) ((double)progress/file.length()*100));
                    }

                    @Override
                    public void onFinish() {
                        // Publishes the 1-based position and the total, so the third of five
                        // images gives {"3", "5"} to handleProgress on the UI thread.
                        DatingImageUploadTask.this.publishProgress(new String[]{"" + (position + 1), "" + list.size()});
                    }
                });
                // The reply is unpacked in the reverse order from how rd was packed: decoded
                // first, then gunzipped.
                result = RequestCodec.decodeAndGunzip(result);
                Logger.debug("DatingEditActivity", "rd拆箱数据=>" + result);
            } catch (UploadException e) {
                // A failed upload leaves result null, which the check below treats the same as a
                // network error.
                result=null;
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(result)) {
                TopicPicRes response = TopicPicRes.fromReply(result);
                if (response!=null && "success".equals(response.getResult())) {
                    // After the last image succeeds with none failed before it, uploadIndex moves
                    // past the end so a rerun uploads nothing.
                    if(activity.uploadIndex==activity.imageCount-1){
                        activity.uploadIndex=activity.imageCount;
                    }
                    // This fills the view to 100 once the server confirms the image.
                    activity.currentImageView.setProgress(100);
                    imgUrl = response.getImg();
                    // A URL is stored only for a path that is already a key in uploadedImages;
                    // paths not present there are not added.
                    if(activity.uploadedImages.containsKey(path)){
                        activity.uploadedImages.put(path, imgUrl);
                    }
                }else{
                    failed = true;
                    if (response != null && "error".equals(response.getResult())) {
                        // The toast is posted through runOnUiThread because this method runs on
                        // the background thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomToast.showMessage(activity, response.getError_msg());
                            }
                        });
                    }
                }
            }else{
                failed = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.showMessage(activity, "服务器或网络异常");
                    }
                });
            }

        }
        return null;
    }

    protected void handleProgress(String... position) {
        super.onProgressUpdate(position);
        if (isCancelled()) return;
    }

}
