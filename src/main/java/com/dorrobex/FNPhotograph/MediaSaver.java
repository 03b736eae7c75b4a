/*
 * Writes captured photos on its own thread, which the constructor starts. addImage queues at most
 * three requests and blocks the caller while the queue is full. run takes the oldest request under
 * the lock, saves it through Storage.addImage outside the lock, and calls its listener on this
 * thread with the returned path. finish stops the loop, and any requests still queued are dropped.
 */
package com.dorrobex.FNPhotograph;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

class MediaSaver extends Thread {
	private static final String TAG = "MediaSaver";
	private static final int SAVE_QUEUE_LIMIT = 3;
	private boolean mStop;
	private Context mCtx;
	private ArrayList<SaveRequest> mQueue = new ArrayList<SaveRequest>();

	public boolean isCameraReady() {
		return mQueue.isEmpty();
	}

	public interface OnMediaSavedListener {
		public void onMediaSaved(String filePath);
	}

	public MediaSaver(Context context, ContentResolver resolver) {
		mCtx = context;
		start();
	}

	public synchronized boolean queueFull() {
		return (mQueue.size() >= SAVE_QUEUE_LIMIT);
	}

	public void addImage(final byte[] data, String title, String customSavePath, OnMediaSavedListener l,
			boolean isFrontCamera,boolean isAbsolutePath) {
		SaveRequest r = new SaveRequest();
		r.data = data;
		r.title = title;
		r.isFrontCamera = isFrontCamera;
		r.listener = l;
		r.customSavePath = customSavePath;
		r.isAbsolutePath = isAbsolutePath;
		synchronized (this) {
			// The size is checked again after each wake-up, including one caused by an interrupt,
			// so the limit of three holds.
			while (mQueue.size() >= SAVE_QUEUE_LIMIT) {
				try {
					wait();
				} catch (InterruptedException ex) {
				}
			}
			mQueue.add(r);
			notifyAll();
		}
	}

	private static class SaveRequest {
		public byte[] data;
		public String title;
		public boolean isFrontCamera;
		public OnMediaSavedListener listener;
		public String customSavePath;
		public boolean isAbsolutePath;
	}

	public void run() {
		while (true) {
			SaveRequest r;
			synchronized (this) {
				if (mQueue.isEmpty()) {
					notifyAll();
					if (mStop)
						break;
					try {
						wait();
					} catch (InterruptedException ex) {
					}
					continue;
				}
				// A stop seen while requests are still queued breaks here, leaving them for the
				// unsaved-images log below.
				if (mStop)
					break;
				r = mQueue.remove(0);
				// Wakes producers blocked in addImage now that a slot is free.
				notifyAll();
			}
			 String path = Storage.addImage(mCtx, r.title, r.data, r.customSavePath,r.isFrontCamera, r.isAbsolutePath);
			 if (r.listener != null) {
				 r.listener.onMediaSaved(path);
			 }
		}
		if (!mQueue.isEmpty()) {
			Log.e(TAG, "Media saver thread stopped with " + mQueue.size()
					+ " images unsaved");
			mQueue.clear();
		}
	}

	public void finish() {
		synchronized (this) {
			mStop = true;
			notifyAll();
		}
	}
}
