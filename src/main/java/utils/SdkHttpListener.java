/*
 * Receives an SdkHttpTask's response string, or notice of its cancellation.
 */
package utils;

public interface SdkHttpListener {
	void onResponse(String response);

	void onCancelled();
}
