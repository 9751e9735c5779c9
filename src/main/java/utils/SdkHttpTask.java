/*
 * Runs one GET through gameMger.httpGet on the AsyncTask background thread and hands the result to
 * the listener on the main thread.
 */
package utils;

import android.content.Context;
import android.os.AsyncTask;

import meltazo.guaji.gameMger;

/** 后台发送GET请求，结果交给SdkHttpListener */
public class SdkHttpTask extends AsyncTask<String, Void, String> {
	private SdkHttpListener mListener;

	public SdkHttpTask(Context context) {
	}

	/**
	 * Call at most once per task, because AsyncTask.execute throws IllegalStateException on a task
	 * that has already run.
	 */
	public void doGet(SdkHttpListener listener, String url) {
		mListener = listener;
		execute(url);
	}

	@Override
	protected String doInBackground(String... urls) {
		return gameMger.instance().httpGet(urls[0]);
	}

	@Override
	protected void onPostExecute(String response) {
		mListener.onResponse(response);
	}

	/**
	 * Reached instead of onPostExecute when the task is cancelled.
	 */
	@Override
	protected void onCancelled() {
		mListener.onCancelled();
	}
}
