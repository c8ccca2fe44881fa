/*
 * Fetches one image from a URL off the main thread and shows it in an ImageView. execute(url) runs
 * doInBackground on a worker thread, which opens the connection, decodes the stream into a Bitmap
 * and returns it; onPostExecute then runs on the main thread and hands that result to iconView. A
 * failed download or undecodable data yields null, which is still passed to the view.
 */
package com.dalnonix.findtheword;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class AppIconLoadTask extends AsyncTask<String, Void, Bitmap> {
	final MoreAppsActivity activity;
	ImageView iconView = null;
	public AppIconLoadTask(MoreAppsActivity activity, ImageView imageView) {
		super();
		this.activity = activity;
		this.iconView  = imageView;
	}

	private Bitmap downloadBitmap(String url) {
		Bitmap bitmap=null;
	    URLConnection connection = null;
	    InputStream inputStream = null;
	    BufferedInputStream bufferedInputStream = null;
	    try {
	        final URL urlInst = new URL(url);
	        connection = urlInst.openConnection();
	        connection.connect();
	        inputStream = connection.getInputStream();
	        bufferedInputStream = new BufferedInputStream(inputStream);
	        // BitmapFactory.decodeStream returns null when the bytes are not an image, so bitmap
	        // can stay null without any exception.
	        bitmap= BitmapFactory.decodeStream(bufferedInputStream);
	        bufferedInputStream.close();
	        inputStream.close();
	    } catch (IOException e) {
	        Log.e("Hub","Error getting the image from server : " + e.getMessage());
	    }

	    return bitmap;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
	    // Only the first argument is read, so execute must be given at least one URL.
	    return downloadBitmap(params[0]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
	    if(iconView != null){
	    	iconView.setImageBitmap(result);
	    }
	}

}
