// Stand-in for the ValreRex SDK's ResultCode (cn.valrerex.sdk.common.constants): the result codes
// that the SDK callbacks hand over by name (ResultCode.X.name()).
package cn.valrerex.sdk.common.constants;

public enum ResultCode {
    /** the call succeeded (init, charge-point query, service auth) */
    SUCCESS,
    /** the request was taken: a price query with its service list, a subscribe with its order */
    ACCEPTED,
    /** the order needs a captcha before it goes on */
    NEED_VALIDATE_ORDER,
    /** the call failed; the description says why (e.g. not entitled) */
    FAILED
}
