/*
 * Shows an image too large for the photo view by loading its local file into a WebView through
 * generated HTML, which scales the image to full width with pinch zoom available. Single taps go
 * through GalleryTouchListener to close the gallery, and long presses use the parent page's menu
 * handler.
 */
package com.calsabex.food.gallery;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calsabex.food.R;

import java.io.File;

public class WebPageFragment extends Fragment {

	public static WebPageFragment newInstance(String path) {
		WebPageFragment fragment = new WebPageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		fragment.setArguments(bundle);
		return fragment;
	}

	@TargetApi(11)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web_page_fragment, container, false);
		WebView webView = (WebView)view.findViewById(R.id.webView);
        webView.setBackgroundColor(getResources().getColor(R.color.black));
        // The view stays invisible while settings and content are set up, and is shown after
        // loadDataWithBaseURL is called.
        webView.setVisibility(View.INVISIBLE);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setOnTouchListener(new GalleryTouchListener(this, webView));
        webView.setOnLongClickListener(((GalleryPageFragment) getParentFragment()).createLongClickListener());
		String path = getArguments().getString("path");
        // JavaScript runs the page's onLoad and onResize scripts. A wide viewport with overview
        // mode starts the page fitted to the screen width, and built-in zoom is on with the
        // on-screen buttons hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        String localFilePath = "file://" + new File(path).getAbsolutePath().replace("/mnt/sdcard/", "/sdcard/");
        // onLoad first loads the file into a detached Image to read its natural size, then sets
        // the visible img and calls onResize. onResize takes the ratio between natural and shown
        // width, always 1 or more. It sizes the transparent hiddenBar to ceil(30 × ratio) pixels,
        // with an equal negative top margin that pulls the bar up over the image's lower edge. For
        // example, a natural width of 3000 shown at 1000 gives 90 px. The table centres the image
        // vertically.
        String rawHTML = "<html>\n"
                + "<head>\n"
                + "     <style>\n"
                + "          html,body{background:transparent;margin:0;padding:0;}"
                + "          *{-webkit-tap-highlight-color:rgba(0, 0, 0, 0);}\n"
                + "     </style>\n"
                + "     <script type=\"text/javascript\">\n"
                + "     var imgUrl = \"" + localFilePath + "\";"
                + "     var objImage = new Image();\n"
                + "     var realWidth = 0;\n"
                + "     var realHeight = 0;\n"
                + "\n"
                + "     function onLoad() {\n"
                + "          objImage.onload = function() {\n"
                + "               realWidth = objImage.width;\n"
                + "               realHeight = objImage.height;\n"
                + "\n"
                + "               document.gagImg.src = imgUrl;\n"
                + "               onResize();\n"
                + "          }\n"
                + "          objImage.src = imgUrl;\n"
                + "     }\n"
                + "\n"
                + "     function onResize() {\n"
                + "          var scale = 1;\n"
                + "          var newWidth = document.gagImg.width;\n"
                + "          if (realWidth > newWidth) {\n"
                + "               scale = realWidth / newWidth;\n"
                + "          } else {\n"
                + "               scale = newWidth / realWidth;\n"
                + "          }\n"
                + "\n"
                + "          hiddenHeight = Math.ceil(30 * scale);\n"
                + "          document.getElementById('hiddenBar').style.height = hiddenHeight + \"px\";\n"
                + "          document.getElementById('hiddenBar').style.marginTop = -hiddenHeight + \"px\";\n"
                + "     }\n"
                + "     </script>\n"
                + "</head>\n"
                + "<body onload=\"onLoad()\" onresize=\"onResize()\" onclick=\"Android.toggleOverlayDisplay();\">\n"
                + "     <table style=\"width: 100%;height:100%;\">\n"
                + "          <tr style=\"width: 100%;\">\n"
                + "               <td valign=\"middle\" align=\"center\" style=\"width: 100%;\">\n"
                + "                    <div style=\"display:block\">\n"
                + "                         <img name=\"gagImg\" src=\"\" width=\"100%\" style=\"\" />\n"
                + "                    </div>\n"
                + "                    <div id=\"hiddenBar\" style=\"position:absolute; width: 100%; background: transparent;\"></div>\n"
                + "               </td>\n" + "          </tr>\n" + "     </table>\n" + "</body>\n" + "</html>";
        // The HTML is passed as data with the asset folder as the base URL. The image itself is
        // referenced by the absolute file URL built above.
        webView.loadDataWithBaseURL("file:///android_asset/", rawHTML, "text/html", "utf-8", null);
        webView.setVisibility(View.VISIBLE);
		return view;
	}
}
