// Stand-in for the ValreRex SDK's EncryptHandler (cn.valrerex.sdk.common.handler): only the type,
// which ValreRexApplication keeps in a field with a getter and a setter.
package cn.valrerex.sdk.common.handler;

public interface EncryptHandler {
}
