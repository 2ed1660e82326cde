// Stand-in for the ValreRex SDK's AuthInfo bean (cn.valrerex.sdk.service.auth.bean): only the
// type, handed to ServiceAuthHandler.onResult (null from this stand-in, which grants nothing).
package cn.valrerex.sdk.service.auth.bean;

public class AuthInfo {
}
