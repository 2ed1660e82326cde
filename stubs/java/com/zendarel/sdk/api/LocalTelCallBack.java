// Stand-in for the carrier billing SDK's LocalTelCallBack (com.zendarel.sdk.api): holds the
// callback through which the query for this phone's number answers.
package com.zendarel.sdk.api;

public class LocalTelCallBack {

	public interface ITelCallback {
		/**
		 * @param result     PayResult.SUCCESS or FAILED
		 * @param statusCode one of PayResult.StatusCode
		 * @param tel        the phone number, or null when it is not known
		 */
		void onResult(int result, String statusCode, String tel);
	}
}
