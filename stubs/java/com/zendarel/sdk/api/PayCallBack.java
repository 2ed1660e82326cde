// Stand-in for the carrier billing SDK's PayCallBack (com.zendarel.sdk.api): holds the callback
// through which a payment answers.
package com.zendarel.sdk.api;

public class PayCallBack {

	public interface IPayCallback {
		/**
		 * @param result     PayResult.SUCCESS, FAILED, CANCELLED or NONE
		 * @param statusCode one of PayResult.StatusCode
		 * @param message    text for the user
		 */
		void onResult(int result, String statusCode, String message);
	}
}
